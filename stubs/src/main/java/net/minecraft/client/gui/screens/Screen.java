// Stand-in for Minecraft's Screen: a titled set of buttons that it draws and hands clicks to.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    public int width;
    public int height;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {
    }

    public List<Button> children() {
        return List.copyOf(widgets);
    }

    protected <T extends Button> T addRenderableWidget(T button) {
        widgets.add(button);
        return button;
    }

    protected void removeWidget(Button button) {
        widgets.remove(button);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Button button : widgets) {
            button.render(graphics);
        }
    }

    /**
     * The mouse button argument is ignored and no focus or dragging is set, unlike Minecraft,
     * which focuses the child that took the click.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (Button widget : children()) {
            if (widget.mouseClicked(mouseX, mouseY)) {
                return true;
            }
        }
        return false;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}

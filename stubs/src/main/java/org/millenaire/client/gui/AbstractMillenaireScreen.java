// Stand-in for Millénaire's AbstractMillenaireScreen: a parchment screen with a header, a page
// counter and "<" / ">" page buttons along the bottom of the panel.
package org.millenaire.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The page buttons call turnPage, which moves currentPage by one and calls onPageChanged, the hook
 * that subclasses extend. updatePaginationButtons hides both buttons when there is a single page
 * and disables each button at its end.
 */
public abstract class AbstractMillenaireScreen extends Screen {
    protected int currentPage;
    protected int totalPages = 1;
    private Button previousPageButton;
    private Button nextPageButton;

    protected AbstractMillenaireScreen(Component title) {
        super(title);
    }

    /** Width of the text column inside a panel of the given width. */
    protected static int textWidth(int panelWidth) {
        return panelWidth - 32;
    }

    protected void initPaginationButtons(int x, int y, int width, int height, int buttonSize, boolean bottom) {
        int buttonY = bottom ? y + height - buttonSize : y;
        previousPageButton = addRenderableWidget(Button.builder(Component.literal("<"), b -> turnPage(-1))
                .bounds(x + 8, buttonY, buttonSize, buttonSize).build());
        nextPageButton = addRenderableWidget(Button.builder(Component.literal(">"), b -> turnPage(1))
                .bounds(x + width - 8 - buttonSize, buttonY, buttonSize, buttonSize).build());
    }

    protected void updatePaginationButtons() {
        previousPageButton.visible = nextPageButton.visible = totalPages > 1;
        previousPageButton.active = currentPage > 0;
        nextPageButton.active = currentPage < totalPages - 1;
    }

    private void turnPage(int by) {
        currentPage += by;
        onPageChanged();
    }

    protected void onPageChanged() {
        updatePaginationButtons();
    }

    protected void renderParchmentHeader(GuiGraphics graphics, Component title, int x, int y, int width) {
        graphics.drawString(title.getString());
    }

    protected void renderPageCounter(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.drawString("Page " + (currentPage + 1) + "/" + totalPages);
    }
}

// Stand-in for Millénaire's PanelRenderHelper: draws the parchment panel.
package org.millenaire.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Fills the panel area with one flat colour and ignores the texture argument.
 */
public final class PanelRenderHelper {
    public static final ResourceLocation PANEL_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("millenaire", "textures/gui/panel.png");

    private PanelRenderHelper() {
    }

    public static void renderTexturedBackground(GuiGraphics graphics, ResourceLocation texture,
                                                int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, 0xFFE8D6A8);
    }
}

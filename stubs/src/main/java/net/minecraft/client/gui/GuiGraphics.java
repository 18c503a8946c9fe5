// Stand-in for Minecraft's GuiGraphics: instead of pixels it records, line by line, the texts and
// buttons drawn on it, which the console prints.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public final List<String> lines = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void drawString(String text) {
        lines.add("[screen] " + text);
    }
}

// Stand-in for Minecraft's ChatFormatting: only the colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GOLD, RED
}

// Stand-in for Minecraft's ChatFormatting: the colours the mod uses; the stand-in console prints plain text.
package net.minecraft;

public enum ChatFormatting {
    GOLD, WHITE, RED, GREEN, YELLOW
}

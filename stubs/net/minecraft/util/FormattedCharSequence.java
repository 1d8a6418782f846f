// Stand-in for Minecraft 1.20.1: text ready to draw, kept as its plain string.
package net.minecraft.util;

public record FormattedCharSequence(String text) {}

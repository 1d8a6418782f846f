// Stand-in for Minecraft 1.20.1: chat colours and formats with their section-sign codes.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    /**
     * Only eight formats exist here; Minecraft defines the full set of colours and formats.
     */
    DARK_PURPLE('5', false), GOLD('6', false), GRAY('7', false), BLUE('9', false),
    GREEN('a', false), LIGHT_PURPLE('d', false), BOLD('l', true), ITALIC('o', true);

    public final char code;
    private final boolean format;

    ChatFormatting(char code, boolean format) {
        this.code = code;
        this.format = format;
    }

    public boolean m_126661_() { return format; }
    public String m_126666_() { return name().toLowerCase(Locale.ROOT); }
    @Override public String toString() { return "§" + code; }

    /**
     * Matches only an exact lowercase name, whereas Minecraft cleans up the given name first, so
     * "Gold" finds GOLD there but gives null here.
     */
    public static ChatFormatting m_126657_(String name) {
        for (ChatFormatting f : values()) if (f.m_126666_().equals(name)) return f;
        return null;
    }
}

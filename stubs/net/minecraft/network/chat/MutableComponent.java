// Stand-in for Minecraft 1.20.1: a literal text component whose style can be changed.
package net.minecraft.network.chat;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final Set<ChatFormatting> styles = new LinkedHashSet<>();

    MutableComponent(String text) { this.text = text; }

    @Override public String getString() { return text; }
    @Override public Set<ChatFormatting> styles() { return styles; }

    public MutableComponent m_130940_(ChatFormatting f) {
        if (!f.m_126661_()) styles.removeIf(s -> !s.m_126661_());
        styles.add(f);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... fs) {
        for (ChatFormatting f : fs) m_130940_(f);
        return this;
    }

    /**
     * Gives the bare text; Minecraft's prints the contents, style and siblings.
     */
    @Override public String toString() { return text; }
}

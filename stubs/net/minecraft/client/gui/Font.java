// Stand-in for Minecraft 1.20.1: the font, 6 pixels a character; it keeps the text it draws.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;

public class Font {
    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    public final List<String> drawn = new ArrayList<>();

    /** Width in pixels; formatting codes take no room. */
    public int m_92895_(String text) { return text.replaceAll("§.", "").length() * 6; }

    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        drawn.add(text);
        return (int) x + m_92895_(text);
    }
}

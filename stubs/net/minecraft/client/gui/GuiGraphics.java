// Stand-in for Minecraft 1.20.1: 2D drawing on the screen; it keeps the text it draws and the
// rectangles it fills ({x1, y1, x2, y2, color}).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    public final List<int[]> fills = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(text);
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    /**
     * Only records each line's text and ignores x and y; Minecraft draws a positioned tooltip box.
     */
    public void m_280245_(Font font, List<FormattedCharSequence> lines, int x, int y) {
        for (FormattedCharSequence line : lines) drawn.add(line.text());
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fills.add(new int[] { x1, y1, x2, y2, color }); }
    /**
     * Empty here, so these lines never show up in fills, unlike Minecraft, where they draw
     * one-pixel fills.
     */
    public void m_280656_(int x1, int x2, int y, int color) {}
    public void m_280315_(int x, int y1, int y2, int color) {}
    /**
     * Draws nothing here, where Minecraft renders the item.
     */
    public void m_280480_(ItemStack stack, int x, int y) {}
    /**
     * Clipping does nothing here, so text outside the area is still recorded; Minecraft clips
     * drawing to that area.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void m_280618_() {}
}

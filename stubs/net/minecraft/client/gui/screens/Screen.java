// Stand-in for Minecraft 1.20.1: a screen with its widgets; clicks go to the widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;
    private final List<Button> children = new ArrayList<>();

    protected Screen(Component title) { f_96539_ = title; }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        m_7856_();
    }

    protected void m_7856_() {}

    protected <T extends Button> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    public List<Button> m_6702_() { return children; }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Button b : children) b.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Draws nothing here, so no background fill is recorded; Minecraft fills the screen behind the
     * widgets.
     */
    public void m_280273_(GuiGraphics g) {}

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The first button that takes the click ends the search, as in Minecraft, but here it is
        // not made the focused element.
        for (Button b : List.copyOf(children)) if (b.m_6375_(mouseX, mouseY, button)) return true;
        return false;
    }

    public boolean m_7043_() { return true; }
}

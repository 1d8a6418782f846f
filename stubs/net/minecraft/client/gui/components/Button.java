// Stand-in for Minecraft 1.20.1: a button; a left click on a visible, active button runs its action.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button {
    public interface OnPress { void onPress(Button button); }

    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible
    private Component message;
    private final OnPress onPress;
    private int x, y, width, height;

    private Button(Component message, OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    /**
     * A button built without m_252987_ keeps size 0 here and no click can hit it; Minecraft's
     * builder defaults to 150 by 20.
     */
    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(new Button(message, onPress)); }

    public static class Builder {
        private final Button button;

        private Builder(Button button) { this.button = button; }

        public Builder m_252987_(int x, int y, int width, int height) {
            button.x = x;
            button.y = y;
            button.width = width;
            button.height = height;
            return this;
        }

        public Button m_253136_() { return button; }
    }

    public Component m_6035_() { return message; }
    public void m_93666_(Component message) { this.message = message; }
    public int m_252754_() { return x; }
    public int m_252907_() { return y; }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Only the label is drawn, always white; Minecraft also draws the background and hover
        // state, and greys an inactive button's label.
        if (f_93624_) g.m_280653_(Minecraft.m_91087_().f_91062_, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || !f_93624_ || button != 0) return false;
        if (mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        // Runs the action without the click sound that Minecraft plays.
        onPress.onPress(this);
        return true;
    }
}

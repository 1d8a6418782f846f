// Stand-in for Minecraft 1.20.1: a named key binding whose pressed state the host sets.
package net.minecraft.client;

public class KeyMapping {
    public final String name, category;
    public final int defaultKey;
    private boolean down;

    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.category = category;
    }

    public boolean m_90857_() { return down; }
    public void setDown(boolean down) { this.down = down; }
}

// Stand-in for Minecraft 1.20.1: an item type with its English name and stack size.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class Item {
    private final String name;
    private final int maxStackSize;

    public Item(String name, int maxStackSize) {
        this.name = name;
        this.maxStackSize = maxStackSize;
    }

    public int m_41459_() { return maxStackSize; }
    public Component m_41466_() { return Component.m_237113_(name); }
    @Override public String toString() { return name; }
}

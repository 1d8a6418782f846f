// Stand-in for Minecraft 1.20.1: something holding item slots, such as a furnace's input.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    ItemStack m_8020_(int slot);
}

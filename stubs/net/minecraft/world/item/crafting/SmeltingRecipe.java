// Stand-in for Minecraft 1.20.1: a furnace recipe from one item to another.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record SmeltingRecipe(Item input, ItemStack result) {
    public ItemStack m_8043_(RegistryAccess access) { return result; }
}

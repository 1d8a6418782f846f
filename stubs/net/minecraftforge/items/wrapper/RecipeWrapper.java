// Stand-in for Forge 47: shows an item handler to recipes as a Container.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

public class RecipeWrapper implements Container {
    private final ItemStackHandler inv;

    public RecipeWrapper(ItemStackHandler inv) { this.inv = inv; }

    @Override public ItemStack m_8020_(int slot) { return inv.getStackInSlot(slot); }
}

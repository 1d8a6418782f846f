// Stand-in for Forge 47: a plain array of item slots.
package net.minecraftforge.items;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler {
    private final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    /**
     * Unlike Forge's handler, this calls no onContentsChanged hook.
     */
    public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack; }
    public ItemStack getStackInSlot(int slot) { return stacks[slot]; }
}

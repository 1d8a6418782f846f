// Stand-in for Minecraft 1.20.1: looks recipes up; it knows a few smelting recipes.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Only two smelting recipes; every other type gives empty, unlike Minecraft.
 */
public class RecipeManager {
    private static final List<SmeltingRecipe> SMELTING = List.of(
            new SmeltingRecipe(Items.f_151050_, new ItemStack(Items.f_42416_)),
            new SmeltingRecipe(Items.f_151053_, new ItemStack(Items.f_42417_)));

    @SuppressWarnings("unchecked")
    public <T> Optional<T> m_44015_(RecipeType<T> type, Container input, Level level) {
        if (type != RecipeType.f_44108_) return Optional.empty();
        return (Optional<T>) SMELTING.stream().filter(r -> input.m_8020_(0).m_150930_(r.input())).findFirst();
    }
}

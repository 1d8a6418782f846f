// Stand-in for Minecraft 1.20.1: a crop that grows through ages 0 to 7 and drops its harvest when
// fully grown, its seeds always.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty f_52244_ = new IntegerProperty("age", 7);
    private final Item seeds;

    public CropBlock(String name, Item seeds, Item harvest) {
        super(name, 0f, harvest);
        this.seeds = seeds;
    }

    public boolean m_52307_(BlockState state) { return state.m_61143_(f_52244_) >= f_52244_.max(); }

    @Override public List<ItemStack> drops(BlockState state) {
        List<ItemStack> drops = m_52307_(state) ? super.drops(state) : new java.util.ArrayList<>();
        drops.add(new ItemStack(seeds));
        return drops;
    }
}

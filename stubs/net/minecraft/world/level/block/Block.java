// Stand-in for Minecraft 1.20.1: a block type with its English name, hardness and drop.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    public final float destroyTime;
    protected final Item drop;

    public Block(String name, float destroyTime, Item drop) {
        this.name = name;
        this.destroyTime = destroyTime;
        this.drop = drop;
    }

    public BlockState m_49966_() { return new BlockState(this, 0); }
    public MutableComponent m_49954_() { return Component.m_237113_(name); }

    /** Vanilla's rate for mining by hand: 1 / (hardness * 30) per tick, instant when hardness is 0. */
    public float destroyProgress() { return destroyTime <= 0 ? 1f : 1f / (destroyTime * 30f); }

    public List<ItemStack> drops(BlockState state) {
        List<ItemStack> drops = new ArrayList<>();
        if (drop != null) drops.add(new ItemStack(drop));
        return drops;
    }

    /** Drops the stack as an item entity at the block's centre. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (!stack.m_41619_()) level.m_7967_(new ItemEntity(level, pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5, stack));
    }
}

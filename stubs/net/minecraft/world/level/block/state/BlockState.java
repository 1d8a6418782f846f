// Stand-in for Minecraft 1.20.1: a block in one state; the only property kept is the age.
package net.minecraft.world.level.block.state;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;

public record BlockState(Block block, int age) {
    public Block m_60734_() { return block; }
    public boolean m_60795_() { return block == Blocks.AIR; }
    public Integer m_61143_(IntegerProperty property) { return age; }
    public BlockState m_61124_(IntegerProperty property, int value) { return new BlockState(block, value); }
    public List<ItemStack> m_287290_(LootParams.Builder params) { return block.drops(this); }

    /** The block's hardness; below 0 it cannot be broken. */
    public float m_60800_(Level level, BlockPos pos) { return block.destroyTime; }

    /** The share of the block broken in one tick of mining. */
    public float m_60625_(Player player, Level level, BlockPos pos) { return block.destroyProgress(); }
}

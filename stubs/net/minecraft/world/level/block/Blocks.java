// Stand-in for Minecraft 1.20.1: a few vanilla blocks for the host to build a world from.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block AIR = ForgeRegistries.BLOCKS.register("air", new Block("Air", 0f, null));
    /**
     * Stone drops nothing here; Minecraft's drops cobblestone when mined with a pickaxe.
     */
    public static final Block STONE = ForgeRegistries.BLOCKS.register("stone", new Block("Stone", 1.5f, null));
    public static final Block BEDROCK = ForgeRegistries.BLOCKS.register("bedrock", new Block("Bedrock", -1f, null));
    public static final Block IRON_ORE = ForgeRegistries.BLOCKS.register("iron_ore", new Block("Iron Ore", 3f, Items.f_151050_));
    public static final Block WHEAT = ForgeRegistries.BLOCKS.register("wheat", new CropBlock("Wheat Crops", Items.f_42404_, Items.f_42405_));
    public static final Block NETHER_WART = ForgeRegistries.BLOCKS.register("nether_wart", new NetherWartBlock("Nether Wart", Items.f_42588_));
}

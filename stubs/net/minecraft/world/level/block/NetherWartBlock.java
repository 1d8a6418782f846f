// Stand-in for Minecraft 1.20.1: nether wart, which grows through ages 0 to 3.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class NetherWartBlock extends Block {
    public static final IntegerProperty f_54967_ = new IntegerProperty("age", 3);

    public NetherWartBlock(String name, Item drop) { super(name, 0f, drop); }
}

// Stand-in for Minecraft 1.20.1: a block state's integer property, such as a crop's age.
package net.minecraft.world.level.block.state.properties;

public record IntegerProperty(String name, int max) {}

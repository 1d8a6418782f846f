// Stand-in for Minecraft 1.20.1: a typed loot parameter.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParam<T> {}

// Stand-in for Minecraft 1.20.1: a mob that attacks only when provoked.
package net.minecraft.world.entity;

public interface NeutralMob {}

// Stand-in for Minecraft 1.20.1: access to the world's registries (the stand-in's are global).
package net.minecraft.core;

public class RegistryAccess {}

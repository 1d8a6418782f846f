// Stand-in for Forge 47: what mods.toml says of a mod.
package net.minecraftforge.forgespi.language;

public record IModInfo(String getModId, String getDisplayName) {}

// Stand-in for Forge 47: a layer of the in-game HUD.
package net.minecraftforge.client.gui.overlay;

public record NamedGuiOverlay(String id) {}

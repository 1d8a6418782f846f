// Stand-in for Forge 47: the vanilla HUD layers the mod draws after.
package net.minecraftforge.client.gui.overlay;

public enum VanillaGuiOverlay {
    HOTBAR, CROSSHAIR;

    private final NamedGuiOverlay type = new NamedGuiOverlay(name().toLowerCase(java.util.Locale.ROOT));

    public NamedGuiOverlay type() { return type; }
}

// Stand-in for Minecraft 1.20.1: the inventory screen's model drawing; the stand-in has no renderer.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Quaternionf;

public class InventoryScreen {
    public static void m_280432_(GuiGraphics g, int x, int y, int size, Quaternionf pose, Quaternionf camera,
                                 LivingEntity entity) {}
}

// Stand-in for Minecraft 1.20.1: the equipment slots of a living entity.
package net.minecraft.world.entity;

import java.util.Locale;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD;

    public String m_20751_() { return name().toLowerCase(Locale.ROOT); }
}

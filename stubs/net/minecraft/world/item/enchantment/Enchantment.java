// Stand-in for Minecraft 1.20.1: an enchantment with its English name and maximum level.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public class Enchantment {
    private static final String[] LEVELS = { "I", "II", "III", "IV", "V" };
    private final String name;
    private final int maxLevel;

    public Enchantment(String name, int maxLevel) {
        this.name = name;
        this.maxLevel = maxLevel;
    }

    public int m_6586_() { return maxLevel; }

    /** The name with its level in Roman numerals, left off for a one-level enchantment. */
    public Component m_44700_(int level) {
        return Component.m_237113_(level == 1 && maxLevel == 1 ? name : name + " " + LEVELS[level - 1]);
    }
}

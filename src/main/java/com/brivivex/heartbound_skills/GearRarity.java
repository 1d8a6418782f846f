/*
 * Defines four rarity tiers in ascending order, each pairing a label, a chat formatting, a packed
 * colour for screen drawing and a tier number. The tier always equals the ordinal plus one, so
 * EPIC at ordinal 2 has tier 3, and comparing tiers ranks rarities the same way as comparing
 * constants.
 */
package com.brivivex.heartbound_skills;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** Rarity tier for gear. */
public enum GearRarity {
    COMMON("Common", ChatFormatting.GREEN, 0xFF55FF55, 1),
    RARE("Rare", ChatFormatting.BLUE, 0xFF5555FF, 2),
    EPIC("Epic", ChatFormatting.DARK_PURPLE, 0xFFAA00AA, 3),
    LEGENDARY("Legendary", ChatFormatting.GOLD, 0xFFFFAA00, 4);

    public final String display;
    public final ChatFormatting format;
    public final int uiColor; // matches `format`'s colour for the screen (a single 0xAARRGGBB)
    public final int tier; // 1..4

    GearRarity(String display, ChatFormatting format, int uiColor, int tier) {
        this.display = display;
        this.format = format;
        this.uiColor = uiColor;
        this.tier = tier;
    }

    /** Bold, coloured component. */
    public Component styledName(String body) {
        return Component.m_237113_(body).m_130944_(format, ChatFormatting.BOLD);
    }
}

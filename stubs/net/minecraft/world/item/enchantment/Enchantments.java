// Stand-in for Minecraft 1.20.1: the vanilla enchantments the mod names.
package net.minecraft.world.item.enchantment;

import net.minecraftforge.registries.ForgeRegistries;

/**
 * These carry only a name and maximum level; Minecraft's enchantments also have rarity, slots,
 * costs and compatibility rules.
 */
public class Enchantments {
    public static final Enchantment f_44965_ = register("protection", "Protection", 4);
    public static final Enchantment f_44967_ = register("feather_falling", "Feather Falling", 4);
    public static final Enchantment f_44970_ = register("respiration", "Respiration", 3);
    public static final Enchantment f_44972_ = register("thorns", "Thorns", 3);
    public static final Enchantment f_44977_ = register("sharpness", "Sharpness", 5);
    public static final Enchantment f_44980_ = register("knockback", "Knockback", 2);
    public static final Enchantment f_44981_ = register("fire_aspect", "Fire Aspect", 2);
    public static final Enchantment f_44982_ = register("looting", "Looting", 3);
    public static final Enchantment f_44984_ = register("efficiency", "Efficiency", 5);
    public static final Enchantment f_44985_ = register("silk_touch", "Silk Touch", 1);
    public static final Enchantment f_44986_ = register("unbreaking", "Unbreaking", 3);
    public static final Enchantment f_44987_ = register("fortune", "Fortune", 3);

    private static Enchantment register(String id, String name, int maxLevel) {
        return ForgeRegistries.ENCHANTMENTS.register(id, new Enchantment(name, maxLevel));
    }
}

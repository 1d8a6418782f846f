// Stand-in for Minecraft 1.20.1: the vanilla attributes the mod names.
package net.minecraft.world.entity.ai.attributes;

import net.minecraftforge.registries.ForgeRegistries;

/**
 * Unlike vanilla's ranged attributes, these carry no minimum or maximum bound.
 */
public class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health", 20.0);
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7);
    public static final Attribute f_22281_ = register("generic.attack_damage", 2.0);
    public static final Attribute f_22283_ = register("generic.attack_speed", 4.0);
    public static final Attribute f_22284_ = register("generic.armor", 0.0);
    public static final Attribute f_22285_ = register("generic.armor_toughness", 0.0);

    private static Attribute register(String id, double defaultValue) {
        return ForgeRegistries.ATTRIBUTES.register(id, new Attribute(defaultValue));
    }
}

// Stand-in for Minecraft 1.20.1: the entity types the mod and its host name, each registered
// under its minecraft: id with its default health, attack damage and speed.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public interface Factory<T extends Entity> { T create(EntityType<T> type, Level level); }

    public static final EntityType<Monster> f_20501_ = monster("zombie", "Zombie", 20, 3, 0.23);
    public static final EntityType<Monster> f_20524_ = monster("skeleton", "Skeleton", 20, 2, 0.25);
    public static final EntityType<Monster> f_20479_ = monster("spider", "Spider", 16, 2, 0.3);
    public static final EntityType<Monster> f_20458_ = monster("husk", "Husk", 20, 3, 0.23);
    public static final EntityType<Monster> f_20558_ = monster("creeper", "Creeper", 20, 2, 0.25);
    public static final EntityType<Monster> f_20566_ = monster("enderman", "Enderman", 40, 7, 0.3);
    public static final EntityType<Monster> f_20495_ = monster("witch", "Witch", 26, 2, 0.25);
    public static final EntityType<Monster> f_20513_ = monster("pillager", "Pillager", 24, 5, 0.35);
    public static final EntityType<Monster> f_20497_ = monster("wither_skeleton", "Wither Skeleton", 20, 4, 0.25);
    public static final EntityType<Monster> f_20551_ = monster("blaze", "Blaze", 20, 6, 0.23);
    public static final EntityType<Monster> f_20518_ = monster("ravager", "Ravager", 100, 12, 0.3);
    public static final EntityType<Monster> f_20568_ = monster("evoker", "Evoker", 24, 2, 0.5);
    /**
     * Cows get attack damage 2 here; Minecraft's cows have no attack damage attribute.
     */
    public static final EntityType<LivingEntity> f_20557_ = register("cow", "Cow", LivingEntity::new, 10, 2, 0.2);
    public static final EntityType<Player> f_20532_ = register("player", "Player", null, 20, 1, 0.1);
    public static final EntityType<ItemEntity> f_20461_ = register("item", "Item", null, 0, 0, 0);
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", "Lightning Bolt", LightningBolt::new, 0, 0, 0);

    private final String name;
    private final Factory<T> factory;
    private final double health, damage, speed;

    private EntityType(String name, Factory<T> factory, double health, double damage, double speed) {
        this.name = name;
        this.factory = factory;
        this.health = health;
        this.damage = damage;
        this.speed = speed;
    }

    private static EntityType<Monster> monster(String id, String name, double health, double damage, double speed) {
        return register(id, name, Monster::new, health, damage, speed);
    }

    private static <T extends Entity> EntityType<T> register(String id, String name, Factory<T> factory,
                                                             double health, double damage, double speed) {
        return ForgeRegistries.ENTITY_TYPES.register(id, new EntityType<>(name, factory, health, damage, speed));
    }

    /**
     * Throws NullPointerException for the player and item types, whose factory is null;
     * Minecraft's returns null for the player and a new item entity for the item type.
     */
    public T m_20615_(Level level) { return factory.create(this, level); }
    /**
     * Gives a literal English name; Minecraft's gives a translatable component keyed by the type's
     * id.
     */
    public Component m_20676_() { return Component.m_237113_(name); }

    /** The base value this type's entities start with. */
    public double baseValue(Attribute attribute) {
        if (attribute == Attributes.f_22276_) return health;
        if (attribute == Attributes.f_22281_) return damage;
        if (attribute == Attributes.f_22279_) return speed;
        return attribute.m_22082_();
    }
}

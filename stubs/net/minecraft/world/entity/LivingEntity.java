// Stand-in for Minecraft 1.20.1: a living entity: health clamped to max health, attributes,
// effects, equipment; hurting, dying, falling and eating fire Forge's events.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean fallFlying;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    public float f_20883_, f_20885_, f_20886_;

    /**
     * Every living entity gets every registered attribute; Minecraft's getAttribute gives null for
     * one its type lacks.
     */
    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        for (var key : ForgeRegistries.ATTRIBUTES.getKeys()) {
            Attribute a = ForgeRegistries.ATTRIBUTES.getValue(key);
            attributes.put(a, new AttributeInstance(type.baseValue(a)));
        }
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }
    public float m_21223_() { return health; }
    public float m_21233_() { return (float) m_21051_(Attributes.f_22276_).m_22135_(); }
    public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }
    public boolean m_21224_() { return health <= 0; }

    public void m_5634_(float amount) {
        if (health > 0) m_21153_(health + amount);
    }

    /** Forge's LivingHurtEvent may change or cancel the damage; at 0 health LivingDeathEvent fires. */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        // Fires no LivingAttackEvent and skips the armor, resistance and hurt cooldown that
        // Minecraft applies.
        if (m_21224_()) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0) return false;
        m_21153_(health - event.getAmount());
        if (m_21224_()) MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        return true;
    }

    /** Vanilla's fall damage: one point per block past the third, after Forge's LivingFallEvent. */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        // Jump boost does not lower this, as it does in Minecraft.
        int damage = (int) Math.ceil((event.getDistance() - 3f) * event.getDamageMultiplier());
        return damage > 0 && m_6469_(source, damage);
    }

    /** Eats or drinks the main-hand item; Forge's Finish event decides what is left in the hand. */
    public void completeUsingItem() {
        ItemStack used = m_21205_();
        ItemStack before = used.m_41777_();
        // No food or effects are applied, unlike Minecraft's finishUsingItem.
        used.m_41774_(1);
        var event = new LivingEntityUseItemEvent.Finish(this, before, 0, used);
        MinecraftForge.EVENT_BUS.post(event);
        m_8061_(EquipmentSlot.MAINHAND, event.getResultStack());
    }

    /** A stronger or longer effect of the same type replaces the one there. */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.m_19544_());
        // A weaker but longer effect is dropped; Minecraft keeps it hidden until the stronger one
        // ends.
        if (old != null && (old.m_19564_() > effect.m_19564_()
                || old.m_19564_() == effect.m_19564_() && old.m_19557_() >= effect.m_19557_())) return false;
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public boolean m_21255_() { return fallFlying; }
    public void setFallFlying(boolean fallFlying) { this.fallFlying = fallFlying; }

    /** Pushes the entity away from the given direction. */
    public void m_147240_(double strength, double x, double z) {
        double len = Math.sqrt(x * x + z * z);
        // Replaces motion, with no knockback resistance or Forge event; Minecraft adds to halved
        // motion.
        if (len > 1.0E-5) deltaMovement = new Vec3(-x / len * strength, Math.min(0.4, strength), -z / len * strength);
    }

    public Vec3 m_20184_() { return deltaMovement; }
}

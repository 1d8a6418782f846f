// Stand-in for Minecraft 1.20.1: makes the damage sources the mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource m_269548_() { return new DamageSource("lightningBolt", null); }
    public DamageSource m_269374_(Entity thornsOwner) { return new DamageSource("thorns", thornsOwner); }
    public DamageSource m_268989_() { return new DamageSource("fall", null); }
}

// Stand-in for Minecraft 1.20.1: the kind and cause of damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity attacker) {
    /** The entity behind the damage, or null. */
    public Entity m_7639_() { return attacker; }

    /** The kind's message id, such as "player", "mob" or "thorns". */
    public String m_19385_() { return type; }
}

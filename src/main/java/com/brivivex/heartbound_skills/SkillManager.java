/*
 * Keeps each player's skill record in the server-wide HeartboundState and turns it into attribute
 * modifiers, a shared world difficulty level and a mining double-drop chance. Each skill operation
 * fetches the record through get, changes it, then marks the state dirty through save and pushes
 * the result to clients through HeartboundSkillsNetworking.sync. applyPassiveStats rebuilds the
 * armor, max-health and speed modifiers from the current record. Because spending Combat points or
 * resetting can change worldLevel, which every player shares, those paths resync every online
 * player instead of only the caller.
 */
package com.brivivex.heartbound_skills;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class SkillManager {

    /**
     * Fixed ids let applyPassiveStats and removeAttributeModifiers find and remove exactly the
     * modifiers this class added, whatever other modifiers the attribute carries.
     */
    public static final UUID ARMOR_MODIFIER_ID =
            UUID.fromString("a8a39b05-f7b1-4a5e-8a6f-c3d2b1a09087");
    public static final UUID HEALTH_MODIFIER_ID =
            UUID.fromString("b9c40c16-e8c2-5b6f-9b7a-d4e3c2b10198");
    public static final UUID SPEED_MODIFIER_ID =
            UUID.fromString("c0d51e27-f0d3-4c7e-ac8b-e5f4d3c21309");

    /** Base health penalty added to the player's max health. */
    private static final double BASE_HEALTH_PENALTY = -10.0;

    // ==================== Persistence ====================

    public static PlayerSkills get(ServerPlayer player) {
        // The record lives inside the shared state, keyed by the player's id, so changes made to
        // the returned object are what gets persisted.
        HeartboundState state = HeartboundState.get(player.m_20194_());
        return state.get(player.m_20148_());
    }

    public static void save(ServerPlayer player) {
        // Writes nothing itself; it only marks the whole shared state dirty, so every mutation
        // must happen before this call.
        HeartboundState.get(player.m_20194_()).m_77762_();
    }

    public static void load(ServerPlayer player) {
        // The stored record is not changed here; attributes are rebuilt first so the entity
        // matches its skills before the client receives the data.
        applyPassiveStats(player);
        HeartboundSkillsNetworking.sync(player);
    }

    public static void copy(ServerPlayer old, ServerPlayer newP) { }

    // ==================== Skill operations ====================

    public static void addXp(ServerPlayer player, int amount, String type) {
        // The chat line repeats the raw amount and type, e.g. amount 25 and type "mining" give
        // "+25 XP (mining)".
        PlayerSkills skills = get(player);
        skills.addXp(amount);
        save(player);
        HeartboundSkillsNetworking.sync(player);
        player.m_213846_(Component.m_237113_("§a+" + amount + " XP (" + type + ")"));
    }

    public static void spend(ServerPlayer player, Skill skill) {
        PlayerSkills skills = get(player);
        // When the record refuses the spend, nothing is saved, synced or reapplied.
        if (!skills.canSpend(skill)) return;

        skills.spend(skill);

        if (skill == Skill.COMBAT) {
            // Combat doesn't just make the player stronger — it raises the world difficulty
            HeartboundState state = HeartboundState.get(player.m_20194_());
            // Example: Combat level 20 maps to world level 3; if worldLevel is already 3 or
            // higher, this branch falls through to the normal per-player path.
            int newLevel = combatToWorldLevel(skills.level(Skill.COMBAT));
            // The world level only ever rises here; a lower Combat level never lowers it, and only
            // reset sets it back to 1.
            if (newLevel > state.worldLevel) {
                state.worldLevel = newLevel;
                state.m_77762_(); // mark dirty before the early return
                String msg = "§6⚔ The world grows more dangerous! §e[World Level " + newLevel + "]";
                // Every online player, the spender included, gets the message, rebuilt attributes
                // and a sync, since all of them share the new level.
                for (ServerPlayer p : player.m_20194_().m_6846_().m_11314_()) {
                    p.m_213846_(Component.m_237113_(msg));
                    applyPassiveStats(p);
                    HeartboundSkillsNetworking.sync(p);
                }
                // Returning skips the per-player save and sync below, which the loop and the dirty
                // mark above already cover.
                return;
            }
        }

        applyPassiveStats(player);
        save(player);
        HeartboundSkillsNetworking.sync(player);
    }

    public static void reset(ServerPlayer player) {
        get(player).resetAll();

        // Resetting one player also puts the shared world level back to 1 for everyone.
        HeartboundState state = HeartboundState.get(player.m_20194_());
        state.worldLevel = 1;
        state.m_77762_();

        applyPassiveStats(player);
        save(player);

        // All players are synced because worldLevel changed for all of them; only the resetting
        // player's attributes are rebuilt.
        for (ServerPlayer p : player.m_20194_().m_6846_().m_11314_()) {
            HeartboundSkillsNetworking.sync(p);
        }
        player.m_213846_(Component.m_237113_("§6✦ Skills reset! All points have been refunded."));
    }

    // ==================== Passive attributes ====================

    public static void applyPassiveStats(ServerPlayer player) {
        // Each attribute follows the same steps: skip it if the instance is null, remove the old
        // modifier by its id, then add a fresh one only when the bonus is non-zero, so calling
        // this repeatedly never stacks modifiers.
        PlayerSkills skills = get(player);

        // Defense: +1 armor per defense point
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        if (armor != null) {
            armor.m_22120_(ARMOR_MODIFIER_ID);
            int defense = skills.getDefensePoints();
            if (defense > 0) {
                armor.m_22125_(new AttributeModifier(
                        ARMOR_MODIFIER_ID,
                        "heartbound.defense",
                        defense,
                        AttributeModifier.Operation.ADDITION));
            }
        }

        // Health: base -10 HP + 2 per Health level + bonusHp
        AttributeInstance health = player.m_21051_(Attributes.f_22276_);
        if (health != null) {
            health.m_22120_(HEALTH_MODIFIER_ID);
            // Example: Health level 3 and bonusHp 4 give -10 + 6 + 4 = 0, so no modifier is added;
            // level 0 with no bonus gives -10.
            double bonus = BASE_HEALTH_PENALTY
                    + (skills.level(Skill.HEALTH) * 2)
                    + skills.bonusHp;
            if (bonus != 0.0) {
                health.m_22125_(new AttributeModifier(
                        HEALTH_MODIFIER_ID,
                        "heartbound.health",
                        bonus,
                        AttributeModifier.Operation.ADDITION));
            }
            // Lowering max health does not lower current health by itself, so current health is
            // clamped down to the new maximum.
            if (player.m_21223_() > health.m_22135_()) {
                player.m_21153_((float) health.m_22135_());
            }
        }

        // Speed: +0.0002 per speed level
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22120_(SPEED_MODIFIER_ID);
            int sLvl = skills.level(Skill.SPEED);
            // Example: Speed level 5 adds 5 × 0.0002 = 0.001 to the attribute.
            if (sLvl > 0) {
                speed.m_22125_(new AttributeModifier(
                        SPEED_MODIFIER_ID,
                        "heartbound.speed",
                        sLvl * 0.0002,
                        AttributeModifier.Operation.ADDITION));
            }
        }
    }

    /**
     * Only the three modifiers are removed; the stored skill record is left untouched, so
     * applyPassiveStats can restore them later.
     */
    public static void removeAttributeModifiers(ServerPlayer player) {
        AttributeInstance armor = player.m_21051_(Attributes.f_22284_);
        if (armor != null) armor.m_22120_(ARMOR_MODIFIER_ID);

        AttributeInstance health = player.m_21051_(Attributes.f_22276_);
        if (health != null) health.m_22120_(HEALTH_MODIFIER_ID);

        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22120_(SPEED_MODIFIER_ID);
    }

    // ==================== World difficulty ====================

    /** Maps a Combat-skill level to a world difficulty level (1–5). */
    public static int combatToWorldLevel(int combatLevel) {
        // Each band spans 10 levels: 9 gives 1, 10 gives 2 and 45 gives 5; any value below 10,
        // negatives included, gives 1.
        if (combatLevel >= 40) return 5;
        if (combatLevel >= 30) return 4;
        if (combatLevel >= 20) return 3;
        if (combatLevel >= 10) return 2;
        return 1;
    }

    // ==================== Miner double-drop ====================

    /** Returns the chance (0.0–0.5) that the Miner effect triggers at a given Mining level. */
    public static float getDoubleChance(int miningLevel) {
        // Levels below 5 give no chance, and the bands are uneven, e.g. every level from 20 to 39
        // gives 0.30.
        if (miningLevel >= 50) return 0.50f;
        if (miningLevel >= 40) return 0.40f;
        if (miningLevel >= 20) return 0.30f;
        if (miningLevel >= 10) return 0.25f;
        if (miningLevel >= 5)  return 0.20f;
        return 0.0f;
    }
}

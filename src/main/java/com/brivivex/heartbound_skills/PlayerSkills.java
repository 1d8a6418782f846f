package com.brivivex.heartbound_skills;

import java.util.EnumMap;

import net.minecraft.nbt.CompoundTag;

/**
 * Per-player skill data, persisted via NBT. Each skill advances independently
 * by investing unspent points.
 */
public class PlayerSkills {

    public static final int MAX_SKILL_LEVEL = 50;
    /**
     * The cap grows with the number of skills: 50 levels × 5 skills gives 250 points that can ever
     * be earned.
     */
    public static final int MAX_SKILL_POINTS = MAX_SKILL_LEVEL * Skill.values().length;

    // ---- skill-progress fields ----
    public int earnedPoints = 0;   // total ever earned (drives XP curve)
    public int unspentPoints = 0;  // points the player can invest into a skill
    public int xp = 0;             // xp progress toward the next skill point
    public int bonusHp = 0;        // extra max health earned once the skill-point cap is reached

    // ---- activity counters ----
    public int miningCount = 0;
    public int killCount = 0;
    public int travelCount = 0;

    // ---- trainable skills (each starts at 0) ----
    private final EnumMap<Skill, Integer> levels = new EnumMap<>(Skill.class);
    public final PlayerQuests quests = new PlayerQuests();
    public final PlayerShop shop = new PlayerShop();
    public PlayerSkills() {
        // Every skill gets an explicit 0, so resetAll and writeNbt always see one entry per skill.
        for (Skill s : Skill.values()) levels.put(s, 0);
    }

    public int level(Skill s) {
        return levels.getOrDefault(s, 0);
    }

    /** True when there is a free point and this skill still has room to grow. */
    public boolean canSpend(Skill s) {
        // spend does nothing when this is false. Both the free-point pool and the per-skill cap
        // must allow it.
        return unspentPoints > 0 && level(s) < MAX_SKILL_LEVEL;
    }

    /** Invests one unspent point into the skill. */
    public void spend(Skill s) {
        if (canSpend(s)) {
            levels.put(s, level(s) + 1);
            unspentPoints--;
        }
    }

    /** Refunds every invested point back to unspent. */
    public void resetAll() {
        int spent = 0;
        for (Skill s : Skill.values()) {
            spent += level(s);
            levels.put(s, 0);
        }
        // Points are refunded, never lost. earnedPoints is unchanged, so the XP cost does not fall
        // back to early-game prices.
        unspentPoints += spent;
    }

    /**
     * Defense comes from Combat: +1 defense point per 2 Combat levels.
     */
    public int getDefensePoints() {
        return level(Skill.COMBAT) / 2;
    }

    /**
     * XP needed to reach the next skill point.
     */
    public int nextXp() {
        if (earnedPoints < 10) {
            return 100; // first ten points cost 100 XP each
        }
        // steeper quadratic ramp after the early game
        int over = earnedPoints - 9;
        int base = 100 + over * over * 12;
        // each level invested in Health/Combat adds 1% to the XP cost
        int heavyInvestment = level(Skill.HEALTH) + level(Skill.COMBAT);
        // This reads current levels, so resetAll lowers the cost. Example: Health + Combat = 30
        // turns 1552 into 2018.
        double heavyFactor = 1.0 + 0.01 * heavyInvestment;
        return (int) Math.round(base * heavyFactor);
    }

    /**
     * Awards skill XP. Completed levels grant skill points — but once the cap
     * is hit, further levels grant bonus max HP so experience never feels wasted.
     */
    public void addXp(int amount) {
        xp += amount;
        // The cost is recomputed each pass. It is subtracted before earnedPoints rises, so the
        // amount removed is the threshold just checked. A negative amount only lowers xp and takes
        // no points back.
        while (xp >= nextXp()) {
            xp -= nextXp();
            if (earnedPoints < MAX_SKILL_POINTS) {
                earnedPoints++;
                unspentPoints++;
            } else {
                bonusHp += 2; // +1 heart, no ceiling
            }
        }
    }

    // ---- NBT persistence (player data) ----
    public CompoundTag writeNbt() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128405_("Earned", earnedPoints);
        nbt.m_128405_("Unspent", unspentPoints);
        nbt.m_128405_("Xp", xp);
        nbt.m_128405_("BonusHp", bonusHp);
        nbt.m_128405_("MCount", miningCount);
        nbt.m_128405_("KCount", killCount);
        nbt.m_128405_("TCount", travelCount);
        for (Skill s : Skill.values()) {
            // Keys are built from the enum constant name, so renaming a Skill constant orphans its
            // saved level.
            nbt.m_128405_("Skill_" + s.name(), level(s));
        }
        nbt.m_128365_("Quests", quests.writeNbt());
        nbt.m_128365_("Shop", shop.writeNbt());
        return nbt;
    }

    public void readNbt(CompoundTag nbt) {
        earnedPoints  = nbt.m_128451_("Earned");
        unspentPoints = nbt.m_128451_("Unspent");
        xp            = nbt.m_128451_("Xp");
        bonusHp       = nbt.m_128451_("BonusHp");
        miningCount   = nbt.m_128451_("MCount");
        killCount     = nbt.m_128451_("KCount");
        travelCount   = nbt.m_128451_("TCount");
        for (Skill s : Skill.values()) {
            levels.put(s, nbt.m_128451_("Skill_" + s.name()));
        }
        // Quests and Shop are read only when present. Otherwise the fresh final instances stay as
        // constructed.
        if (nbt.m_128441_("Quests"))
            quests.readNbt(nbt.m_128469_("Quests"));
        if (nbt.m_128441_("Shop"))
            shop.readNbt(nbt.m_128469_("Shop"));
    }

}

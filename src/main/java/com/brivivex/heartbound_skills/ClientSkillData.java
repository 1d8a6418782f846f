package com.brivivex.heartbound_skills;

/** Client-side mirror of the player's skills + stats, populated by SyncPacket. */
public final class ClientSkillData {
    /**
     * Indexed by Skill.ordinal(), and the length follows the Skill enum, so reordering Skill
     * reindexes this array.
     */
    public static final int[] levels = new int[Skill.values().length];
    public static int earned;            // total skill points earned
    public static int unspent;           // skill points still available to spend
    public static int xp;
    public static int next;
    public static int bonusHp;
    public static int worldLevel = 1;    // shared server progression tier
    public static int defensePoints = 0;
}

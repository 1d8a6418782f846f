package com.brivivex.heartbound_skills;

/**
 * A trainable skill. Each skill has its own level and is raised by investing
 * unspent skill points. Skill-specific effects live where the skill is used,
 * so this enum just names the skills.
 */
public enum Skill {
    /**
     * Saves key levels by constant name, and the point cap scales with the number of constants.
     */
    HEALTH  ("Health"),
    MINING  ("Mining"),
    COMBAT  ("Combat"),  // also provides the defense stat
    SPEED   ("Speed"),
    FARMING ("Farming");
    public final String display;

    Skill(String display) {
        this.display = display;
    }
}

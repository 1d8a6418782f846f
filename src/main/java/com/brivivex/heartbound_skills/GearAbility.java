/*
 * Lists the abilities gear can carry, each holding only the label text shown for it; the enum
 * defines no methods, so what an ability does is decided by whatever code checks the constant.
 */
package com.brivivex.heartbound_skills;

/** Special abilities an item can grant. */
public enum GearAbility {
    NONE(""),
    IGNITE("Ignite on Hit"),
    LIFESTEAL("Lifesteal"),
    FROST_SLOW("Frost Slow"),
    KNOCKBACK_BURST("Knockback Burst"),
    LIGHTNING_STRIKE("Lightning Strike"),
    DOUBLE_STRIKE("Double Strike"),
    THORNS_AURA("Thorns Aura"),
    SECOND_WIND("Second Wind"),
    MAGNET("Magnet"),
    AUTO_SMELT("Auto-Smelt"),
    TELEPATHY("Telepathy"),
    MINING_RADIUS("3x3 Mining Radius"),
    EXTRA_HEARTS("Vitality");

    public final String display;

    GearAbility(String display) {
        this.display = display;
    }
}

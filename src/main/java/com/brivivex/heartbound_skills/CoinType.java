/*
 * Three currency tiers, each pairing the label shown for it with a packed colour int used when
 * drawing it.
 */
package com.brivivex.heartbound_skills;

/** Currency tier. */
public enum CoinType {
    COPPER("Copper", 0xFFB87333),
    SILVER("Silver", 0xFFC0C0C0),
    GOLD("Gold", 0xFFFFD700);

    public final String display;
    public final int color;

    CoinType(String display, int color) {
        this.display = display;
        this.color = color;
    }
}

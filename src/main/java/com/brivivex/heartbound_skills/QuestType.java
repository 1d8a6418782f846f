package com.brivivex.heartbound_skills;

/**
 * The two kinds of quest: hunt a mob, or haul items.
 */
public enum QuestType {
    /** Kill N of a specific mob. Tracked automatically on every kill. */
    KILL,
    /** Deliver N items. The items are removed when the quest is sold. */
    SELL
}

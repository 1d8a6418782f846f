package com.brivivex.heartbound_skills;

import java.util.ArrayList;
import java.util.List;

/** Client-side copy of the player's quest state, populated by QuestSyncPacket. */
public final class ClientQuestData {
    public static int copper;
    public static int silver;
    public static int gold;
    /**
     * Both lists are cleared and refilled on every QuestSyncPacket and are never merged.
     */
    public static final List<Quest> pool = new ArrayList<>();
    public static final List<Quest> active = new ArrayList<>();
}

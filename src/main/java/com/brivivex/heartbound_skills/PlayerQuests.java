/*
 * Holds one player's coin counts, quest pool, accepted quests and next quest id, and converts them
 * to and from NBT under matching key names. Both lists are saved as lists of compound tags, each
 * quest written and read by Quest's own methods; readNbt clears the lists first, so it replaces
 * rather than appends.
 */
package com.brivivex.heartbound_skills;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** A player's quest board: a pool of offers plus the quests they've accepted. */
public class PlayerQuests {
    public static final int POOL_SIZE = 5;
    public static final int MAX_ACTIVE = 3;

    public int copper, silver, gold;
    public int nextId = 1;
    public final List<Quest> pool = new ArrayList<>();
    public final List<Quest> active = new ArrayList<>();

    public CompoundTag writeNbt() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("Copper", copper);
        t.m_128405_("Silver", silver);
        t.m_128405_("Gold", gold);
        t.m_128405_("NextId", nextId);
        ListTag poolList = new ListTag();
        for (Quest q : pool) poolList.add(q.writeNbt());
        t.m_128365_("Pool", poolList);
        ListTag activeList = new ListTag();
        for (Quest q : active) activeList.add(q.writeNbt());
        t.m_128365_("Active", activeList);
        return t;
    }

    public void readNbt(CompoundTag t) {
        copper = t.m_128451_("Copper");
        silver = t.m_128451_("Silver");
        gold = t.m_128451_("Gold");
        // Kept at 1 or higher, the same floor as the field default, so a stored 0 or an absent
        // value reads back as 1.
        nextId = Math.max(1, t.m_128451_("NextId"));
        pool.clear();
        ListTag poolList = t.m_128437_("Pool", 10); // 10 = compound tag type
        for (int i = 0; i < poolList.size(); i++) pool.add(Quest.readNbt(poolList.m_128728_(i)));
        active.clear();
        ListTag activeList = t.m_128437_("Active", 10);
        for (int i = 0; i < activeList.size(); i++) active.add(Quest.readNbt(activeList.m_128728_(i)));
    }
}

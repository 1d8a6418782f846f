package com.brivivex.heartbound_skills;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** A player's shop: a small pool of offers that is refreshed periodically. */
public class PlayerShop {
    public static final int POOL_SIZE = 5;

    public int nextId = 1;
    public long lastRefreshDay = -1; // day of the last refresh, -1 if never
    public final List<ShopOffer> pool = new ArrayList<>();

    public CompoundTag writeNbt() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("NextId", nextId);
        t.m_128356_("LastRefreshDay", lastRefreshDay);
        ListTag list = new ListTag();
        for (ShopOffer o : pool) list.add(o.writeNbt());
        t.m_128365_("Pool", list);
        return t;
    }

    public void readNbt(CompoundTag t) {
        // Clamped to at least 1, so a missing tag does not restart offer ids at 0.
        nextId = Math.max(1, t.m_128451_("NextId"));
        // Presence is checked first because an absent long would read as 0, a real day, instead of
        // -1 for never refreshed.
        lastRefreshDay = t.m_128441_("LastRefreshDay") ? t.m_128454_("LastRefreshDay") : -1;
        pool.clear();
        ListTag list = t.m_128437_("Pool", 10); // 10 = compound tag type
        for (int i = 0; i < list.size(); i++) pool.add(ShopOffer.readNbt(list.m_128728_(i)));
    }
}

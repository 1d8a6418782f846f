/*
 * Runs each player's quests on the server. It keeps an offer pool topped up with randomly
 * generated KILL and SELL quests, moves KILL offers into an active list on request, tracks kills
 * against active quests, and pays coins into the player's PlayerQuests counters. Each action reads
 * PlayerQuests through get, changes the pool, active or coin fields, calls ensurePool to refill
 * the pool, then saves through SkillManager and syncs to the client. Quest ids come from the
 * per-player nextId counter, and accept, giveUp and sell match against those ids. All randomness
 * comes from one shared Random.
 */
package com.brivivex.heartbound_skills;

import java.util.Iterator;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-authoritative quest pool. There is no board: 5 random quests live in
 * {@link PlayerQuests#pool} at all times. Accepting a KILL quest moves it to
 * active (max 3); SELL quests complete directly from the pool. Every grant
 * (kill progress, sale, completion) syncs back to the client.
 */
public final class QuestManager {

    /**
     * Shared across all players and calls, and used to pick the quest type, tier, table entry,
     * goal and reward.
     */
    private static final Random RNG = new Random();

    // ---- quest generation tables ------------------------------------------

    /** A killable mob: what it is, what it's called in quest text, and its icon. */
    private record MobDef(EntityType<?> type, String name, Item icon, int min, int max) {}

    /**
     * Each row pairs an entity type with quest text, an icon item and an inclusive kill-goal
     * range; the rolled tier decides which of the three tables is used.
     */
    private static final MobDef[] KILL_COPPER = {
            new MobDef(EntityType.f_20501_,        "Zombies",         Items.f_42583_,     8, 15),
            new MobDef(EntityType.f_20524_,        "Skeletons",       Items.f_42500_,     8, 15),
            new MobDef(EntityType.f_20479_,        "Spiders",         Items.f_42401_,     8, 15),
            new MobDef(EntityType.f_20458_,        "Husks",           Items.f_42583_,     8, 15),
    };
    private static final MobDef[] KILL_SILVER = {
            new MobDef(EntityType.f_20558_,        "Creepers",        Items.f_42403_,     6, 12),
            new MobDef(EntityType.f_20566_,        "Endermen",        Items.f_42584_,     5, 10),
            new MobDef(EntityType.f_20495_,        "Witches",         Items.f_42525_,     4, 8),
            new MobDef(EntityType.f_20513_,        "Pillagers",       Items.f_42717_,     6, 12),
    };
    private static final MobDef[] KILL_GOLD = {
            new MobDef(EntityType.f_20497_,        "Wither Skeletons", Items.f_42413_,    4, 8),
            new MobDef(EntityType.f_20551_,        "Blazes",          Items.f_42585_,     5, 10),
            new MobDef(EntityType.f_20518_,        "Ravagers",        Items.f_42450_,     2, 4),
            new MobDef(EntityType.f_20568_,        "Evokers",         Items.f_42747_,     2, 4),
    };

    /** A collectable item: what it is and how many are asked for. */
    private record SellDef(Item item, int min, int max) {}

    /**
     * Each row gives an item and an inclusive range for how many to deliver; the display text
     * comes from the item itself when the quest is generated.
     */
    private static final SellDef[] SELL_COPPER = {
            new SellDef(Items.f_42405_,        24, 40),
            new SellDef(Items.f_42406_,        16, 32),
            new SellDef(Items.f_42410_,        16, 32),
            new SellDef(Items.f_42620_,        24, 40),
            new SellDef(Items.f_42619_,        24, 40),
            new SellDef(Items.f_42451_,        24, 40),
            new SellDef(Items.f_42534_,        24, 40),
            new SellDef(Items.f_42413_,        24, 40),
    };
    private static final SellDef[] SELL_SILVER = {
            new SellDef(Items.f_42416_,        16, 32),
            new SellDef(Items.f_151050_,       16, 32),
            new SellDef(Items.f_42417_,        12, 24),
            new SellDef(Items.f_151053_,       12, 24),
            new SellDef(Items.f_42616_,         8, 16),
    };
    private static final SellDef[] SELL_GOLD = {
            new SellDef(Items.f_42415_,        16, 32),
            new SellDef(Items.f_42419_,         4,  8),
            new SellDef(Items.f_42792_,         2,  4),
    };

    /** Reward ranges per tier: {min, max}, both inclusive. */
    private static final int[] COPPER_REWARD = {3, 6};
    private static final int[] SILVER_REWARD = {3, 6};
    private static final int[] GOLD_REWARD   = {2, 5};

    // ---- accessor ---------------------------------------------------------

    public static PlayerQuests get(ServerPlayer player) {
        return SkillManager.get(player).quests;
    }

    // ---- pool bootstrap / replenish --------------------------------------

    /** Fills the pool to 5 and syncs. */
    public static void load(ServerPlayer player) {
        ensurePool(player);
        HeartboundSkillsNetworking.syncQuests(player);
    }

    /** Tops the pool up to 5 with fresh random quests and saves if anything changed. */
    public static void ensurePool(ServerPlayer player) {
        PlayerQuests pq = get(player);
        boolean changed = false;
        // Loops until the pool reaches POOL_SIZE, so one call refills every gap even if several
        // quests were removed before it; nothing is saved when the pool was already full.
        while (pq.pool.size() < PlayerQuests.POOL_SIZE) {
            pq.pool.add(generateRandomQuest(pq));
            changed = true;
        }
        if (changed) {
            SkillManager.save(player);
        }
    }

    /** Random quest with a 50/50 KILL/SELL chance. */
    private static Quest generateRandomQuest(PlayerQuests pq) {
        return RNG.nextBoolean() ? generateKillQuest(pq) : generateSellQuest(pq);
    }

    /** Weighted tier roll: 55 copper / 32 silver / 13 gold. */
    private static int tier() {
        // r is uniform over 0 to 99: the 55 values below 55 give copper, the 32 values from 55 to
        // 86 give silver, and the remaining 13 give gold.
        int r = RNG.nextInt(100);
        if (r < 55) return 0;        // copper
        if (r < 87) return 1;        // silver
        return 2;                    // gold
    }

    private static Quest generateKillQuest(PlayerQuests pq) {
        int t = tier();
        // The tier index picks the matching mob table, coin and reward range together, so all
        // three stay on the same tier.
        MobDef[] defs = t == 0 ? KILL_COPPER : t == 1 ? KILL_SILVER : KILL_GOLD;
        CoinType coin = t == 0 ? CoinType.COPPER : t == 1 ? CoinType.SILVER : CoinType.GOLD;
        int[] rewardRange = t == 0 ? COPPER_REWARD : t == 1 ? SILVER_REWARD : GOLD_REWARD;
        MobDef def = defs[RNG.nextInt(defs.length)];
        // Both bounds are inclusive: for a row with 8 and 15, nextInt(8) gives 0 to 7, so goal is
        // 8 to 15. The reward uses the same formula, so a range of 3 and 6 gives 3 to 6.
        int goal = def.min() + RNG.nextInt(def.max() - def.min() + 1);
        int reward = rewardRange[0] + RNG.nextInt(rewardRange[1] - rewardRange[0] + 1);

        Quest q = new Quest();
        // Post-increment hands out the current counter value and then advances it, so each
        // generated quest gets a new id from the same player counter.
        q.id = pq.nextId++;
        q.type = QuestType.KILL;
        q.coin = coin;
        q.reward = reward;
        q.goal = goal;
        q.progress = 0;
        q.displayName = def.name();
        q.iconId = ForgeRegistries.ITEMS.getKey(def.icon());
        q.mobType = def.type();
        return q;
    }

    private static Quest generateSellQuest(PlayerQuests pq) {
        int t = tier();
        SellDef[] defs = t == 0 ? SELL_COPPER : t == 1 ? SELL_SILVER : SELL_GOLD;
        CoinType coin = t == 0 ? CoinType.COPPER : t == 1 ? CoinType.SILVER : CoinType.GOLD;
        int[] rewardRange = t == 0 ? COPPER_REWARD : t == 1 ? SILVER_REWARD : GOLD_REWARD;
        SellDef def = defs[RNG.nextInt(defs.length)];
        int goal = def.min() + RNG.nextInt(def.max() - def.min() + 1);
        int reward = rewardRange[0] + RNG.nextInt(rewardRange[1] - rewardRange[0] + 1);

        Quest q = new Quest();
        q.id = pq.nextId++;
        q.type = QuestType.SELL;
        q.coin = coin;
        q.reward = reward;
        q.goal = goal;
        q.progress = 0;
        // Builds a stack of the item and uses the string from m_41786_ as display text, instead of
        // the fixed table name that kill quests use.
        q.displayName = new ItemStack(def.item()).m_41786_().getString();
        q.iconId = ForgeRegistries.ITEMS.getKey(def.item());
        q.sellItem = def.item();
        return q;
    }

    // ---- client actions (validated server-side) ---------------------------

    /** Accept: moves a pool KILL quest into active tracking (max 3). */
    public static void accept(ServerPlayer player, int questId) {
        PlayerQuests pq = get(player);
        // The cap is checked before the quest leaves the pool, so a refused accept leaves the pool
        // unchanged.
        if (pq.active.size() >= PlayerQuests.MAX_ACTIVE) {
            player.m_213846_(Component.m_237113_("§cYou can only track 3 kill quests at once!"));
            return;
        }
        Quest q = removeFromPool(pq, questId);
        if (q == null || q.type != QuestType.KILL) return;
        pq.active.add(q);
        // Taking a quest out of the pool leaves a gap, which ensurePool fills with a new random
        // quest.
        ensurePool(player);
        SkillManager.save(player);
        HeartboundSkillsNetworking.syncQuests(player);
        player.m_213846_(Component.m_237113_("§6✦ Quest accepted: §eKill "
                + q.goal + " " + q.displayName));
    }

    /** Give up: abandons an active KILL quest. */
    public static void giveUp(ServerPlayer player, int questId) {
        PlayerQuests pq = get(player);
        Quest removed = null;
        // Uses an explicit iterator so the match can be removed while looping.
        for (Iterator<Quest> it = pq.active.iterator(); it.hasNext(); ) {
            Quest q = it.next();
            if (q.id == questId) {
                it.remove();
                removed = q;
                break;
            }
        }
        // An id that is not in the active list does nothing and sends nothing. A found quest is
        // dropped rather than put back into the pool.
        if (removed == null) return;
        ensurePool(player);
        SkillManager.save(player);
        HeartboundSkillsNetworking.syncQuests(player);
        player.m_213846_(Component.m_237113_("§7Quest abandoned: Kill "
                + removed.goal + " " + removed.displayName));
    }

    /** Sell: consumes the items, grants coins, replaces the quest in the pool. */
    public static void sell(ServerPlayer player, int questId) {
        PlayerQuests pq = get(player);
        Quest q = null;
        // The quest is only looked up here and stays in the pool until the item check passes, so a
        // failed sale changes nothing.
        for (Quest cand : pq.pool) {
            if (cand.id == questId) { q = cand; break; }
        }
        if (q == null || q.type != QuestType.SELL) return;
        int have = countItem(player, q.sellItem);
        if (have < q.goal) {
            player.m_213846_(Component.m_237113_("§cYou need " + q.goal + "x "
                    + q.displayName + " (have " + have + ")"));
            return;
        }
        // countItem has just confirmed at least goal items, so removeItem can take the full
        // amount.
        removeItem(player, q.sellItem, q.goal);
        addCoins(pq, q.coin, q.reward);
        pq.pool.remove(q);
        ensurePool(player);
        SkillManager.save(player);
        HeartboundSkillsNetworking.syncQuests(player);
        player.m_213846_(Component.m_237113_("§a✦ Sold " + q.goal + "x " + q.displayName
                + " for §e" + q.reward + " " + q.coin.display + " Coin(s)"));
    }

    // ---- kill tracking ----------------------------------------------------

    /**
     * Called when a player kills any mob. Increments every active KILL quest
     * targeting this mob type; quests that reach their goal grant coins.
     */
    public static void onKill(ServerPlayer player, EntityType<?> type) {
        PlayerQuests pq = get(player);
        boolean any = false;
        for (Iterator<Quest> it = pq.active.iterator(); it.hasNext(); ) {
            Quest q = it.next();
            // Compares entity types by reference. One kill raises every active quest with that
            // type and can complete more than one of them.
            if (q.mobType != type) continue;
            q.progress++;
            any = true;
            if (q.progress >= q.goal) {
                addCoins(pq, q.coin, q.reward);
                player.m_213846_(Component.m_237113_("§6✦ Quest complete! §eKilled "
                        + q.goal + " " + q.displayName + " §7— §e+" + q.reward + " "
                        + q.coin.display + " Coin(s)"));
                // Removing through the iterator rather than the list keeps the loop going over the
                // remaining quests.
                it.remove();
                ensurePool(player); // completed quest leaves the active list
            }
        }
        // Saves and syncs once per kill, and only if some quest gained progress.
        if (any) {
            SkillManager.save(player);
            HeartboundSkillsNetworking.syncQuests(player);
        }
    }

    // ---- helpers ----------------------------------------------------------

    private static Quest removeFromPool(PlayerQuests pq, int questId) {
        // Takes the first quest with the id out of the pool and returns it, or returns null when
        // none matches.
        for (Iterator<Quest> it = pq.pool.iterator(); it.hasNext(); ) {
            Quest q = it.next();
            if (q.id == questId) { it.remove(); return q; }
        }
        return null;
    }

    private static void addCoins(PlayerQuests pq, CoinType coin, int amount) {
        // Adds the amount to the counter that matches the coin; any other CoinType constant is
        // ignored.
        switch (coin) {
            case COPPER -> pq.copper += amount;
            case SILVER -> pq.silver += amount;
            case GOLD -> pq.gold += amount;
            default -> { }
        }
    }

    private static int countItem(ServerPlayer player, Item item) {
        int total = 0;
        // Sums the counts of every matching stack in the list f_35974_ reached from the player, so
        // split stacks add up.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(item)) total += stack.m_41613_();
        }
        return total;
    }

    private static void removeItem(ServerPlayer player, Item item, int amount) {
        int remaining = amount;
        // Takes from matching stacks in list order until amount is met: needing 40 with stacks of
        // 32 then 16 takes 32, then 8, and leaves 8 in the second stack.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (remaining <= 0) break;
            if (!stack.m_150930_(item)) continue;
            int take = Math.min(remaining, stack.m_41613_());
            stack.m_41774_(take);
            remaining -= take;
        }
    }
}

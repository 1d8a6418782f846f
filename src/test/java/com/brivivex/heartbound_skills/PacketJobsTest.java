/*
 * Sends each client request through HeartboundSkillsNetworking.CHANNEL and checks the server's
 * answer. Requests cover spending and resetting points, accepting, abandoning and selling quests,
 * and buying shop offers. Each test logs Steve into its own world and keeps his PlayerSkills and
 * PlayerQuests. Quest pools are rigged by replacing entries with quests of known id and goal, and
 * shop pools are rerolled by clearing them and calling ShopManager.ensurePool. Results are read
 * from the synced client data, chat, inventory and attributes.
 */
package com.brivivex.heartbound_skills;

import static com.brivivex.heartbound_skills.HeartboundSkillsNetworking.*;
import static org.junit.jupiter.api.Assertions.*;

import host.ForgeHost;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;

/** The jobs the client asks for through HeartboundSkillsNetworking.CHANNEL. */
class PacketJobsTest {
    ForgeHost host;
    ServerPlayer p;
    PlayerSkills s;
    PlayerQuests pq;

    @BeforeEach
    void start(TestInfo t) {
        host = ForgeHost.start("packets-" + t.getDisplayName());
        p = host.login("Steve");
        s = SkillManager.get(p);
        pq = QuestManager.get(p);
    }

    void spend(Skill k, int n) {
        s.unspentPoints += n;
        for (int i = 0; i < n; i++) CHANNEL.sendToServer(new SpendSkillPacket(k));
    }

    /**
     * The attribute's current value on p, after all modifiers.
     */
    double stat(net.minecraft.world.entity.ai.attributes.Attribute a) { return p.m_21051_(a).m_22135_(); }

    @Test
    void spendingAPointRaisesTheSkillAndItsStatsAndCombat10RaisesTheWorldLevel() {
        // Steve is kept in other to check that the world-level message reaches every player, not
        // only the spender.
        ServerPlayer other = p;
        p = host.login("Alex");
        s = SkillManager.get(p);
        // Alex has no unspent point yet, so this packet changes nothing and his Speed stays 0.
        CHANNEL.sendToServer(new SpendSkillPacket(Skill.SPEED));
        assertEquals(0, ClientSkillData.levels[Skill.SPEED.ordinal()]);
        s.bonusHp = 4;
        spend(Skill.SPEED, 10);
        spend(Skill.HEALTH, 2);
        spend(Skill.COMBAT, 9);
        // The array is in Skill ordinal order: Health 2, then 0, Combat 9, Speed 10 and 0.
        assertArrayEquals(new int[] {2, 0, 9, 10, 0}, ClientSkillData.levels);
        assertEquals(0, ClientSkillData.unspent);
        // 18 is the 10 seen after reset, plus 4 for two Health levels, plus the bonusHp of 4.
        assertEquals(18.0, stat(Attributes.f_22276_));
        assertEquals(4.0, stat(Attributes.f_22284_));
        assertEquals(0.102, stat(Attributes.f_22279_), 1e-9);
        assertEquals(1, ClientSkillData.worldLevel);
        // The tenth Combat level takes f_22284_ from 4 to 5 and moves the shared world level to 2.
        spend(Skill.COMBAT, 1);
        assertEquals(5.0, stat(Attributes.f_22284_));
        assertEquals(2, ClientSkillData.worldLevel);
        assertEquals(2, HeartboundState.get(host.server).worldLevel);
        String told = "§6⚔ The world grows more dangerous! §e[World Level 2]";
        assertEquals(List.of(told), p.chat);
        assertEquals(List.of(told), other.chat);
    }

    @Test
    void resetRefundsEveryPointAndSetsTheWorldLevelBackTo1() {
        spend(Skill.COMBAT, 10);
        spend(Skill.HEALTH, 2);
        CHANNEL.sendToServer(new ResetSkillsPacket());
        assertArrayEquals(new int[5], ClientSkillData.levels);
        // All 12 spent points return as unspent, every level is 0, and the attributes fall back to
        // their base values.
        assertEquals(12, ClientSkillData.unspent);
        assertEquals(1, ClientSkillData.worldLevel);
        assertEquals(10.0, stat(Attributes.f_22276_));
        assertEquals(0.0, stat(Attributes.f_22284_));
        assertEquals("§6✦ Skills reset! All points have been refunded.", p.chat.get(p.chat.size() - 1));
    }

    static Quest quest(int id, QuestType type, int goal) {
        Quest q = new Quest();
        q.id = id;
        q.type = type;
        q.coin = CoinType.COPPER;
        q.reward = 3;
        q.goal = goal;
        q.displayName = "Things";
        q.iconId = new ResourceLocation("iron_ingot");
        q.mobType = type == QuestType.KILL ? EntityType.f_20501_ : null;
        q.sellItem = type == QuestType.SELL ? Items.f_42416_ : null;
        return q;
    }

    List<Integer> ids(List<Quest> quests) { return quests.stream().map(q -> q.id).toList(); }

    @Test
    void acceptingAKillQuestTracksItAndRefillsThePoolUpTo3Quests() {
        pq.pool.set(0, quest(100, QuestType.KILL, 5));
        pq.pool.set(1, quest(101, QuestType.SELL, 5));
        // Accepting moves quest 100 to active. The pool is refilled to 5 with new quests, so 100
        // does not come back.
        CHANNEL.sendToServer(new AcceptQuestPacket(100));
        assertEquals(List.of(100), ids(ClientQuestData.active));
        assertEquals(5, ClientQuestData.pool.size());
        assertFalse(ids(ClientQuestData.pool).contains(100));
        assertEquals("§6✦ Quest accepted: §eKill 5 Things", p.chat.get(0));

        // Accepting a sell quest adds nothing to active and writes no chat line, which is why the
        // refusal below is at index 1.
        CHANNEL.sendToServer(new AcceptQuestPacket(101)); // a sell quest is not tracked
        assertEquals(List.of(100), ids(pq.active));

        // With three kill quests already active, accepting 104 is refused and 104 stays in the
        // pool.
        pq.active.addAll(List.of(quest(102, QuestType.KILL, 5), quest(103, QuestType.KILL, 5)));
        pq.pool.set(0, quest(104, QuestType.KILL, 5));
        CHANNEL.sendToServer(new AcceptQuestPacket(104));
        assertEquals("§cYou can only track 3 kill quests at once!", p.chat.get(1));
        assertEquals(List.of(100, 102, 103), ids(pq.active));
        assertTrue(ids(pq.pool).contains(104));
    }

    @Test
    void givingUpAQuestDropsItAndItsProgress() {
        Quest q = quest(100, QuestType.KILL, 5);
        q.progress = 3;
        pq.active.add(q);
        // The quest leaves active with its progress of 3 and is not returned to the pool.
        CHANNEL.sendToServer(new GiveUpQuestPacket(100));
        assertEquals(List.of(), ClientQuestData.active);
        assertFalse(ids(pq.pool).contains(100));
        assertEquals(List.of("§7Quest abandoned: Kill 5 Things"), p.chat);
    }

    int ingots() {
        // Sums f_42416_ over all inventory stacks, so items split across slots count together.
        return p.m_150109_().f_35974_.stream().filter(i -> i.m_150930_(Items.f_42416_)).mapToInt(ItemStack::m_41613_).sum();
    }

    @Test
    void sellingTakesTheItemsAndPaysOnlyWhenThereAreEnough() {
        pq.pool.set(2, quest(100, QuestType.SELL, 10));
        List<ItemStack> inventory = p.m_150109_().f_35974_;
        inventory.set(3, new ItemStack(Items.f_42416_, 5));
        CHANNEL.sendToServer(new SellQuestPacket(100));
        // Five of ten is refused with nothing taken and no coins paid.
        assertEquals(List.of("§cYou need 10x Things (have 5)"), p.chat);
        assertEquals(5, ingots());
        assertEquals(0, pq.copper);
        // Slots 3 and 7 now hold 11 in all. The sale takes 10 across both stacks, leaves 1, pays 3
        // copper and refills the pool without quest 100.
        inventory.set(7, new ItemStack(Items.f_42416_, 6));
        CHANNEL.sendToServer(new SellQuestPacket(100));
        assertEquals("§a✦ Sold 10x Things for §e3 Copper Coin(s)", p.chat.get(1));
        assertEquals(1, ingots());
        assertEquals(3, ClientQuestData.copper);
        assertEquals(5, ClientQuestData.pool.size());
        assertFalse(ids(ClientQuestData.pool).contains(100));
    }

    /** Rerolls the shop until it offers gear with an ability and attribute modifiers. */
    ShopOffer abilityGear() {
        PlayerShop shop = ShopManager.get(p);
        // Up to 1000 rerolls, each clearing the pool and letting ensurePool fill it anew; the
        // first offer with both tags wins.
        for (int i = 0; i < 1000; i++) {
            for (ShopOffer o : shop.pool) {
                CompoundTag tag = o.itemNbt.m_128469_("tag");
                if (tag.m_128441_("HeartboundAbility") && tag.m_128441_("AttributeModifiers")) return o;
            }
            shop.pool.clear();
            ShopManager.ensurePool(p);
        }
        throw new AssertionError("no ability gear in 1000 shops");
    }

    @Test
    void buyingTakesTheCoinsAndGivesTheItemOrDropsItWhenTheInventoryIsFull() {
        ShopOffer o = abilityGear();
        // One gold short: the refusal message shows have/need, and neither the coins nor the empty
        // inventory change.
        pq.gold = o.price - 1;
        CHANNEL.sendToServer(new BuyItemPacket(o.id));
        assertEquals(List.of("§cNot enough Gold Coins! (" + pq.gold + "/" + o.price + ")"), p.chat);
        assertEquals(o.price - 1, pq.gold);
        assertTrue(p.m_150109_().f_35974_.stream().allMatch(ItemStack::m_41619_));

        pq.gold = o.price + 2;
        CHANNEL.sendToServer(new BuyItemPacket(o.id));
        assertEquals(2, ClientQuestData.gold);
        ItemStack bought = p.m_150109_().f_35974_.get(0);
        assertEquals(o.name, bought.m_41786_().getString());
        // The list type ids 8 and 10 are the NBT ids for string and compound tags.
        assertEquals(o.lore.size(), bought.m_41783_().m_128469_("display").m_128437_("Lore", 8).size());
        assertNotEquals(GearAbility.NONE, ShopManager.getAbility(bought));
        assertFalse(bought.m_41783_().m_128437_("AttributeModifiers", 10).isEmpty());
        assertEquals(5, ClientShopData.pool.size());
        assertFalse(ClientShopData.pool.stream().anyMatch(c -> c.id == o.id));

        // Every slot holds the same full stack of 64. With no room left, the bought item is
        // dropped as an entity at the player's x position instead.
        Collections.fill(p.m_150109_().f_35974_, new ItemStack(Items.f_42127_, 64));
        ShopOffer next = ShopManager.get(p).pool.get(0);
        pq.copper = pq.silver = pq.gold = 1000;
        CHANNEL.sendToServer(new BuyItemPacket(next.id));
        List<ItemStack> dropped = p.m_9236_().entities().stream().map(e -> ((ItemEntity) e).m_32055_()).toList();
        assertEquals(List.of(next.name), dropped.stream().map(i -> i.m_41786_().getString()).toList());
        assertEquals(p.m_20185_(), p.m_9236_().entities().get(0).m_20185_());
    }

    @Test
    void generatedSwordsAndArmorKeepTheItemsOwnModifiersBesideTheirBonus() {
        PlayerShop shop = ShopManager.get(p);
        Set<EquipmentSlot> seen = EnumSet.noneOf(EquipmentSlot.class);
        // Stops after 1000 rerolls or once modifiers have been seen in 5 slots.
        for (int i = 0; i < 1000 && seen.size() < 5; i++) {
            for (ShopOffer o : shop.pool) {
                ItemStack gear = ItemStack.m_41712_(o.itemNbt);
                // Each stored modifier is flattened to "slot attribute amount" so it can be
                // compared with the item's own default modifiers.
                List<String> own = gear.m_41783_().m_128437_("AttributeModifiers", 10).stream()
                        .map(t -> (CompoundTag) t)
                        .map(t -> t.m_128461_("Slot") + " " + t.m_128461_("AttributeName") + " " + t.m_128459_("Amount"))
                        .toList();
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    // Only slots where the item itself has a modifier get added to seen.
                    gear.m_41720_().m_7167_(slot).forEach((a, m) -> {
                        String expected = slot.m_20751_() + " " + ForgeRegistries.ATTRIBUTES.getKey(a) + " " + m.amount();
                        assertTrue(own.contains(expected), gear + " lacks " + expected + " in " + own);
                        seen.add(slot);
                    });
                }
            }
            shop.pool.clear();
            ShopManager.ensurePool(p);
        }
        assertEquals(5, seen.size());
    }
}

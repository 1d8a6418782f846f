/*
 * Checks the mod's rules that the event and packet handlers rest on, mostly on bare objects and
 * static helpers. Covered are the XP curve and point caps, the Combat-to-world-level bands and the
 * monster scaling per band, and the double-drop chance bands. It also checks the defaults read
 * from saves without the newer keys, and that the sync packets copy every shown skill, quest and
 * shop field to the client.
 */
package com.brivivex.heartbound_skills;

import static org.junit.jupiter.api.Assertions.*;

import host.ForgeHost;
import java.util.Arrays;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on. */
class RulesTest {
    @Test
    void xpCurveAndCaps() {
        PlayerSkills s = new PlayerSkills();
        // At 100 XP per point for the first ten points, 1050 XP gives 10 points with 50 left over.
        s.addXp(1050);
        assertEquals(10, s.earnedPoints);
        assertEquals(10, s.unspentPoints);
        assertEquals(50, s.xp);
        assertEquals(112, s.nextXp()); // 100 + 1 * 1 * 12 from the eleventh point on
        for (int i = 0; i < 10; i++) s.spend(i % 2 == 0 ? Skill.HEALTH : Skill.COMBAT);
        assertEquals(123, s.nextXp()); // +1% per Health and Combat level: 112 * 1.10
        s.earnedPoints = 20;
        assertEquals(1707, s.nextXp()); // (100 + 11 * 11 * 12) * 1.10

        // One point short of the cap: the first addXp reaches MAX_SKILL_POINTS (250 by the
        // earnedPoints check), and the next two levels add only bonusHp. The single unspent point
        // is that last capped one, since the ten earlier points were all spent.
        s.earnedPoints = PlayerSkills.MAX_SKILL_POINTS - 1;
        s.xp = 0;
        s.addXp(s.nextXp());
        s.addXp(2 * s.nextXp());
        assertEquals(250, s.earnedPoints);
        assertEquals(1, s.unspentPoints);
        assertEquals(4, s.bonusHp); // past the point cap each level gives 2 max health

        s.unspentPoints = 60;
        // Mining stops at level 50, and the 10 spends past that keep their points.
        for (int i = 0; i < 60; i++) s.spend(Skill.MINING);
        assertEquals(50, s.level(Skill.MINING));
        assertEquals(10, s.unspentPoints);
    }

    @Test
    void worldLevelBandsAndTheMonsterScalingOfEach() {
        int[] combat = {0, 9, 10, 19, 20, 29, 30, 39, 40, 50};
        int[] world = {1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        // Each band spans 10 Combat levels and the world level stops at 5, so Combat 50 still
        // gives 5.
        for (int i = 0; i < combat.length; i++) assertEquals(world[i], SkillManager.combatToWorldLevel(combat[i]));

        ForgeHost host = ForgeHost.start("rules-world-levels");
        // Per world level, the monster's health goes 20, 30, 40, 60, 80, its damage rises by 0.75
        // per level from 3, and its speed rises by 5% per level.
        double[] health = {20, 30, 40, 60, 80}, damage = {3, 3.75, 4.5, 5.25, 6};
        for (int wl = 1; wl <= 5; wl++) {
            HeartboundState.get(host.server).worldLevel = wl;
            LivingEntity zombie = EntityType.f_20501_.m_20615_(host.server.m_129783_());
            host.server.m_129783_().m_7967_(zombie);
            assertEquals(health[wl - 1], zombie.m_21233_(), "world level " + wl);
            assertEquals(damage[wl - 1], zombie.m_21051_(Attributes.f_22281_).m_22135_(), 1e-9);
            assertEquals(0.23 * (1 + (wl - 1) * 0.05), zombie.m_21051_(Attributes.f_22279_).m_22135_(), 1e-9);
        }
    }

    @Test
    void doubleDropChances() {
        int[] level = {0, 4, 5, 9, 10, 19, 20, 39, 40, 49, 50};
        float[] chance = {0, 0, .2f, .2f, .25f, .25f, .3f, .3f, .4f, .4f, .5f};
        // The bands start at levels 5, 10, 20, 40 and 50, with a chance of 0 below 5.
        for (int i = 0; i < level.length; i++) assertEquals(chance[i], SkillManager.getDoubleChance(level[i]));
    }

    @Test
    void savesWithoutTheNewerKeysLoadWithDefaults() {
        // An empty compound stands for an old save: world level 1, next ids 1, and lastRefreshDay
        // -1.
        assertEquals(1, HeartboundState.fromNbt(new CompoundTag()).worldLevel);
        PlayerSkills s = new PlayerSkills();
        s.quests.readNbt(new CompoundTag());
        s.shop.readNbt(new CompoundTag());
        assertEquals(1, s.quests.nextId);
        assertEquals(1, s.shop.nextId);
        assertEquals(-1, s.shop.lastRefreshDay);
    }

    /**
     * Both sides become one list string, so a mismatch shows every field at once.
     */
    static String fields(Object... values) { return Arrays.asList(values).toString(); }

    @Test
    void syncPacketsCarryEveryShownField() {
        ForgeHost host = ForgeHost.start("rules-sync");
        ServerPlayer p = host.login("Steve");
        PlayerSkills s = SkillManager.get(p);
        s.earnedPoints = 12;
        s.unspentPoints = 5;
        s.xp = 7;
        s.bonusHp = 4;
        for (int i = 0; i < 3; i++)
            HeartboundSkillsNetworking.CHANNEL.sendToServer(new HeartboundSkillsNetworking.SpendSkillPacket(Skill.COMBAT));
        // Three Combat spends leave 2 of 5 points unspent; the other fields are copied as set
        // above.
        assertEquals(fields(0, 0, 3, 0, 0, 12, 2, 7, s.nextXp(), 4, 1, 1), fields(ClientSkillData.levels[0],
                ClientSkillData.levels[1], ClientSkillData.levels[2], ClientSkillData.levels[3], ClientSkillData.levels[4],
                ClientSkillData.earned, ClientSkillData.unspent, ClientSkillData.xp, ClientSkillData.next,
                ClientSkillData.bonusHp, ClientSkillData.worldLevel, ClientSkillData.defensePoints));

        List<Quest> quests = s.quests.pool;
        quests.get(0).progress = 2;
        // The progress change is made on the server only, so the client sees 2 only after this
        // syncQuests call.
        HeartboundSkillsNetworking.syncQuests(p);
        for (int i = 0; i < 5; i++) {
            Quest a = quests.get(i), b = ClientQuestData.pool.get(i);
            assertEquals(fields(a.id, a.type, a.coin, a.reward, a.goal, a.progress, a.displayName, a.iconId),
                    fields(b.id, b.type, b.coin, b.reward, b.goal, b.progress, b.displayName, b.iconId));
        }
        for (int i = 0; i < 5; i++) {
            ShopOffer a = s.shop.pool.get(i), b = ClientShopData.pool.get(i);
            assertEquals(fields(a.id, a.rarity, a.coin, a.price, a.iconId, a.name, a.line1, a.line2, a.lore),
                    fields(b.id, b.rarity, b.coin, b.price, b.iconId, b.name, b.line1, b.line2, b.lore));
        }
        // On day 3 a shop refreshed on day 0 has 4 days left.
        host.server.m_129783_().setDayTime(3 * 24000);
        HeartboundSkillsNetworking.syncShop(p);
        assertEquals(4, ClientShopData.daysUntilRefresh);
    }
}

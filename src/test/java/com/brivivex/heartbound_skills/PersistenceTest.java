/*
 * Plays one session on the "persistence" world, then stops the server and logs the same player in
 * on a fresh start of that world. The session spends points, earns XP, counts a block and a move,
 * accepts a quest and advances it with a kill, sets coins and records the shop offers. The check
 * is that the saved PlayerSkills NBT comes back equal and the client is synced with the same
 * values.
 */
package com.brivivex.heartbound_skills;

import static com.brivivex.heartbound_skills.HeartboundSkillsNetworking.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import host.ForgeHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class PersistenceTest {
    @Test
    void skillsCountersQuestsCoinsShopAndWorldLevelSurviveARestart() {
        ForgeHost host = ForgeHost.start("persistence");
        // The day is set to 5 before login, so the shop counts its refresh from day 5.
        host.server.m_129783_().setDayTime(5 * 24000);
        ServerPlayer p = host.login("Steve");
        PlayerSkills s = SkillManager.get(p);
        // Eleven points with ten spent on Combat leave 1 unspent and raise the world level to 2.
        s.earnedPoints = s.unspentPoints = 11;
        for (int i = 0; i < 10; i++) CHANNEL.sendToServer(new SpendSkillPacket(Skill.COMBAT));
        s.addXp(40);
        host.server.m_129783_().setBlock(BlockPos.m_274561_(0, 0, 0), Blocks.STONE.m_49966_());
        p.destroyBlock(BlockPos.m_274561_(0, 0, 0));
        p.m_6027_(7, 0, 0);
        host.server.tick();
        PlayerQuests pq = QuestManager.get(p);
        pq.pool.set(0, PacketJobsTest.quest(100, QuestType.KILL, 5));
        pq.pool.set(1, PacketJobsTest.quest(101, QuestType.SELL, 5));
        CHANNEL.sendToServer(new AcceptQuestPacket(100));
        EntityType.f_20501_.m_20615_(p.m_9236_()).m_6469_(new DamageSource("mob", p), 100);
        pq.gold = 7;
        List<Integer> offers = SkillManager.get(p).shop.pool.stream().map(o -> o.id).toList();
        CompoundTag saved = s.writeNbt();
        // Moving to day 7 before the restart leaves 2 of the refresh days used, so the client is
        // expected to show 5 left.
        host.server.m_129783_().setDayTime(7 * 24000);

        host.server.stop();
        // The same world name makes the new start load what the stopped server saved.
        ServerPlayer again = ForgeHost.start("persistence").login("Steve");

        assertEquals(saved, SkillManager.get(again).writeNbt());
        assertEquals(10, ClientSkillData.levels[Skill.COMBAT.ordinal()]);
        assertEquals(1, ClientSkillData.unspent);
        assertEquals(40, ClientSkillData.xp);
        assertEquals(2, ClientSkillData.worldLevel);
        assertEquals(100, ClientQuestData.active.get(0).id);
        assertEquals(1, ClientQuestData.active.get(0).progress);
        assertEquals(7, ClientQuestData.gold);
        assertEquals(offers, ClientShopData.pool.stream().map(o -> o.id).toList());
        assertEquals(5, ClientShopData.daysUntilRefresh);
    }
}

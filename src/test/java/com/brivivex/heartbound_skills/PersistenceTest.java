package com.brivivex.heartbound_skills;

import static com.brivivex.heartbound_skills.HeartboundSkillsNetworking.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import host.ForgeHost;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class PersistenceTest {
    @Test
    void skillsCountersQuestsCoinsShopAndWorldLevelSurviveARestart() {
        ForgeHost host = ForgeHost.start("persistence");
        host.server.m_129783_().setDayTime(5 * 24000);
        ServerPlayer p = host.login("Steve");
        UUID id = p.m_20148_();
        PlayerSkills s = SkillManager.get(p);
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
        CompoundTag saved = s.writeNbt();

        host.server.stop();
        HeartboundState state = HeartboundState.get(ForgeHost.start("persistence").server);
        PlayerSkills r = state.get(id);

        assertEquals(2, state.worldLevel);
        assertEquals(10, r.level(Skill.COMBAT));
        assertEquals(11, r.earnedPoints);
        assertEquals(1, r.unspentPoints);
        assertEquals(40, r.xp);
        assertEquals(1, r.miningCount);
        assertEquals(1, r.killCount);
        assertEquals(700, r.travelCount);
        assertEquals(100, r.quests.active.get(0).id);
        assertEquals(1, r.quests.active.get(0).progress);
        assertSame(EntityType.f_20501_, r.quests.active.get(0).mobType);
        assertSame(Items.f_42416_, r.quests.pool.get(0).sellItem);
        assertEquals(7, r.quests.gold);
        assertEquals(pq.nextId, r.quests.nextId);
        assertEquals(5, r.shop.lastRefreshDay);
        assertEquals(5, r.shop.pool.size());
        assertEquals(SkillManager.get(p).shop.pool.get(4).itemNbt, r.shop.pool.get(4).itemNbt);
        assertEquals(saved, r.writeNbt());
    }
}

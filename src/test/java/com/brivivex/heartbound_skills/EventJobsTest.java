/*
 * Drives the mod's event handlers through a fresh host world per test: blocks are set and
 * destroyed, entities killed or added, the player moved, hurt or respawned, and server ticks run.
 * The results are then read back from the chat and action-bar lists, from the synced
 * ClientSkillData and ClientQuestData, and from attributes and effects. Skill points are spent
 * through the same networking channel the client uses, so stats come out as in play. Each test
 * gets its own world name, and the host server is stopped after each one.
 */
package com.brivivex.heartbound_skills;

import static org.junit.jupiter.api.Assertions.*;

import host.ForgeHost;
import java.util.HashMap;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;

/** The jobs driven by game events: breaking, killing, moving, ticking, falling, hurting, joining. */
class EventJobsTest {
    /**
     * The exact action-bar text expected each time the rush fires; the later tests compare
     * p.actionBar against it.
     */
    static final String RUSH = "§c⚡ §lAdrenaline Rush! §r§c(30s – Strength II, Speed II, Resistance, Saturation)";
    ForgeHost host;
    ServerPlayer p;
    PlayerSkills s;
    ServerLevel level;

    @BeforeEach
    void start(TestInfo t) {
        // The display name makes the world name unique per test, so no test starts on a world
        // another one saved.
        host = ForgeHost.start("events-" + t.getDisplayName());
        p = host.login("Steve");
        s = SkillManager.get(p);
        level = host.server.m_129783_();
    }

    /** Logs Steve out, as a real server's stop does, so his cooldown does not reach the next world. */
    @AfterEach
    void stop() { host.server.stop(); }

    /**
     * The points are added first, so every packet finds one to spend and goes through the server's
     * spend handler rather than PlayerSkills directly.
     */
    void spend(Skill k, int n) {
        s.unspentPoints += n;
        for (int i = 0; i < n; i++)
            HeartboundSkillsNetworking.CHANNEL.sendToServer(new HeartboundSkillsNetworking.SpendSkillPacket(k));
    }

    /**
     * Counts exact matches only, so a message shown twice counts 2 and a message with different
     * colour codes counts 0.
     */
    long said(String message) { return p.chat.stream().filter(message::equals).count(); }

    @Test
    void every128BrokenBlocksGiveMiningXpThatTurnsIntoASkillPoint() {
        // 95 XP plus the one +5 mining reward reaches the 100 needed for the first point. The
        // synced data then shows one earned and unspent point and 0 XP. The check inside the loop
        // proves the reward does not come before the 128th break.
        s.xp = 95;
        BlockPos pos = new BlockPos(0, 0, 0);
        for (int i = 1; i <= 128; i++) {
            assertEquals(0, said("§a+5 XP (mining)"));
            level.setBlock(pos, Blocks.STONE.m_49966_());
            p.destroyBlock(pos);
        }
        assertEquals(1, said("§a+5 XP (mining)"));
        assertEquals(1, ClientSkillData.earned);
        assertEquals(1, ClientSkillData.unspent);
        assertEquals(0, ClientSkillData.xp);
    }

    /** The items the broken block left at its position, as "count id". */
    List<String> drops(BlockState state, long seed) {
        // Clearing entities first means only this break's item entities are counted. Fixing the
        // level's random source makes the double-drop roll the same on every run.
        level.entities().clear();
        level.f_46441_ = RandomSource.m_216335_(seed);
        BlockPos pos = new BlockPos(4, 5, 6);
        level.setBlock(pos, state);
        p.destroyBlock(pos);
        assertTrue(level.entities().stream().allMatch(e -> BlockPos.m_274561_(e.m_20185_(), e.m_20186_(), e.m_20189_()).equals(pos)));
        // Sorting makes the comparison independent of spawn order; two entries of the same string
        // mean the drop was doubled.
        return level.entities().stream().map(e -> ((ItemEntity) e).m_32055_().toString()).sorted().toList();
    }

    /**
     * RIPE sets CropBlock.f_52244_ to 7. The plain default wheat state, used in the next test,
     * gives no double harvest.
     */
    static final BlockState ORE = Blocks.IRON_ORE.m_49966_(), RIPE = Blocks.WHEAT.m_49966_().m_61124_(CropBlock.f_52244_, 7);

    @Test
    void miningAndFarmingDoubleTheDropsWhenTheRollIsUnderTheChance() {
        // Level 5 in each skill gives the 0.20 chance from RulesTest.doubleDropChances.
        spend(Skill.MINING, 5);
        spend(Skill.FARMING, 5);
        // seed 4096 rolls 0.098 first, under the 0.20 chance at level 5
        assertEquals(List.of("1 minecraft:raw_iron", "1 minecraft:raw_iron"), drops(ORE, 4096));
        assertEquals(List.of("§b⛏ Mining Bonus: Double Yield!"), p.actionBar);
        assertEquals(List.of("1 minecraft:wheat", "1 minecraft:wheat", "1 minecraft:wheat_seeds",
                "1 minecraft:wheat_seeds"), drops(RIPE, 4096));
        // The farming message is the second action-bar entry, after the mining one from the ore
        // break above.
        assertEquals("§a✦ Farming Bonus: Double Harvest!", p.actionBar.get(1));
    }

    @Test
    void noDoubleDropsOverTheChanceBelowLevel5ForImmatureCropsOrInCreative() {
        // At level 0 even the 0.098 roll of seed 4096 gives only the single drop.
        assertEquals(List.of("1 minecraft:raw_iron"), drops(ORE, 4096));
        spend(Skill.MINING, 50);
        spend(Skill.FARMING, 50);
        // seed 0 rolls 0.73 first, over the 0.50 chance at level 50
        assertEquals(List.of("1 minecraft:raw_iron"), drops(ORE, 0));
        assertEquals(List.of("1 minecraft:wheat_seeds"), drops(Blocks.WHEAT.m_49966_(), 4096));
        // In creative the broken block leaves no items at all, so no double drop and no action-bar
        // message can follow.
        p.creative = true;
        assertEquals(List.of(), drops(ORE, 4096));
        assertEquals(List.of(), drops(RIPE, 4096));
        assertEquals(List.of(), p.actionBar);
    }

    void kill(EntityType<? extends LivingEntity> type) {
        // The damage source names p, so the kill is credited to the player.
        type.m_20615_(level).m_6469_(new DamageSource("mob", p), 1000f);
    }

    static Quest killQuest(int id, EntityType<?> mob, int goal) {
        Quest q = new Quest();
        q.id = id;
        q.type = QuestType.KILL;
        q.coin = CoinType.SILVER;
        q.reward = 4;
        q.goal = goal;
        q.displayName = "Mobs";
        q.iconId = new ResourceLocation("bone");
        q.mobType = mob;
        return q;
    }

    @Test
    void monsterKillsGiveCombatXpAndAdvanceEveryKillQuestForThatMob() {
        // Quest 100 is for a different mob, so it stays at 0. Quest 101 (goal 2) completes once
        // and leaves the list, paying its 4 silver. Quest 102 counts all 10 kills.
        QuestManager.get(p).active.addAll(List.of(killQuest(100, EntityType.f_20524_, 1),
                killQuest(101, EntityType.f_20501_, 2), killQuest(102, EntityType.f_20501_, 50)));
        for (int i = 0; i < 9; i++) kill(EntityType.f_20501_);
        kill(EntityType.f_20557_); // a cow is no monster
        // Nine monster kills and the cow give no reward yet; the tenth monster kill gives the
        // single +10 combat XP.
        assertEquals(0, said("§a+10 XP (combat)"));
        kill(EntityType.f_20501_);
        assertEquals(1, said("§a+10 XP (combat)"));
        assertEquals(10, ClientSkillData.xp);
        assertEquals(1, said("§6✦ Quest complete! §eKilled 2 Mobs §7— §e+4 Silver Coin(s)"));
        assertEquals(4, ClientQuestData.silver);
        assertEquals(List.of(100, 102), ClientQuestData.active.stream().map(q -> q.id).toList());
        assertEquals(List.of(0, 10), ClientQuestData.active.stream().map(q -> q.progress).toList());
    }

    void moveTo(double x, double y, double z) {
        p.m_6027_(x, y, z);
        // The tick makes the server see the new position, so each call counts as one move.
        host.server.tick();
    }

    @Test
    void explorationCountsOnly300BlocksOfHorizontalGroundTravel() {
        // Ground travel starts counting only once f_35935_ is off and fall flying has stopped. The
        // 300 blocks with f_35935_ set, the 300 while fall flying and the 400 straight up earn
        // nothing.
        p.m_150110_().f_35935_ = true;
        moveTo(300, 0, 0);
        p.m_150110_().f_35935_ = false;
        p.setFallFlying(true);
        moveTo(600, 0, 0);
        p.setFallFlying(false);
        moveTo(600, 400, 0);
        // The diagonal from (600, 400, 0) covers sqrt(180² + 239²) ≈ 299.2 blocks, just under 300.
        // The next single block along z brings the total past 300 and pays the reward.
        moveTo(780, 400, 239);
        assertEquals(0, said("§a+5 XP (exploration)"));
        moveTo(780, 400, 240);
        assertEquals(1, said("§a+5 XP (exploration)"));
        assertEquals(5, ClientSkillData.xp);
    }

    int haste() {
        host.server.tick();
        // The tick gives the mod its chance to reapply the effect. The return value is the
        // amplifier, or -1 while the player has no f_19598_ effect.
        var effect = p.m_21124_(MobEffects.f_19598_);
        return effect == null ? -1 : effect.m_19564_();
    }

    @Test
    void miningKeepsHasteOnThePlayer() {
        // Nine Mining levels give no effect, ten give amplifier 0 and thirty give amplifier 1.
        spend(Skill.MINING, 9);
        assertEquals(-1, haste());
        spend(Skill.MINING, 1);
        assertEquals(0, haste());
        spend(Skill.MINING, 20);
        assertEquals(1, haste());
    }

    @Test
    void speedCutsTheFallDistance() {
        // Each row spends only the difference up to the target Speed level, resets health to 10,
        // then takes a 10-block fall. At level 29 the fall costs 7 health, at 30 it costs 4, at 40
        // it costs 2 and at 50 nothing.
        int[][] levelAndHealthAfterA10BlockFall = {{29, 3}, {30, 6}, {40, 8}, {50, 10}};
        for (int[] c : levelAndHealthAfterA10BlockFall) {
            spend(Skill.SPEED, c[0] - s.level(Skill.SPEED));
            p.m_21153_(10);
            p.m_142535_(10, 1f, level.m_269111_().m_268989_());
            assertEquals(c[1], p.m_21223_(), "Speed " + c[0]);
        }
    }

    void hit(float damage) {
        // Health is refilled to the current maximum before every hit, so each hit's damage alone
        // decides what is left.
        p.m_21153_(p.m_21233_());
        p.m_6469_(new DamageSource("mob", null), damage);
    }

    @Test
    void adrenalineRushFiresOnAHitLeavingUnder20PercentOncePerCooldown() {
        spend(Skill.HEALTH, 19);
        hit(47); // 48 max health, 1 left, but Health 19
        spend(Skill.HEALTH, 1);
        hit(40); // 50 max health, 10 left: not under 20%
        assertEquals(List.of(), p.actionBar);
        // A hit of 41 on 50 max health leaves 9, that is 18%, under the 20% line with Health at
        // 20, so the rush fires.
        level.setGameTime(1000);
        hit(41);
        assertEquals(List.of(RUSH), p.actionBar);
        MobEffect[] effects = {MobEffects.f_19600_, MobEffects.f_19596_, MobEffects.f_19606_, MobEffects.f_19618_};
        int[] amplifiers = {1, 1, 0, 1};
        for (int i = 0; i < 4; i++) assertEquals(amplifiers[i], p.m_21124_(effects[i]).m_19564_());
        // 5999 ticks after the rush it is still on cooldown. At 7000, exactly 6000 ticks after
        // 1000, it fires again.
        level.setGameTime(6999);
        hit(41);
        assertEquals(1, p.actionBar.size());
        level.setGameTime(7000);
        hit(41);
        assertEquals(2, p.actionBar.size());
    }

    @Test
    void monstersJoiningAtWorldLevel2AreScaledOnce() {
        // At world level 1 a monster keeps its 20 max health.
        LivingEntity plain = EntityType.f_20501_.m_20615_(level);
        level.m_7967_(plain);
        assertEquals(20f, plain.m_21233_());
        HeartboundState.get(host.server).worldLevel = 2;
        LivingEntity zombie = EntityType.f_20501_.m_20615_(level);
        level.m_7967_(zombie);
        // Adding the same zombie twice still scales it once: 30 health, not 45.
        level.m_7967_(zombie);
        assertEquals(30f, zombie.m_21233_());
        assertEquals(30f, zombie.m_21223_());
        // World level 2 gives damage 3.75 (3 × 1.25) and speed 0.23 × 1.05.
        assertEquals(3.75, zombie.m_21051_(Attributes.f_22281_).m_22135_(), 1e-9);
        assertEquals(0.23 * 1.05, zombie.m_21051_(Attributes.f_22279_).m_22135_(), 1e-9);
    }

    @Test
    void respawnAndDimensionChangeReapplyAndSyncStatsAndLogoutForgetsTheCooldown() {
        // Two points are set and Health is spent through s.spend directly, without a packet. The
        // stats only reach the player and client on the following respawn or dimension change plus
        // tick.
        s.unspentPoints = 2;
        s.spend(Skill.HEALTH);
        p.m_6027_(1000, 0, 0);
        host.server.m_6846_().respawn(p);
        host.server.tick();
        assertEquals(12f, p.m_21233_());
        assertEquals(1, ClientSkillData.levels[Skill.HEALTH.ordinal()]);
        s.spend(Skill.HEALTH);
        p.m_6027_(2000, 0, 0);
        p.changeDimension(host.server.addLevel(new HashMap<>()));
        host.server.tick();
        assertEquals(14f, p.m_21233_());
        assertEquals(2, ClientSkillData.levels[Skill.HEALTH.ordinal()]);
        // Neither the 1000-block jump before respawn nor the 2000-block jump before the dimension
        // change counts as exploration.
        assertEquals(0, said("§a+5 XP (exploration)"));

        // Eighteen more points bring Health to 20, so the first hit of 41 fires the rush. Removing
        // and placing the player again at the same game time lets it fire a second time, because
        // logout drops the cooldown.
        spend(Skill.HEALTH, 18);
        hit(41);
        host.server.m_6846_().remove(p);
        host.server.m_6846_().placeNewPlayer(p);
        hit(41);
        assertEquals(List.of(RUSH, RUSH), p.actionBar);
    }
}

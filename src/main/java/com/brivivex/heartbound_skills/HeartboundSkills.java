/*
 * Connects Forge game events to the skill, quest and shop managers: player lifecycle, block
 * breaks, monster kills, server ticks, falls, hurts, eating and monster spawns. Skill counters on
 * PlayerSkills rise with each event and turn into XP at fixed thresholds. Two instance maps keyed
 * by player UUID hold per-player state: the last position and the last Adrenaline Rush time.
 * Login, respawn and dimension change fill these maps, and logout clears them. Gear abilities and
 * double-drop bonuses on block breaks both spawn items through one deferred loot roll. Monsters
 * are scaled once by the world level when they join a server level.
 */
package com.brivivex.heartbound_skills;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("heartbound_skills")
public class HeartboundSkills {

    /**
     * Holds the same id string as the annotation above.
     */
    public static final String MODID = "heartbound_skills";

    /**
     * Last known position per player. Login, respawn and dimension change overwrite it, so the
     * next tick compares the new spot with itself and a jump to a new place adds no travel.
     */
    private final Map<UUID, Vec3> lastPlayerPos = new HashMap<>();
    // Tracks the game time at which each player last triggered Adrenaline Rush
    private final Map<UUID, Long>  adrenalinCooldown = new HashMap<>();

    /**
     * The maps are instance fields, so their state lives only in the instance that registers
     * itself here.
     */
    public HeartboundSkills() {
        HeartboundSkillsNetworking.register();
        MinecraftForge.EVENT_BUS.register(this);
    }

    

    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            // Skill, quest and shop data are loaded here at login, before any of the handlers
            // below read them for this player.
            SkillManager.load(p);
            QuestManager.load(p);
            ShopManager.load(p);
            lastPlayerPos.put(p.m_20148_(), p.m_20182_());
        }
    }

    @SubscribeEvent
    public void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            // Clearing both entries keeps the maps from growing with departed players. It also
            // means a player who logs back in can trigger Adrenaline Rush again without waiting
            // out the cooldown.
            lastPlayerPos.remove(p.m_20148_());
            adrenalinCooldown.remove(p.m_20148_());
        }
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            lastPlayerPos.put(p.m_20148_(), p.m_20182_());
            // Passive stats are applied again and the client is synced, because respawn and
            // dimension change both give the server a new player state.
            SkillManager.applyPassiveStats(p);
            HeartboundSkillsNetworking.sync(p);
        }
    }

    @SubscribeEvent
    public void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            lastPlayerPos.put(p.m_20148_(), p.m_20182_());
            SkillManager.applyPassiveStats(p);
            HeartboundSkillsNetworking.sync(p);
        }
    }

    // ── Block Break ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        // Passive XP
        PlayerSkills s = SkillManager.get(player);
        // Every break of any block counts, not only ores. The 128th break resets the counter and
        // grants 5 mining XP.
        s.miningCount++;
        if (s.miningCount >= 128) {
            s.miningCount = 0;
            SkillManager.addXp(player, 5, "mining");
        }

        // Saved on every break, so the counter survives even when no XP is granted.
        SkillManager.save(player);

        // An Auto-Smelt or Telepathy tool breaks the block itself and gives its drops through the
        // bonus-drop loot code, which smelts them or hands them to the inventory.
        GearAbility ability = ShopManager.getAbility(player.m_21205_());
        // The event is cancelled and the block is removed with drops turned off, so the only items
        // come from spawnBonusDrops. The double-drop rolls below still run after this, so a lucky
        // break with such a tool spawns a second set.
        if (!player.m_7500_() && event.getLevel() instanceof ServerLevel sl) {
            if (ability == GearAbility.AUTO_SMELT || ability == GearAbility.TELEPATHY) {
                event.setCanceled(true);
                sl.m_46961_(event.getPos(), false);
                spawnBonusDrops(sl, event.getPos(), event.getState(), player.m_21205_(), player);
            }
            if (ability == GearAbility.MINING_RADIUS) ShopManager.triggerMiningRadius(player, sl, event.getPos());
        }

        // Chance-based double drops
        tryFarmingBonus(event, player);
        tryMiningBonus(event, player);
    }

    private void tryFarmingBonus(BlockEvent.BreakEvent event, ServerPlayer player) {
        if (player.m_7500_() || player.m_5833_()) return;
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        BlockState state = event.getState();

        // A crop counts only when the block's own check on the state passes. Nether wart counts
        // only at age 3.
        boolean isMaturedCrop =
                (state.m_60734_() instanceof CropBlock c && c.m_52307_(state)) ||
                (state.m_60734_() instanceof NetherWartBlock &&
                        state.m_61143_(NetherWartBlock.f_54967_) == 3);
        if (!isMaturedCrop) return;

        int farmLvl = SkillManager.get(player).level(Skill.FARMING);
        float chance = SkillManager.getDoubleChance(farmLvl);
        // The roll draws from the level's random source. With a chance of 0.25, about one break in
        // four passes. A chance of zero or less skips the roll entirely.
        if (chance <= 0f || sl.f_46441_.m_188501_() >= chance) return;

        spawnBonusDrops(sl, event.getPos(), state, player.m_21205_(), player);
        player.m_5661_(Component.m_237113_("§a✦ Farming Bonus: Double Harvest!"), true);
    }

    private void tryMiningBonus(BlockEvent.BreakEvent event, ServerPlayer player) {
        if (player.m_7500_() || player.m_5833_()) return;
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        BlockState state = event.getState();

        // Crops and nether wart are excluded whatever their age, so the farming and mining bonuses
        // never stack on the same block.
        if (state.m_60734_() instanceof CropBlock ||
                state.m_60734_() instanceof NetherWartBlock) return;

        int mineLvl = SkillManager.get(player).level(Skill.MINING);
        float chance = SkillManager.getDoubleChance(mineLvl);
        if (chance <= 0f || sl.f_46441_.m_188501_() >= chance) return;

        spawnBonusDrops(sl, event.getPos(), state, player.m_21205_(), player);
        player.m_5661_(Component.m_237113_("§b⛏ Mining Bonus: Double Yield!"), true);
    }

    private void spawnBonusDrops(ServerLevel sl, BlockPos pos, BlockState state,
                                 ItemStack tool, ServerPlayer player) {
        // Deferred to the next server task so the drops spawn after the break completes
        sl.m_7654_().execute(() -> {
            // Loot is rolled fresh from the block state at the block's centre with the held tool
            // and the player, so the bonus items can differ from the normal drops.
            LootParams.Builder builder = new LootParams.Builder(sl)
                    .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
                    .m_287286_(LootContextParams.f_81463_, tool)
                    .m_287289_(LootContextParams.f_81455_, player);
            List<ItemStack> drops = state.m_287290_(builder);
            GearAbility ability = ShopManager.getAbility(tool);
            for (ItemStack drop : drops) {
                // The ability is read again from the captured tool stack when the task runs, not
                // from the value found in onBlockBreak.
                ItemStack stack = ability == GearAbility.AUTO_SMELT ? ShopManager.smeltDrop(drop, sl) : drop;
                // What does not fit in the inventory drops where it would have dropped.
                if (ability != GearAbility.TELEPATHY || !player.m_150109_().m_36054_(stack)) Block.m_49840_(sl, pos, stack);
            }
        });
    }

    // ── Kill ──────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onEntityKilled(LivingDeathEvent event) {
        // Only kills credited to a server player and made on a Monster count.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        if (!(event.getEntity() instanceof Monster))                          return;

        // Passive XP
        PlayerSkills s = SkillManager.get(player);
        s.killCount++;
        // Every tenth kill resets the counter and grants 10 combat XP.
        if (s.killCount >= 10) {
            s.killCount = 0;
            SkillManager.addXp(player, 10, "combat");
        }
        SkillManager.save(player);

        // Quest progress
        QuestManager.onKill(player, event.getEntity().m_6095_());
    }

    // ── Server Tick ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // The server tick event fires in a START and an END phase. Work is done only at END, so
        // each tick runs it once.
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerPlayer player :
                event.getServer().m_6846_().m_11314_()) {

            UUID id = player.m_20148_();
            PlayerSkills s = SkillManager.get(player);

            // Haste
            maintainMiningHaste(player, s.level(Skill.MINING));
            // The weekly refresh check and the magnet pull both run for every online player on
            // every tick.
            ShopManager.checkWeeklyRefresh(player);
            if (ShopManager.hasArmorAbility(player, GearAbility.MAGNET)) ShopManager.triggerMagnet(player);

            // Exploration
            Vec3 current = player.m_20182_();
            Vec3 last    = lastPlayerPos.get(id);

            // Travel is skipped while either player flag is set, but the position is still stored
            // below, so distance covered during that time is never added later.
            if (last != null && !player.m_150110_().f_35935_ && !player.m_21255_()) {
                double dist = Math.sqrt(
                        Math.pow(current.f_82479_ - last.f_82479_, 2) +
                        Math.pow(current.f_82481_ - last.f_82481_, 2)
                );
                if (dist > 0.001) {
                    // Only horizontal distance counts, in hundredths of a block. A move of 0.28
                    // blocks adds 28, so the 30000 threshold is 300 blocks.
                    s.travelCount += (int)(dist * 100);
                    if (s.travelCount >= 30000) {
                        // Subtracting instead of zeroing carries the overshoot into the next 300
                        // blocks. The save call is in the other branch only, and this branch calls
                        // addXp instead.
                        s.travelCount -= 30000;
                        SkillManager.addXp(player, 5, "exploration");
                    } else {
                        SkillManager.save(player);
                    }
                }
            }
            lastPlayerPos.put(id, current);
        }
    }

    /**
     * Below level 10 nothing is applied. Levels 10 to 29 use amplifier 0, and level 30 and above
     * use amplifier 1.
     */
    private static void maintainMiningHaste(ServerPlayer player, int mineLvl) {
        if (mineLvl < 10) return;
        int amplifier = mineLvl >= 30 ? 1 : 0;
        MobEffectInstance current = player.m_21124_(MobEffects.f_19598_);
        // The effect is reapplied at 220 ticks when it is missing, has under 40 ticks left, or has
        // the wrong amplifier, so it never runs out between ticks.
        if (current == null || current.m_19557_() < 40 || current.m_19564_() != amplifier) {
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19598_, 220, amplifier, true, false, true));
        }
    }

    // ── Fall Damage (Speed level 30+) ─────────────────────────────────────────

    @SubscribeEvent
    public void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        int speedLvl = SkillManager.get(player).level(Skill.SPEED);
        if (speedLvl < 30) return;

        // At level 35 the reduction is 0.30, so a 10-block fall counts as 7. Level 40 halves it,
        // and level 50 counts a quarter of it.
        float reduction = speedLvl >= 50 ? 0.75f
                        : speedLvl >= 40 ? 0.50f
                        : 0.30f;
        event.setDistance(event.getDistance() * (1f - reduction));
    }

    // ── Hurt: gear abilities; Adrenaline Rush below 20% HP (Health level 20+) ──

    @SubscribeEvent
    public void onPlayerHurt(LivingHurtEvent event) {
        // Weapon abilities run on the player's own attack only, not on a Thorns Aura reflection.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker && "player".equals(event.getSource().m_19385_()))
            ShopManager.triggerWeaponAbility(ShopManager.getAbility(attacker.m_21205_()), attacker, event.getEntity(), event);
        // Everything after this line applies only when the player is the one taking the hit.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (ShopManager.hasArmorAbility(player, GearAbility.THORNS_AURA)) ShopManager.triggerThornsAura(player, event);

        float hpAfter = player.m_21223_() - event.getAmount();
        // The threshold is 20% of max health. With 20 max, Second Wind and the rush fire only when
        // this hit would leave under 4.
        if (hpAfter >= player.m_21233_() * 0.2f) return; // not near death yet
        // Second Wind has no cooldown check in this method, so it runs on every hit that crosses
        // the threshold, before the Health level and cooldown checks.
        if (ShopManager.hasArmorAbility(player, GearAbility.SECOND_WIND)) ShopManager.triggerSecondWind(player);

        if (SkillManager.get(player).level(Skill.HEALTH) < 20) return;

        // Adrenaline cooldown: 6000 ticks (5 minutes at 20 TPS)
        long now = player.m_9236_().m_46467_();
        // A missing entry means the rush has not fired since the player logged in.
        Long last = adrenalinCooldown.get(player.m_20148_());
        // Time is measured on the player's current level, in ticks.
        if (last != null && (now - last) < 6000L) return;

        // Fire Adrenaline Rush
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_,    600, 1)); // Strength II
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_,  600, 1)); // Speed II
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_,600, 0)); // Resistance I
        player.m_7292_(new MobEffectInstance(MobEffects.f_19618_,      600, 1)); // Saturation II

        // The cooldown starts only when the rush actually fires.
        adrenalinCooldown.put(player.m_20148_(), now);

        player.m_5661_(
                Component.m_237113_("§c⚡ §lAdrenaline Rush! §r§c(30s – Strength II, Speed II, Resistance, Saturation)"),
                true);
    }

    // ── Food: shop food buffs, and the Eternal Steak comes back whole ─────────

    @SubscribeEvent
    public void onFoodEaten(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ShopManager.applyFoodBuff(player, event.getItem());
        // A copy of the eaten stack becomes the result, so the item stays in hand instead of being
        // used up.
        if (ShopManager.isInfiniteFood(event.getItem())) event.setResultStack(event.getItem().m_41777_());
    }

    // ── Mob Scaling ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Monster mob))       return;
        if (!(event.getLevel() instanceof ServerLevel sl))     return;

        CompoundTag data = mob.getPersistentData();
        // The flag is stored in the mob's persistent data, so a mob that joins a level again keeps
        // its first scaling instead of multiplying it again.
        if (data.m_128471_("heartbound_scaled"))              return;

        int wl = HeartboundState.get(sl.m_7654_()).worldLevel;
        // At world level 1 or below, the mob is left unscaled and unflagged, so it can still be
        // scaled if it joins again at a higher world level.
        if (wl <= 1)                                           return;

        AttributeInstance hp = mob.m_21051_(Attributes.f_22276_);
        if (hp != null) {
            // At world level 2, a base of 20 health becomes 30. Current health is set to match, so
            // the mob starts at full health.
            double scaled = hp.m_22115_() * getHealthMult(wl);
            hp.m_22100_(scaled);
            mob.m_21153_((float)scaled);
        }

        AttributeInstance dmg = mob.m_21051_(Attributes.f_22281_);
        if (dmg != null)
            dmg.m_22100_(dmg.m_22115_() * getDamageMult(wl));

        AttributeInstance spd = mob.m_21051_(Attributes.f_22279_);
        // Speed grows by 5% per level above 1, with no cap: 1.05 at level 2 and 1.25 at level 6.
        if (spd != null)
            spd.m_22100_(spd.m_22115_() * (1.0 + (wl - 1) * 0.05));

        data.m_128379_("heartbound_scaled", true);
    }

    /**
     * World levels 5 and above all use the default multipliers, 4.0 for health and 2.0 for damage.
     */
    private static double getHealthMult(int wl) {
        return switch(wl) { case 2->1.5; case 3->2.0; case 4->3.0; default->4.0; };
    }
    private static double getDamageMult(int wl) {
        return switch(wl) { case 2->1.25; case 3->1.5; case 4->1.75; default->2.0; };
    }
}

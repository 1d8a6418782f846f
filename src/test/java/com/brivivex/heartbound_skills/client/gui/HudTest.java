/*
 * Checks the mod's client HUD handlers by posting Forge render and tick events straight onto the
 * event bus, against a ForgeHost client whose GuiGraphics and Font record every string drawn. Each
 * test starts its own world and logs in Steve. Quest and world-level data reach the client only
 * through the networking sync calls, so those calls must run before rendering. Nameplate checks
 * mark frame boundaries with render-tick events, because a plate appears at most once per entity
 * per frame.
 */
package com.brivivex.heartbound_skills.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.brivivex.heartbound_skills.*;
import com.mojang.blaze3d.vertex.PoseStack;
import host.ForgeHost;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class HudTest {
    ForgeHost host;
    ServerPlayer p;
    Minecraft mc;
    Level level;

    void start(String world) {
        host = ForgeHost.start(world);
        p = host.login("Steve");
        mc = host.client;
        level = mc.f_91073_;
    }

    /**
     * Posts the Post event for one overlay layer on a fresh GuiGraphics and returns only what that
     * layer drew, so text from other layers never mixes in.
     */
    GuiGraphics after(VanillaGuiOverlay layer) {
        GuiGraphics g = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(g, layer.type()));
        return g;
    }

    @Test
    void questHudShowsEachActiveQuestAfterTheHotbarUnlessAScreenIsOpen() {
        start("quest-hud");
        assertEquals(List.of(), after(VanillaGuiOverlay.HOTBAR).drawn);
        PlayerQuests pq = QuestManager.get(p);
        Quest a = SkillScreenTest.quest(1, QuestType.KILL, "Zombies"), b = SkillScreenTest.quest(2, QuestType.KILL, "Husks");
        a.progress = 2;
        pq.active.addAll(List.of(a, b));
        HeartboundSkillsNetworking.syncQuests(p);

        // Progress comes from the quests' own values: a is at 2 of the goal of 3 set by
        // SkillScreenTest.quest, and b is untouched at 0.
        assertEquals(List.of("§6⚔ Kill Zombies", "2 / 3", "§6⚔ Kill Husks", "0 / 3"), after(VanillaGuiOverlay.HOTBAR).drawn);
        assertEquals(List.of(), after(VanillaGuiOverlay.CROSSHAIR).drawn);
        // Any open screen hides the quest list.
        mc.m_91152_(new SkillScreen());
        assertEquals(List.of(), after(VanillaGuiOverlay.HOTBAR).drawn);
    }

    List<String> plate(LivingEntity e, double x, double z) {
        e.m_6027_(x, 0, z);
        // Clears the shared font log first; the list returned is that same live log, so the next
        // plate call wipes it and each result must be checked at once.
        mc.f_91062_.drawn.clear();
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(e, new PoseStack(), new MultiBufferSource() {}));
        return mc.f_91062_.drawn;
    }

    void frame() { MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 0f)); }

    @Test
    void mobNameplatesShowNameHpAndWorldLevelOnceAFrameWhenNearAndInSight() {
        start("nameplates");
        HeartboundState.get(host.server).worldLevel = 3;
        HeartboundSkillsNetworking.sync(p);
        LivingEntity zombie = EntityType.f_20501_.m_20615_(level), cow = EntityType.f_20557_.m_20615_(level);
        zombie.m_21153_(10);
        frame();
        // Half of 20 health fills 7 of the 14 bar cells, and world level 3 prints as two digits.
        assertEquals(List.of("§f§lZombie", "§c❤ ", "▮".repeat(7), "▯".repeat(7), "⚔ Lv.03"), plate(zombie, 5, 0));
        // The same entity again in the same frame draws nothing.
        assertEquals(List.of(), plate(zombie, 5, 0));
        // A full-health cow shows only filled cells and no level line.
        assertEquals(List.of("§f§lCow", "§c❤ ", "▮".repeat(14)), plate(cow, 0, 5));
        class Neutral extends LivingEntity implements NeutralMob { Neutral(Level l) { super(EntityType.f_20557_, l); } }
        // A mob implementing NeutralMob also gets the level line; at full health the line sits at
        // index 3 because there is no run of empty cells.
        assertEquals("⚔ Lv.03", plate(new Neutral(level), 0, 6).get(3));

        frame();
        // At 33 blocks away no plate is drawn.
        assertEquals(List.of(), plate(zombie, 33, 0));
        frame();
        // The stone at (2, 1, 0) cuts the view toward x = 5; at (0, 0, -5) the zombie is seen
        // again and all five lines return.
        level.setBlock(new BlockPos(2, 1, 0), Blocks.STONE.m_49966_());
        assertEquals(List.of(), plate(zombie, 5, 0));
        frame();
        assertEquals(5, plate(zombie, 0, -5).size());
    }

    List<String> lookAt(BlockPos pos, int ticks) {
        // Aims the crosshair at the block and runs that many client ticks before reading the
        // crosshair layer.
        mc.f_91077_ = new BlockHitResult(pos, false);
        for (int i = 0; i < ticks; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        return after(VanillaGuiOverlay.CROSSHAIR).drawn;
    }

    int miningBar() {
        // Finds the fill drawn in the bar's colour and returns its width, or 0 when no bar is
        // drawn.
        return after(VanillaGuiOverlay.CROSSHAIR).fills.stream().filter(f -> f[4] == 0xFFE8A83C)
                .mapToInt(f -> f[2] - f[0]).findFirst().orElse(0);
    }

    @Test
    void lookingAtNamesBlockOrItemWithItsModAndFillsTheMiningBar() {
        start("looking-at");
        BlockPos stone = new BlockPos(3, 1, 0), ore = new BlockPos(3, 2, 0), rune = new BlockPos(3, 3, 0);
        level.setBlock(stone, Blocks.STONE.m_49966_());
        level.setBlock(ore, Blocks.IRON_ORE.m_49966_());
        // Registered under the mod's namespace, so its label names Heartbound Skills instead of
        // Minecraft.
        level.setBlock(rune, ForgeRegistries.BLOCKS.register("heartbound_skills:rune", new Block("Rune", 1f, null)).m_49966_());
        assertEquals(List.of("Stone", "§oMinecraft"), lookAt(stone, 0));
        assertEquals(List.of("Rune", "§oHeartbound Skills"), lookAt(rune, 0));
        mc.f_91077_ = new EntityHitResult(new ItemEntity(level, 0, 0, 0, new ItemStack(Items.f_42405_)));
        assertEquals(List.of("Wheat", "§oMinecraft"), after(VanillaGuiOverlay.CROSSHAIR).drawn);

        // Holding attack is what makes looking at a block fill the bar.
        mc.f_91066_.f_92096_.setDown(true);
        lookAt(stone, 10); // 10 ticks of 1/45 fill 80 * 0.222 px
        // 80 x 10 / 45 = 17.8, truncated to 17.
        assertEquals(17, miningBar());
        lookAt(ore, 10); // a new block starts over: 10 ticks of 1/90
        // 80 x 10 / 90 = 8.9, truncated to 8; the ore's bar does not carry over the stone's
        // progress.
        assertEquals(8, miningBar());
    }
}

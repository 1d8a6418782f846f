/*
 * Client-only Forge handlers draw a floating label over each non-player entity within 32 blocks
 * that the player can see: its name, a heart with a text HP bar, and for monsters and neutral mobs
 * the shared world level taken from ClientSkillData. A set of entity ids is cleared at the start
 * of each render tick and filled as labels are drawn, so an entity rendered more than once in a
 * frame gets only one label. Each label is drawn in world space with the entity's pose stack,
 * turned to face the camera.
 */
package com.brivivex.heartbound_skills.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.brivivex.heartbound_skills.ClientSkillData;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Renders a floating name and HP bar above nearby non-player entities using
 * text characters (▮ / ▯). Monsters and neutral mobs also get a world-level label.
 */
@Mod.EventBusSubscriber(modid = "heartbound_skills", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MobLevelRenderer {

    /**
     * BAR_LEN is the number of bar characters; MAX_DIST_SQ is compared with squared distance, 32 ×
     * 32 = 1024.
     */
    private static final int   BAR_LEN      = 14;
    private static final float SCALE        = 0.024f;
    private static final double MAX_DIST_SQ = 1024.0; // 32 blocks

    /**
     * Shared between the two handlers; without the clear at START, an entity labelled once would
     * never be labelled again.
     */
    private static final Set<Integer> renderedThisFrame = new HashSet<>();

    @SubscribeEvent
    public static void onRenderTickStart(TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.START) renderedThisFrame.clear();
    }

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();
        if (entity instanceof Player) return;
        // add returns false for an id already in the set, which ends duplicate draws in the same
        // frame.
        if (!renderedThisFrame.add(entity.m_19879_())) return; // draw once per entity per frame

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        if (mc.f_91074_.m_20280_(entity) > MAX_DIST_SQ) return;
        if (!hasLineOfSight(mc, entity)) return;

        boolean showLevel = entity instanceof Monster || entity instanceof NeutralMob;

        String  name     = entity.m_5446_().getString();
        float   health   = entity.m_21223_();
        float   maxHP    = entity.m_21233_();
        // Example: 14 of 20 HP gives 0.7, round(9.8) = 10 filled and 4 empty segments, in the top
        // colour band; a max HP of 0 gives an all-empty bar.
        float   pct      = maxHP > 0 ? Math.max(0f, Math.min(1f, health / maxHP)) : 0f;
        int     filled   = Math.round(pct * BAR_LEN);
        // Filled and empty segments of the HP bar
        String  barF     = "▮".repeat(filled);
        String  barE     = "▯".repeat(BAR_LEN - filled);
        int     hpColor  = hpColor(pct);

        int     worldLvl = ClientSkillData.worldLevel;
        // The level is zero-padded to two digits, e.g. 3 becomes "⚔ Lv.03".
        String  levelStr = String.format("⚔ Lv.%02d", worldLvl);
        int     lvlColor = levelColor(worldLvl);

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buf = event.getMultiBufferSource();
        Font font = mc.f_91062_;

        // The push here is paired with the pop at the end; every early return happens before it,
        // so the stack stays balanced.
        poseStack.m_85836_();
        // The label sits 0.30 above the entity's height, turns to face the camera, and the
        // negative X and Y scale flips the font's y-down layout so text reads upright.
        poseStack.m_85837_(0, entity.m_20206_() + 0.30, 0);
        poseStack.m_252781_(mc.m_91290_().m_253208_());
        poseStack.m_85841_(-SCALE, -SCALE, SCALE);

        Matrix4f mat   = poseStack.m_85850_().m_252922_();
        int  light = 0xF000F0;
        int  bg    = 0xE6140B07;

        // Layout: with level label → name -20, bar -10, label 1;
        //         without          → name -10, bar 0
        float yName  = showLevel ? -20f : -10f;
        float yBar   = showLevel ? -10f :   0f;
        float yLevel = 1f;

        drawCentered(font, mat, buf, bg, light, "§f§l" + name, yName, 0xFFFFFFFF);

        // The heart and both bar parts are placed left to right from startX, so the whole line is
        // centered; the empty part starts after the filled part's width.
        float heartW     = font.m_92895_("❤ ");
        float totalW     = heartW + font.m_92895_(barF + barE);
        float startX     = -totalW / 2f;
        font.m_271703_("§c❤ ", startX, yBar, 0xFFFF4444, false, mat, buf,
                Font.DisplayMode.NORMAL, bg, light);
        // Each bar part is drawn only when non-empty, e.g. full health draws no empty part.
        if (!barF.isEmpty())
            font.m_271703_(barF, startX + heartW,              yBar, hpColor,
                    false, mat, buf, Font.DisplayMode.NORMAL, bg, light);
        if (!barE.isEmpty())
            font.m_271703_(barE, startX + heartW + font.m_92895_(barF), yBar, 0xFF333333,
                    false, mat, buf, Font.DisplayMode.NORMAL, bg, light);

        if (showLevel)
            drawCentered(font, mat, buf, bg, light, levelStr, yLevel, lvlColor);

        poseStack.m_85849_();
    }

    private static void drawCentered(Font f, Matrix4f mat,
                                     MultiBufferSource buf, int bg, int light,
                                     String text, float y, int color) {
        float x = -f.m_92895_(text) / 2f;
        f.m_271703_(text, x, y, color, false, mat, buf,
                Font.DisplayMode.NORMAL, bg, light);
    }

    // ── Helpers ───────────────────────────────────────────────────────

    private static boolean hasLineOfSight(Minecraft mc, LivingEntity target) {
        // Casts a ray from eye to eye against block visual shapes, ignoring fluids; only a MISS,
        // meaning no block in between, lets the label draw.
        if (mc.f_91074_ == null) return false;
        Vec3 from = mc.f_91074_.m_146892_();
        Vec3 to   = target.m_146892_();
        HitResult hit = mc.f_91074_.m_9236_().m_45547_(
                new ClipContext(from, to, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, mc.f_91074_));
        return hit.m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Boundaries fall to the lower band: exactly 0.6 gives the middle colour and exactly 0.3 the
     * last.
     */
    private static int hpColor(float pct) {
        if (pct > 0.6f) return 0xFF55FF55; // green
        if (pct > 0.3f) return 0xFFFFFF55; // yellow
        return              0xFFFF4444; // red
    }

    /**
     * Only levels 1 to 4 have their own colour; 5 and any other value use the default.
     */
    private static int levelColor(int lvl) {
        return switch (lvl) {
            case 1  -> 0xFFAAAAAA;
            case 2  -> 0xFF55FF55;
            case 3  -> 0xFFFFFF55;
            case 4  -> 0xFFFF9900;
            default -> 0xFFFF4444;
        };
    }
}

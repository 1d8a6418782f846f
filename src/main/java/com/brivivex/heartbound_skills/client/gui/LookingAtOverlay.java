/*
 * Client-only Forge handlers: the tick handler builds up mining progress for the block under the
 * crosshair, and the render handler draws a centered name box for the targeted block or dropped
 * item, with a bar below it. The two handlers share state only through miningProgress and
 * lastMiningPos. Progress is cleared whenever the player stops mining, has no world, or moves to
 * another block, so the bar always starts from zero on a new target.
 */
package com.brivivex.heartbound_skills.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Shows a "looking at" box at the top of the screen,
 * with a block-mining progress bar below it.
 */
@Mod.EventBusSubscriber(modid = "heartbound_skills", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LookingAtOverlay {

    /**
     * Colours are packed 0xAARRGGBB values passed to the GuiGraphics fill and text calls.
     */
    private static final int C_BG     = 0xD8140B07;
    private static final int C_BORDER = 0xFFFFAA00;
    private static final int C_NAME   = 0xFFFFFFFF;
    private static final int C_MOD    = 0xFFAAAAAA;

    /**
     * Stays within 0 to 1. lastMiningPos is null whenever no mining is going on, so the first
     * mined block always counts as a new target.
     */
    private static float     miningProgress = 0f;
    private static BlockPos  lastMiningPos  = null;

    // ── Mining progress tracking ─────────────────────────────────────────

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so progress grows once per client tick and not twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Clearing here keeps stale progress from showing after leaving a world.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91066_ == null) {
            miningProgress = 0f; lastMiningPos = null; return;
        }

        // All three conditions must hold in the same tick; if any fails, the reset below means
        // releasing and pressing again starts over.
        boolean mining = mc.f_91066_.f_92096_.m_90857_()
                && !mc.f_91074_.m_7500_()
                && mc.f_91077_ instanceof BlockHitResult bhr && bhr.m_6662_() == HitResult.Type.BLOCK;

        if (!mining) { miningProgress = 0f; lastMiningPos = null; return; }

        BlockPos pos = ((BlockHitResult) mc.f_91077_).m_82425_();
        // Moving the crosshair to another block restarts progress at zero and records the new
        // position.
        if (!pos.equals(lastMiningPos)) { miningProgress = 0f; lastMiningPos = pos; }

        BlockState state = mc.f_91073_.m_8055_(pos);
        // Progress is zeroed for this state but lastMiningPos is kept, so the position check above
        // does not fire again.
        if (state.m_60795_()) { miningProgress = 0f; return; }

        // The block state supplies a per-tick fraction for this player, e.g. 0.05 per tick fills
        // the bar after 20 ticks, after which the clamp keeps it at 1.
        miningProgress += state.m_60625_(mc.f_91074_, mc.f_91073_, pos);
        if (miningProgress > 1f) miningProgress = 1f;
    }

    // ── Overlay render ───────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // Drawing only after the crosshair layer gives one box per frame instead of one per
        // overlay layer.
        if (event.getOverlay() != VanillaGuiOverlay.CROSSHAIR.type()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91077_ == null) return;
        if (mc.f_91080_ != null) return;

        String name = null, modId = null;

        // Only block hits and dropped-item entities are named; any other entity leaves name null,
        // so nothing is drawn.
        if (mc.f_91077_ instanceof BlockHitResult bhr && bhr.m_6662_() == HitResult.Type.BLOCK) {
            BlockPos pos = bhr.m_82425_();
            BlockState state = mc.f_91073_.m_8055_(pos);
            if (!state.m_60795_()) {
                ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
                // The registry key's namespace becomes the mod id, later turned into a display
                // name.
                if (key != null) { name = state.m_60734_().m_49954_().getString(); modId = key.m_135827_(); }
            }
        } else if (mc.f_91077_ instanceof EntityHitResult ehr
                && ehr.m_82443_() instanceof ItemEntity itemEntity) {
            ItemStack stack = itemEntity.m_32055_();
            if (!stack.m_41619_()) {
                ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                if (key != null) { name = stack.m_41786_().getString(); modId = key.m_135827_(); }
            }
        }

        // Nothing is drawn without a name; this also hides the mining bar, which is only drawn
        // with the box.
        if (name == null) return;
        String modName = modDisplayName(modId);

        GuiGraphics graphics = event.getGuiGraphics();
        int screenW = mc.m_91268_().m_85445_();

        int nameW = mc.f_91062_.m_92895_(name);
        int modW  = mc.f_91062_.m_92895_(modName);
        // The box fits the wider line plus 8 px on each side, e.g. a 60 px name and 40 px mod name
        // give a 76 px box, centered by x.
        int boxW  = Math.max(nameW, modW) + 16;
        int boxH  = 28;
        int x     = screenW / 2 - boxW / 2;
        int y     = 4;

        // Tooltip box
        graphics.m_280509_(x, y, x + boxW, y + boxH, C_BG);
        // The four one-pixel edges are drawn over the filled background, so the border stays
        // visible.
        graphics.m_280509_(x, y,          x + boxW, y + 1,        C_BORDER);
        graphics.m_280509_(x, y + boxH-1, x + boxW, y + boxH,     C_BORDER);
        graphics.m_280509_(x,         y, x + 1,         y + boxH, C_BORDER);
        graphics.m_280509_(x + boxW-1, y, x + boxW,     y + boxH, C_BORDER);

        graphics.m_280137_(mc.f_91062_, name,         screenW / 2, y + 5,  C_NAME);
        graphics.m_280137_(mc.f_91062_, "§o" + modName, screenW / 2, y + 16, C_MOD);

        // ── Mining progress bar ──────────────────────────────────────────
        if (miningProgress > 0f) {
            int barW = 80, barH = 6;
            int barX = screenW / 2 - barW / 2;
            int barY = y + boxH + 4;

            // Frame
            graphics.m_280509_(barX - 2, barY - 2, barX + barW + 2, barY + barH + 2, C_BG);
            graphics.m_280509_(barX,     barY,     barX + barW,     barY + barH,     0xFF3A2A1A);

            // Fill
            int fillW = (int)(barW * miningProgress);
            if (fillW > 0) {
                graphics.m_280509_(barX, barY, barX + fillW, barY + barH, 0xFFE8A83C);
            }

        }
    }

    /**
     * A null id gives "Unknown", "minecraft" is named directly, and any other id uses the loaded
     * mod's display name or falls back to the raw id.
     */
    private static String modDisplayName(String modId) {
        if (modId == null) return "Unknown";
        if (modId.equals("minecraft")) return "Minecraft";
        return ModList.get().getModContainerById(modId)
                .map(c -> c.getModInfo().getDisplayName())
                .orElse(modId);
    }
}

/*
 * Draws one panel per entry in ClientQuestData.active after the hotbar layer, stacked from the
 * top-left corner, with the quest name, a progress bar and a "progress / goal" label. It keeps no
 * state of its own and reads each quest's fields every frame. Nothing is drawn while the list is
 * empty, without a player, or while mc.f_91080_ is set.
 */
package com.brivivex.heartbound_skills.client.gui;

import com.brivivex.heartbound_skills.ClientQuestData;
import com.brivivex.heartbound_skills.Quest;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shows the active kill quests as small HUD panels stacked in the top-left corner of the screen.
 */
@Mod.EventBusSubscriber(modid = "heartbound_skills", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class QuestPopupOverlay {

    private static final int C_BORDER = 0xFF5A3C14;
    private static final int C_BG     = 0xB0140B07;
    private static final int C_GOLD   = 0xFFFFD700;
    private static final int C_CREAM  = 0xFFF0E8D0;

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;
        if (ClientQuestData.active.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null) return;

        GuiGraphics g = event.getGuiGraphics();
        // y moves down by one panel per quest, with no limit on how many are stacked.
        int x = 6, y = 6;
        int w = 132;

        for (Quest quest : ClientQuestData.active) {
            int h = 24;
            g.m_280509_(x, y, x + w, y + h, C_BG);
            g.m_280656_(x, x + w,       y,         C_BORDER);
            g.m_280656_(x, x + w,       y + h,     C_BORDER);
            g.m_280315_(x,       y, y + h, C_BORDER);
            g.m_280315_(x + w,   y, y + h, C_BORDER);

            // Quest name
            g.m_280056_(mc.f_91062_, "§6⚔ Kill " + quest.displayName, x + 4, y + 3, C_GOLD, false);

            // Progress bar
            int barX1 = x + 4, barX2 = x + w - 4;
            int barY1 = y + 14, barY2 = y + 19;
            g.m_280509_(barX1, barY1, barX2, barY2, 0xFF0A0604);
            // A goal of 0 gives an empty bar, and progress beyond the goal is clamped to a full
            // bar.
            float pct = quest.goal > 0
                    ? Math.min(1f, (float) quest.progress / quest.goal) : 0f;
            // Two pixels are taken off so the fill stays inside the frame lines; example: 3 of 10
            // on the 122 px inner width gives 36 px.
            int fillPx = (int)((barX2 - barX1 - 2) * pct);
            if (fillPx > 0) g.m_280509_(barX1 + 1, barY1 + 1, barX1 + 1 + fillPx, barY2 - 1, 0xFFD08040);
            g.m_280656_(barX1, barX2, barY1, C_BORDER);
            g.m_280656_(barX1, barX2, barY2, C_BORDER);
            g.m_280315_(barX1, barY1, barY2, C_BORDER);
            g.m_280315_(barX2, barY1, barY2, C_BORDER);

            // Progress text inline
            String prog = quest.progress + " / " + quest.goal;
            g.m_280137_(mc.f_91062_, prog, (barX1 + barX2) / 2, barY1 + 1, C_CREAM);

            // The next panel starts 3 px below this one's bottom edge.
            y += h + 3;
        }
    }
}

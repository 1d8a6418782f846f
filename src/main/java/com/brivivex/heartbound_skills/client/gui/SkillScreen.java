/*
 * Draws a three-tab panel for skills, quests and a shop, and sends the player's clicks to the
 * server as packets through HeartboundSkillsNetworking.CHANNEL. m_7856_ creates the widgets once.
 * On every call, m_88315_ reads the static ClientSkillData, ClientQuestData and ClientShopData
 * caches, updates widget state and labels, then draws the left column and the right pane for the
 * current tab. The quest and shop action buttons are hand-drawn, so m_6375_ hit-tests them using
 * the same geometry as the draw methods. The fields tab, questSubTab and hoveredSkill tie drawing
 * and clicks together.
 */
package com.brivivex.heartbound_skills.client.gui;

import com.brivivex.heartbound_skills.ClientQuestData;
import com.brivivex.heartbound_skills.ClientShopData;
import com.brivivex.heartbound_skills.ClientSkillData;
import com.brivivex.heartbound_skills.CoinType;
import com.brivivex.heartbound_skills.HeartboundSkillsNetworking;
import com.brivivex.heartbound_skills.PlayerSkills;
import com.brivivex.heartbound_skills.Quest;
import com.brivivex.heartbound_skills.QuestType;
import com.brivivex.heartbound_skills.ShopOffer;
import com.brivivex.heartbound_skills.Skill;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;

public class SkillScreen extends Screen {

    /**
     * Frame size in pixels. Every position below is an offset from the centred origin sX,sY, so
     * changing W or H moves all hand-drawn parts and their click areas together.
     */
    private static final int W        = 355, H = 224;
    /**
     * Width of the left column. The divider is drawn at sX+LEFT_W, and every right-pane row starts
     * at pL = sX+LEFT_W+6.
     */
    private static final int LEFT_W   = 118;

    private static final int C_BG          = 0xFF0E0906;
    private static final int C_PANEL       = 0xFF140B07;
    private static final int C_PANEL2      = 0xFF1A1009;
    private static final int C_BORDER_OUT  = 0xFF5A3C14;
    private static final int C_BORDER_IN   = 0xFFC8A844;
    private static final int C_GOLD        = 0xFFFFD700;
    private static final int C_CREAM       = 0xFFF0E8D0;
    private static final int C_MUTED       = 0xFF9A7A50;

    /**
     * Its order is the Skill ordinal order that ICONS, ACCENT, BG_TINT, ENTRY_Y and DESC are
     * indexed by. Those arrays hold five entries, so a sixth Skill constant would index past them.
     */
    private static final Skill[] SKILLS    = Skill.values();
    private static final ItemStack[] ICONS = {
        new ItemStack(Items.f_42436_),       new ItemStack(Items.f_42385_),
        new ItemStack(Items.f_42383_), new ItemStack(Items.f_42402_),
        new ItemStack(Items.f_42405_)
    };
    /**
     * ACCENT also colours things other than skills: index 2 is used for kill quests and quest
     * progress, index 4 for sell quests, and several entries for stat values.
     */
    private static final int[] ACCENT     = { 0xFFFF4444, 0xFFAAAAAA, 0xFFD08040, 0xFF40C0FF, 0xFF40FF40 };
    private static final int[] BG_TINT    = { 0xFF2A1010, 0xFF1C1C1C, 0xFF2A1B0D, 0xFF0D1F2A, 0xFF0D2A0D };
    /**
     * Top offsets of the five row slots shared by the skill, quest and shop lists. Their count
     * also caps how many quests or offers are drawn and clickable, so a sixth pool entry is
     * neither shown nor hit-tested.
     */
    private static final int[] ENTRY_Y    = { 43, 79, 115, 151, 184 };
    private static final int   ENTRY_H    = 33;

    /**
     * Overlay text per skill in ordinal order, with § formatting codes inline. A lone " " entry
     * becomes a 4 px gap in drawDescriptionOverlay instead of a text line.
     */
    private static final String[][] DESC = {
        { "§6❤ Health","§7Start: 10 HP (half)","§7+2 HP per Level","§7Max: 110 HP total"," ","§e✦ Adrenaline §8(Lv 20+)","§7Below 20% HP:","§a - Strength II","§b - Speed II","§9 - Resistance I","§2 - Saturation II","§7Duration: 30 sec.","§8Cooldown: 5 min." },
        { "§7⛏ Mining","§e✦ Haste Effect:","§7Lv 10 → Haste I","§7Lv 30 → Haste II"," ","§e✦ Bonus Drops:","§7Lv  5 → 20%","§7Lv 10 → 25%","§7Lv 20 → 30%","§7Lv 40 → 40%","§7Lv 50 → 50%" },
        { "§c⚔ Combat","§7+1 Armor per 2 Lv"," ","§e✦ World Level:","§7Lv 10 → World 2","§7Lv 20 → World 3","§7Lv 30 → World 4","§7Lv 40 → World 5"," ","§8Stronger mobs globally!" },
        { "§b💨 Speed","§7+0.2% Speed/Level"," ","§e✦ Fall Damage:","§7Lv 30 → -30%","§7Lv 40 → -50%","§7Lv 50 → -75%" },
        { "§a🌾 Farming","§7Double Harvest","§7(fully grown crops)"," ","§e✦ Chance:","§7Lv  5 → 20%","§7Lv 10 → 25%","§7Lv 20 → 30%","§7Lv 40 → 40%","§7Lv 50 → 50%" }
    };

    private enum Tab { SKILLS, QUESTS, SHOP }
    private enum QuestSubTab { AVAILABLE, ACTIVE }

    /**
     * Switched only by the tab button lambdas and read on every draw and click, so a change shows
     * on the next frame without rebuilding widgets.
     */
    private Tab       tab           = Tab.SKILLS;
    private QuestSubTab questSubTab = QuestSubTab.AVAILABLE;
    /**
     * Recomputed at the start of each draw from the mouse position, then read by drawSkillEntry
     * and the overlay later in the same frame.
     */
    @Nullable private Skill hoveredSkill = null;

    /**
     * One per skill, the same count the parallel arrays assume.
     */
    private final Button[] skillButtons = new Button[SKILLS.length];

    private Button resetButton;
    private Button tabSkillsBtn, tabQuestsBtn, tabShopBtn;
    private Button subAvailableBtn, subActiveBtn;

    public SkillScreen() { super(Component.m_237113_("Heartbound Skills")); }

    /**
     * Creates five "+" buttons in the skill rows, the reset button in the left column, three tab
     * buttons above the frame and two quest sub-tab buttons under the right title. All of them are
     * added at once, because m_88315_ shows or hides them per frame.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        int sX = (f_96543_ - W) / 2, sY = (f_96544_ - H) / 2;
        for (int i = 0; i < SKILLS.length; i++) {
            final Skill sk = SKILLS[i];
            // The +8 centres the 16 px button in the 33 px row: 8 + 16 + 9 = 33.
            int btnY = sY + ENTRY_Y[i] + 8;
            // The lambda captures the per-iteration sk rather than i, so each button always sends
            // its own skill.
            skillButtons[i] = Button.m_253074_(Component.m_237113_("+"),
                    b -> HeartboundSkillsNetworking.CHANNEL.sendToServer(new HeartboundSkillsNetworking.SpendSkillPacket(sk)))
                .m_252987_(sX + W - 22, btnY, 16, 16).m_253136_();
            m_142416_(skillButtons[i]);
        }
        resetButton = Button.m_253074_(Component.m_237113_("§cReset"),
                b -> HeartboundSkillsNetworking.CHANNEL.sendToServer(new HeartboundSkillsNetworking.ResetSkillsPacket()))
            .m_252987_(sX + 24, sY + 192, 70, 14).m_253136_();
        m_142416_(resetButton);

        // Tab buttons sit 18 px above the frame and 72 px apart: 70 px wide plus a 2 px gap.
        tabSkillsBtn = Button.m_253074_(Component.m_237113_("Skills"), b -> tab = Tab.SKILLS)
            .m_252987_(sX, sY -18, 70, 16).m_253136_();
        tabQuestsBtn = Button.m_253074_(Component.m_237113_("Quests"), b -> tab = Tab.QUESTS)
            .m_252987_(sX + 72, sY -18, 70, 16).m_253136_();
        tabShopBtn = Button.m_253074_(Component.m_237113_("Shop"), b -> tab = Tab.SHOP)
            .m_252987_(sX + 144, sY -18, 70, 16).m_253136_();
        m_142416_(tabSkillsBtn);
        m_142416_(tabQuestsBtn);
        m_142416_(tabShopBtn);

        // The sub-tabs are created whatever the tab is, and are shown only while the Quests tab is
        // selected.
        int subY = sY + 15;
        subAvailableBtn = Button.m_253074_(Component.m_237113_("Available"), b -> questSubTab = QuestSubTab.AVAILABLE)
            .m_252987_(sX + LEFT_W + 6, subY, 90, 14).m_253136_();
        subActiveBtn = Button.m_253074_(Component.m_237113_("Active"), b -> questSubTab = QuestSubTab.ACTIVE)
            .m_252987_(sX + LEFT_W + 100, subY, 90, 14).m_253136_();
        m_142416_(subAvailableBtn);
        m_142416_(subActiveBtn);
    }

    /**
     * Draws in a fixed order: frame, left column, right pane, then the widgets, then the
     * description overlay so it covers everything. All values come fresh from the client caches on
     * each call.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Hintergrund ganz am Anfang
        this.m_280273_(g);

        // Same centring formula as in m_7856_ and m_6375_. All three must agree, or the drawn
        // buttons and their click areas drift apart.
        int sX = (f_96543_ - W) / 2, sY = (f_96544_ - H) / 2;
        int hLv=ClientSkillData.levels[Skill.HEALTH.ordinal()], mLv=ClientSkillData.levels[Skill.MINING.ordinal()];
        int cLv=ClientSkillData.levels[Skill.COMBAT.ordinal()], sLv=ClientSkillData.levels[Skill.SPEED.ordinal()];
        int fLv=ClientSkillData.levels[Skill.FARMING.ordinal()];
        
        // Kept in Skill ordinal order so that lvls[i] lines up with SKILLS[i] and skillButtons[i].
        int[] lvls = {hLv, mLv, cLv, sLv, fLv};
        int totalLvl = hLv+mLv+cLv+sLv+fLv;
        int xp = ClientSkillData.xp, nextXp = ClientSkillData.next, unspent = ClientSkillData.unspent;
        int defPts = ClientSkillData.defensePoints, bonusHp = ClientSkillData.bonusHp;

        boolean onSkillsTab = tab == Tab.SKILLS;
        boolean onQuestsTab = tab == Tab.QUESTS;
        boolean onShopTab   = tab == Tab.SHOP;

        // UI Button Sichtbarkeit
        for (int i=0; i<SKILLS.length; i++) {
            // A "+" is off when no points are unspent or when its skill has reached
            // PlayerSkills.MAX_SKILL_LEVEL. For example, with 0 unspent every f_93623_ is false.
            skillButtons[i].f_93623_ = unspent>0 && lvls[i]<PlayerSkills.MAX_SKILL_LEVEL;
            skillButtons[i].f_93624_ = onSkillsTab;
        }

        // Hover Logik
        hoveredSkill = null;
        if (onSkillsTab) {
            int pL = sX+LEFT_W+6;
            for (int i=0; i<SKILLS.length; i++) {
                // Hit box of the "[?]" marker. It starts 12 px past the width of the skill name
                // and is 8 px tall, and it must match the qX computed in drawSkillEntry.
                int qX = pL+24+f_96547_.m_92895_(SKILLS[i].display)+12, qY = sY+ENTRY_Y[i]+5, qW = f_96547_.m_92895_("[?]");
                if (mx>=qX && mx<=qX+qW && my>=qY && my<=qY+8) hoveredSkill = SKILLS[i];
            }
        }
        // The reset button lies inside the area the description overlay covers, so it is hidden
        // while an overlay is shown.
        resetButton.f_93624_ = onSkillsTab && hoveredSkill==null;

        // Labels are rebuilt every frame so that only the selected tab is drawn in bold yellow.
        tabSkillsBtn.m_93666_(Component.m_237113_(onSkillsTab?"§e§lSkills":"§7Skills"));
        tabQuestsBtn.m_93666_(Component.m_237113_(onQuestsTab?"§e§lQuests":"§7Quests"));
        tabShopBtn.m_93666_(Component.m_237113_(onShopTab?"§e§lShop":"§7Shop"));
        subAvailableBtn.f_93624_ = onQuestsTab; subActiveBtn.f_93624_ = onQuestsTab;
        subAvailableBtn.m_93666_(Component.m_237113_(questSubTab==QuestSubTab.AVAILABLE?"§e§lAvailable":"§7Available"));
        subActiveBtn.m_93666_(Component.m_237113_(questSubTab==QuestSubTab.ACTIVE?"§e§lActive":"§7Active"));

        // ALLES ZEICHNEN (Vordergrund) 

        // Äußerer Rand
        drawRpgPanel(g, sX, sY, sX+W, sY+H, C_BG);
        g.m_280056_(f_96547_, "◆", sX+4, sY+3, C_GOLD, false); g.m_280056_(f_96547_, "◆", sX+W-11, sY+3, C_GOLD, false);
        g.m_280056_(f_96547_, "◆", sX+4, sY+H-11, C_GOLD, false); g.m_280056_(f_96547_, "◆", sX+W-11, sY+H-11, C_GOLD, false);
        // Two 1 px lines in different shades form the column divider.
        g.m_280509_(sX+LEFT_W,sY+2,sX+LEFT_W+1,sY+H-2,C_BORDER_OUT); g.m_280509_(sX+LEFT_W+1,sY+2,sX+LEFT_W+2,sY+H-2,C_BORDER_IN);

        // Linke Spalte (Spielermodell & Stats)
        if (!onQuestsTab && !onShopTab) {
            // While a description is hovered, the left column is skipped here because
            // drawDescriptionOverlay paints over it after the widgets are drawn.
            if (hoveredSkill==null) {
                drawRpgTitle(g, "◆ You ◆", sX+LEFT_W/2, sY+5, C_GOLD);
                drawRpgPanel(g, sX+7, sY+17, sX+LEFT_W-7, sY+88, 0xFF000000);
                
                Player player = Minecraft.m_91087_().f_91074_;
                if (player != null) {
                    int px = sX + LEFT_W / 2;
                    int py = sY + 84;
                    int size = 28;
                    
                    // The mouse offset from the model's anchor point drives its pose. With the
                    // mouse 40 px left of px, tx is 40 and atan(1) is about 0.785, giving a body
                    // yaw of about 195.7 and a head yaw of about 211.4.
                    float tx = px - mx;
                    float ty = py - my;
                    float yRotRad = (float)Math.atan(tx / 40.0F);
                    float xRotRad = (float)Math.atan(ty / 40.0F);
                    
                    // These rotations belong to the live client player, so they are saved here and
                    // written back after drawing. Without the restore, the player's own body and
                    // head would stay turned.
                    float oldYBodyRot = player.f_20883_;
                    float oldYRot = player.m_146908_();
                    float oldXRot = player.m_146909_();
                    float oldYHeadRot = player.f_20885_;
                    float oldYHeadRotO = player.f_20886_;
                    
                    player.f_20883_ = 180.0F + yRotRad * 20.0F;
                    player.m_146922_(180.0F + yRotRad * 40.0F);
                    player.m_146926_(-xRotRad * 20.0F);
                    player.f_20885_ = player.m_146908_();
                    player.f_20886_ = player.m_146908_();
                    
                    // The m_280588_ and m_280618_ pair brackets the model draw with the rectangle
                    // one pixel inside the black panel's border.
                    g.m_280588_(sX+8, sY+18, sX+LEFT_W-8, sY+87);
                    
                    InventoryScreen.m_280432_(
                        g, px, py, size,
                        new Quaternionf().rotateZ((float)Math.PI),
                        null, player
                    );
                    
                    g.m_280618_();
                    
                    player.f_20883_ = oldYBodyRot;
                    player.m_146922_(oldYRot);
                    player.m_146926_(oldXRot);
                    player.f_20885_ = oldYHeadRot;
                    player.f_20886_ = oldYHeadRotO;
                }

                drawRpgPanel(g, sX+7, sY+90, sX+LEFT_W-7, sY+105, C_PANEL2);
                g.m_280056_(f_96547_, "Level", sX+12, sY+95, C_CREAM, false);
                String lvlTxt = String.valueOf(totalLvl);
                g.m_280056_(f_96547_, lvlTxt, sX+LEFT_W-13-f_96547_.m_92895_(lvlTxt), sY+95, C_GOLD, false);

                drawRpgPanel(g, sX+7, sY+107, sX+LEFT_W-7, sY+212, C_PANEL);
                int hx = sX+LEFT_W/2;
                g.m_280653_(f_96547_, Component.m_237113_("Stats").m_130940_(ChatFormatting.BOLD), hx, sY+110, C_GOLD);
                g.m_280656_(sX+10, hx-16, sY+115, C_BORDER_OUT); g.m_280656_(hx+17, sX+LEFT_W-11, sY+115, C_BORDER_OUT);
                g.m_280656_(sX+10, sX+LEFT_W-11, sY+120, C_BORDER_IN);

                // The row order differs from Skill order, so icons and colours are picked by hand
                // per row. Health shows hLv*2+bonusHp; for example, level 10 with 4 bonus gives
                // 24.
                int[] statVals   = { cLv, mLv, defPts, hLv*2+bonusHp, sLv };
                String[] statLbl = { "Combat", "Mining", "Defense", "Health", "Speed" };
                int[] statCol    = { ACCENT[2], ACCENT[1], 0xFF80A0FF, ACCENT[0], ACCENT[3] };
                ItemStack[] sIcons = { new ItemStack(Items.f_42383_), new ItemStack(Items.f_42385_), new ItemStack(Items.f_42740_), new ItemStack(Items.f_42436_), new ItemStack(Items.f_42402_) };
                // Rows are 13 px apart starting at sY+124. Rows 0, 2 and 4 get a faint translucent
                // stripe, and values are right-aligned 13 px inside the column.
                for (int i=0; i<5; i++) { int sy = sY+124+i*13; if(i%2==0) g.m_280509_(sX+9,sy-1,sX+LEFT_W-9,sy+9,0x0EFFFFFF); renderScaledItem(g, sIcons[i], sX+10, sy-1, 0.65f); g.m_280056_(f_96547_, statLbl[i], sX+22, sy, C_CREAM, false); String val = String.valueOf(statVals[i]); g.m_280056_(f_96547_, val, sX+(LEFT_W-13-f_96547_.m_92895_(val)), sy, statCol[i], false); }
                g.m_280656_(sX+10, sX+LEFT_W-11, sY+188, C_BORDER_OUT);
            }
        } else {
            // The Quests and Shop tabs share the wallet panel in the left column.
            drawWalletPanel(g, sX, sY);
        }

        // Rechte Seite vorzeichnen (Überschriften, Balken etc.)
        if (onQuestsTab) {
            drawRpgTitle(g, "✦ Quests & Trading ✦", sX+LEFT_W+(W-LEFT_W)/2, sY+5, C_GOLD);
            drawQuestList(g, sX, sY); 
        } else if (onShopTab) {
            drawRpgTitle(g, "✦ Item Shop ✦", sX+LEFT_W+(W-LEFT_W)/2, sY+5, C_GOLD);
            // A value of 0 gives "Restocks today!", 1 gives the singular "in 1 day", and any other
            // count, such as 3, gives "in 3 days".
            String restock = ClientShopData.daysUntilRefresh==0 ? "§6Restocks today!" : (ClientShopData.daysUntilRefresh==1 ? "§7Restocks §fin 1 day" : "§7Restocks §fin "+ClientShopData.daysUntilRefresh+" days");
            g.m_280137_(f_96547_, restock, sX+LEFT_W+(W-LEFT_W)/2, sY+17, 0xFFCCCCCC);
            drawShopList(g, sX, sY, mx, my);
        } else {
            drawRpgTitle(g, "⚔ Heartbound Skills ⚔", sX+LEFT_W+(W-LEFT_W)/2, sY+5, C_GOLD);
            int xpL=sX+LEFT_W+7, xpR=sX+W-26;
            // The nextXp guard avoids dividing by zero. The bar spans 204 px, from sX+125 to
            // sX+329, so 50 of 200 XP fills 51 px.
            int xpFill = nextXp>0 ? (int)((xpR-xpL)*((float)xp/nextXp)) : 0;
            drawRpgBar(g, xpL, sY+18, xpR, sY+26, 0xFF0055CC, xpFill);
            g.m_280137_(f_96547_, "Points " + unspent + "/250  XP " + xp + "/" + nextXp, sX+LEFT_W+(W-LEFT_W)/2, sY+29, C_CREAM);
            // Rows are drawn before super.m_88315_ so the "+" widgets land on top of them.
            for (int i=0; i<SKILLS.length; i++) drawSkillEntry(g, sX, sY, i, lvls[i]);
        }

        // Standard Widgets (Buttons) rendern
        super.m_88315_(g, mx, my, pt);

        // Skill-Beschreibung ganz am Ende über alles drüber legen
        if (onSkillsTab && hoveredSkill!=null) drawDescriptionOverlay(g, sX, sY, hoveredSkill.ordinal());
    }

    // ── Sub-Renderer ──────────────────────────────────────────────────────────

    private void drawSkillEntry(GuiGraphics g, int sX, int sY, int idx, int level) {
        // The row's upper half is tinted and its lower half is darker. It has a double border,
        // icon, bold name, the [?] marker and a level bar.
        int pL=sX+LEFT_W+6, pR=sX+W-25, y=sY+ENTRY_Y[idx];
        // Blending BG_TINT[0] (0xFF2A1010) with C_BG (0xFF0E0906) at 0.5 gives 0xFF1C0C0B for the
        // lower half.
        g.m_280509_(pL,y,pR,y+16,BG_TINT[idx]); g.m_280509_(pL,y+16,pR,y+33,blendColor(BG_TINT[idx],C_BG,0.5f));
        drawBorder(g,pL,y,pR,y+33,C_BORDER_OUT); drawBorder(g,pL+1,y+1,pR-1,y+33-1,C_BORDER_IN);
        g.m_280480_(ICONS[idx], pL+4, y+8);
        g.m_280614_(f_96547_, Component.m_237113_(SKILLS[idx].display).m_130940_(ChatFormatting.BOLD), pL+24, y+5, ACCENT[idx], false);
        // Must stay equal to the qX in the hover test in m_88315_, or the highlighted marker and
        // its hover area separate.
        int qX=pL+24+f_96547_.m_92895_(SKILLS[idx].display)+12;
        g.m_280056_(f_96547_, hoveredSkill==SKILLS[idx]?"§e[?]":"§8[?]",qX,y+5,0xFFFFFFFF,false);
        g.m_280056_(f_96547_, "Lv " + level + "/50", pL+24, y+15, C_CREAM, false);
        // The bar spans 108 px, from pL+90 to pR-8, filled in proportion to level over
        // MAX_SKILL_LEVEL. A level of half the maximum fills 54 px.
        int bL=pL+90, bR=pR-8, bT=y+12, bB=y+17; int fill=level>0?(int)((bR-bL)*((float)level/PlayerSkills.MAX_SKILL_LEVEL)):0;
        drawRpgBar(g, bL, bT, bR, bB, ACCENT[idx], fill);
    }

    private void drawWalletPanel(GuiGraphics g, int sX, int sY) {
        drawRpgTitle(g, "◆ Wallet ◆", sX+LEFT_W/2, sY+5, C_GOLD);
        drawRpgPanel(g, sX+7, sY+17, sX+LEFT_W-7, sY+70, C_PANEL);
        int[] vals = { ClientQuestData.gold, ClientQuestData.silver, ClientQuestData.copper };
        // The value, label, colour and icon arrays are parallel in gold, silver, copper order, and
        // the rows are 16 px apart.
        String[] lbls = { "Gold","Silver","Copper" }; int[] cols = { CoinType.GOLD.color, CoinType.SILVER.color, CoinType.COPPER.color };
        ItemStack[] cicons = { new ItemStack(Items.f_42417_), new ItemStack(Items.f_42416_), new ItemStack(Items.f_151052_) };
        for (int i=0; i<3; i++) { int y=sY+23+i*16; renderScaledItem(g, cicons[i], sX+12, y-1, 0.7f); g.m_280056_(f_96547_, lbls[i], sX+26, y, C_CREAM, false); String v=String.valueOf(vals[i]); g.m_280056_(f_96547_, v, sX+LEFT_W-13-f_96547_.m_92895_(v), y, cols[i], false); }
        drawRpgPanel(g, sX+7, sY+72, sX+LEFT_W-7, sY+212, C_PANEL2);
        int hx = sX + LEFT_W / 2;
        g.m_280653_(f_96547_, Component.m_237113_("Info").m_130940_(ChatFormatting.BOLD), hx, sY+76, C_GOLD);
        g.m_280656_(sX+10, sX+LEFT_W-11, sY+86, C_BORDER_IN);
        String[] infoLines = { "§7Sell goods or kill", "§7monsters for coins.", " ", "§7Copper: easy tasks", "§7Silver: medium tasks", "§7Gold: hard tasks", " ", "§8Max 3 active kill", "§8quests at once." };
        // A " " entry is not drawn and only adds a 4 px gap; every other line advances 10 px.
        int ly = sY + 92; for (String l : infoLines) { if(!l.equals(" ")) g.m_280056_(f_96547_, l, sX+12, ly, 0xFFFFFFFF, false); ly += l.equals(" ")?4:10; }
    }

    private void drawQuestList(GuiGraphics g, int sX, int sY) {
        // Only the first ENTRY_Y.length quests are drawn, matching the click loop in m_6375_.
        List<Quest> list = questSubTab==QuestSubTab.AVAILABLE ? ClientQuestData.pool : ClientQuestData.active;
        if (list.isEmpty()) { g.m_280137_(f_96547_, questSubTab==QuestSubTab.AVAILABLE?"§7No quests available":"§7No active quests", sX+LEFT_W+(W-LEFT_W)/2, sY+100, C_MUTED); return; }
        for (int i=0; i<list.size() && i<ENTRY_Y.length; i++) {
            drawQuestEntry(g, sX, sY, i, list.get(i));
        }
    }

    private void drawQuestEntry(GuiGraphics g, int sX, int sY, int idx, Quest q) {
        int pL=sX+LEFT_W+6, pR=sX+W-8, y=sY+ENTRY_Y[idx];
        // Only KILL gets the red tint; every other quest type uses the green one.
        int tint = q.type==QuestType.KILL ? 0xFF2A1010 : 0xFF0D2A0D;
        g.m_280509_(pL,y,pR,y+16,tint); g.m_280509_(pL,y+16,pR,y+33,blendColor(tint,C_BG,0.5f));
        drawBorder(g,pL,y,pR,y+33,C_BORDER_OUT); drawBorder(g,pL+1,y+1,pR-1,y+33-1,C_BORDER_IN);
        // If iconId names no registered item, a fixed fallback item keeps the row from lacking an
        // icon.
        net.minecraft.world.item.Item iconItem = ForgeRegistries.ITEMS.getValue(q.iconId);
        g.m_280480_(new ItemStack(iconItem!=null ? iconItem : Items.f_42383_), pL+4, y+8);
        String title = q.type==QuestType.KILL ? "Kill "+q.goal+" "+q.displayName : "Sell "+q.goal+"x "+q.displayName;
        g.m_280614_(f_96547_, Component.m_237113_(title).m_130940_(ChatFormatting.BOLD), pL+24, y+5, q.type==QuestType.KILL?ACCENT[2]:ACCENT[4], false);
        String rewardTxt = "+" + q.reward + " " + q.coin.display;
        g.m_280056_(f_96547_, rewardTxt, pL+24, y+16, q.coin.color, false);

        // The button is 46×14, 4 px from the right edge, and vertically centred: (33-14)/2 = 9.
        // m_6375_ repeats these numbers to hit-test it.
        int btnW=46, btnH=14; int btnX=pR-btnW-4; int btnY=y+(33-btnH)/2;
        boolean isActiveList = questSubTab==QuestSubTab.ACTIVE;
        boolean canSell = q.type==QuestType.SELL && countClientItem(q)>=q.goal;
        // A SELL quest in the Available list is greyed out until the inventory holds at least goal
        // items. Other quest types and the Active list are never greyed.
        boolean disabled = !isActiveList && q.type==QuestType.SELL && !canSell;
        String label = isActiveList ? "§cGive Up" : (q.type==QuestType.SELL ? "§aSell" : "§eAccept");
        g.m_280509_(btnX, btnY, btnX+btnW, btnY+btnH, disabled ? 0xFF201812 : C_PANEL2);
        drawBorder(g, btnX, btnY, btnX+btnW, btnY+btnH, C_BORDER_OUT);
        g.m_280137_(f_96547_, disabled ? "§8Sell" : label, btnX+btnW/2, btnY+3, 0xFFFFFFFF);

        if (isActiveList) {
            int bL=pL+24, bR=btnX-6, bT=y+15, bB=y+20;
            // Clamping to 1 keeps overshoot inside the bar, and a zero goal gives an empty bar.
            // For example, 7 of 10 on the 143 px bar fills 100 px.
            float progPct = q.goal>0 ? Math.min(1f,(float)q.progress/q.goal) : 0f;
            drawRpgBar(g, bL, bT, bR, bB, ACCENT[2], (int)((bR-bL)*progPct));
            g.m_280056_(f_96547_, q.progress+"/"+q.goal, bL+2, bT+1, C_CREAM, false);
        }
    }

    /**
     * Sums stack sizes across the f_35974_ list of the player's inventory for the item named by
     * the quest's iconId. Returns 0 when there is no client player or the id is unregistered.
     */
    private int countClientItem(Quest q) {
        Player p = Minecraft.m_91087_().f_91074_; if (p==null) return 0;
        net.minecraft.world.item.Item item = ForgeRegistries.ITEMS.getValue(q.iconId); if (item==null) return 0;
        int total=0; for (ItemStack st : p.m_150109_().f_35974_) { if (st.m_150930_(item)) total+=st.m_41613_(); } return total;
    }

    private void drawShopList(GuiGraphics g, int sX, int sY, int mx, int my) {
        List<ShopOffer> pool = ClientShopData.pool;
        if (pool.isEmpty()) { g.m_280137_(f_96547_,"§7Shop is restocking...", sX+LEFT_W+(W-LEFT_W)/2, sY+100, C_MUTED); return; }
        // The hovered offer is only remembered during the loop. Its tooltip is drawn after all
        // rows so that later rows cannot cover it.
        ShopOffer hoveredOffer = null;
        for (int i=0; i<pool.size() && i<ENTRY_Y.length; i++) {
            ShopOffer o = pool.get(i);
            boolean isHovering = drawShopEntry(g, sX, sY, i, o, mx, my);
            if (isHovering) hoveredOffer = o;
        }
        if (hoveredOffer != null) {
            List<Component> tooltipLines = new java.util.ArrayList<>();
            tooltipLines.add(hoveredOffer.rarity.styledName(hoveredOffer.name));
            for (String line : hoveredOffer.lore) {
                // A leading ✦ turns the line light purple. A leading ~ is stripped and makes the
                // gray line italic. Any other line stays plain gray.
                boolean isAbility = line.startsWith("✦"); boolean isFlavor = line.startsWith("~");
                String text = isFlavor ? line.substring(1) : line;
                ChatFormatting c = isAbility ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GRAY;
                MutableComponent comp = Component.m_237113_(text).m_130940_(c);
                if (isFlavor) comp = comp.m_130940_(ChatFormatting.ITALIC);
                tooltipLines.add(comp);
            }
            List<net.minecraft.util.FormattedCharSequence> sequences = new java.util.ArrayList<>();
            for (Component c : tooltipLines) sequences.add(c.m_7532_());
            g.m_280245_(f_96547_, sequences, mx, my);
        }
    }

    private boolean drawShopEntry(GuiGraphics g, int sX, int sY, int idx, ShopOffer o, int mx, int my) {
        // Returns whether the mouse is over the part of the row left of the price box, so hovering
        // the price or the Buy button shows no tooltip.
        int pL = sX + LEFT_W + 6; int pR = sX + W - 8; int y = sY + ENTRY_Y[idx]; int h = 32; 
        // The background is the rarity colour blended 82% toward black.
        int bgTint = blendColor(o.rarity.uiColor, 0xFF000000, 0.82f);
        g.m_280509_(pL, y, pR, y+(h/2), bgTint); g.m_280509_(pL, y+(h/2), pR, y+h, blendColor(bgTint, C_BG, 0.5f));
        drawBorder(g, pL, y, pR, y+h, o.rarity.uiColor); drawBorder(g, pL+1, y+1, pR-1, y+h-1, C_BORDER_IN);
        int iconX = pL+5, iconY = y+((h-16)/2);
        net.minecraft.world.item.Item iconItem = ForgeRegistries.ITEMS.getValue(o.iconId);
        g.m_280480_(new ItemStack(iconItem != null ? iconItem : Items.f_42127_), iconX, iconY);
        // An enum switch expression with no default must name every CoinType constant, so a new
        // coin type will not compile here until it gets a case.
        int have = switch(o.coin) { case GOLD->ClientQuestData.gold; case SILVER->ClientQuestData.silver; case COPPER->ClientQuestData.copper; };
        boolean canAfford = have >= o.price;
        // The button is 50×16, 5 px from the right edge, and centred in the 32 px row at y+8.
        // m_6375_ uses the same numbers for its click area.
        int btnW = 50, btnH = 16, btnX = pR - btnW - 5, btnY = y + ((h - btnH) / 2);
        g.m_280509_(btnX, btnY, btnX+btnW, btnY+btnH, canAfford ? 0xFF16330F : 0xFF2A1010);
        drawBorder(g, btnX, btnY, btnX+btnW, btnY+btnH, canAfford ? 0xFF55DD55 : 0xFF884444);
        g.m_280137_(f_96547_, canAfford ? "§a§lBuy" : "§8Buy", btnX+btnW/2, btnY+4, 0xFFFFFFFF);
        String priceTxt = o.price + " " + o.coin.display; int priceW = f_96547_.m_92895_(priceTxt);
        // The price box sits 6 px left of the button and is the price text's width plus 6 px. The
        // name and stat text get whatever width is left.
        int bankX2 = btnX - 6; int bankX1 = bankX2 - priceW - 6;
        g.m_280509_(bankX1, btnY, bankX2, btnY+btnH, 0xC0000000); drawBorder(g, bankX1, btnY, bankX2, btnY+btnH, 0xFF4A3A1A);
        g.m_280056_(f_96547_, priceTxt, bankX2-priceW-3, btnY+4, canAfford ? o.coin.color : 0xFF888888, true);
        String nameStr = trimToWidth(o.name, (bankX1 - 6) - (pL+26) - 8);
        g.m_280614_(f_96547_, Component.m_237113_(nameStr).m_130940_(ChatFormatting.BOLD), pL+26, y+5, o.rarity.uiColor, true);
        // A line2 starting with ✦ is pink (§d), otherwise gray. It is appended after a separator
        // only when it is non-null and non-empty.
        String line2Color = (o.line2 != null && o.line2.startsWith("✦")) ? "§d" : "§7"; 
        String stat = "§7"+o.line1 + (o.line2 != null && !o.line2.isEmpty() ? "  §8|  "+line2Color+o.line2 : "");
        g.m_280056_(f_96547_, trimToWidth(stat, (bankX1 - 6) - (pL+26)), pL+26, y+h-14, 0xFFDDDDDD, true);
        return mx >= pL && mx <= bankX1-6 && my >= y && my <= y+h;
    }

    /**
     * Returns s if it fits and "" if maxWidth is not positive. Otherwise it returns the longest
     * prefix that still leaves room for "…". A § code is copied with its next char at zero width
     * so the colours survive trimming. For example, with 6 px glyphs, a 6 px "…" and maxWidth 20,
     * widths 12 and 18 pass and 24 fails, giving two chars plus "…".
     */
    private String trimToWidth(String s, int maxWidth) { if (maxWidth <= 0) return ""; if (f_96547_.m_92895_(s) <= maxWidth) return s; String ellipsis = "…"; int ellW = f_96547_.m_92895_(ellipsis); StringBuilder sb = new StringBuilder(); int w = 0; for (int i = 0; i < s.length(); i++) { char c = s.charAt(i); if (c == '§' && i + 1 < s.length()) { sb.append(c).append(s.charAt(++i)); continue; } int cw = f_96547_.m_92895_(String.valueOf(c)); if (w + cw + ellW > maxWidth) break; sb.append(c); w += cw; } return sb + ellipsis; }
    /**
     * Covers the left column, inset by 3 px, with an opaque panel. Lines advance 10 px from y1+27,
     * a " " adds 4 px, and drawing stops once a line would reach the 14 px footer.
     */
    private void drawDescriptionOverlay(GuiGraphics g, int sX, int sY, int idx) { String[] lines=DESC[idx]; int x1=sX+3, y1=sY+3, x2=sX+LEFT_W-3, y2=sY+H-3; g.m_280509_(x1,y1,x2,y2,0xFF050302); drawBorder(g,x1,y1,x2,y2,C_BORDER_OUT); drawBorder(g,x1+1,y1+1,x2-1,y2-1,C_BORDER_IN); g.m_280480_(ICONS[idx],x1+4,y1+5); g.m_280656_(x1+2,x2-2,y1+23,C_BORDER_IN); int lineY=y1+27; for(String line:lines){if(lineY+8>y2-14)break; if(line.equals(" ")){lineY+=4;continue;} g.m_280056_(f_96547_,line,x1+5,lineY,0xFFFFFFFF,false); lineY+=10;} g.m_280656_(x1+2,x2-2,y2-12,C_BORDER_OUT); g.m_280137_(f_96547_,"§8Move mouse away",(x1+x2)/2,y2-10,C_MUTED); }
    /**
     * Draws a 2 px translucent shadow along the bottom and right edges first, then the fill and a
     * two-tone double border.
     */
    private void drawRpgPanel(GuiGraphics g, int x1, int y1, int x2, int y2, int bg) { g.m_280509_(x1+2,y2,x2+2,y2+2,0x55000000); g.m_280509_(x2,y1+2,x2+2,y2,0x55000000); g.m_280509_(x1,y1,x2,y2,bg); drawBorder(g,x1,y1,x2,y2,C_BORDER_OUT); drawBorder(g,x1+1,y1+1,x2-1,y2-1,C_BORDER_IN); }
    /**
     * The title is drawn twice, first in black offset 1 px right and down, which gives it a drop
     * shadow.
     */
    private void drawRpgTitle(GuiGraphics g, String text, int cx, int y, int color) { Component s = Component.m_237113_(text).m_130940_(ChatFormatting.BOLD); g.m_280653_(f_96547_, s, cx+1, y+1, 0xFF000000); g.m_280653_(f_96547_, s, cx, y, color); }
    /**
     * Draws a dark track with a black interior, then fillPx pixels from x1+1 in fillColor with a
     * brightened 1 px top highlight. A zero or negative fillPx draws no fill.
     */
    private void drawRpgBar(GuiGraphics g, int x1, int y1, int x2, int y2, int fillColor, int fillPx) { g.m_280509_(x1,y1,x2,y2,0xFF0A0604); g.m_280509_(x1+1,y1+1,x2-1,y2-1,0xFF000000); if(fillPx>0){ g.m_280509_(x1+1,y1+1,x1+1+fillPx,y2-1,fillColor); g.m_280509_(x1+1,y1+1,x1+1+fillPx,y1+2,brighten(fillColor,0.5f)); } drawBorder(g,x1,y1,x2,y2,C_BORDER_IN); }
    /**
     * Draws four 1 px lines: along y1 and y2 from x1 to x2, and along x1 and x2 from y1 to y2.
     */
    private void drawBorder(GuiGraphics g, int x1, int y1, int x2, int y2, int c) { g.m_280656_(x1,x2,y1,c); g.m_280656_(x1,x2,y2,c); g.m_280315_(x1,y1,y2,c); g.m_280315_(x2,y1,y2,c); }
    /**
     * The pose from m_280168_ is saved and restored around the draw, so the move to x,y and the
     * scale apply only to this item. A scale of 0.65 shrinks a 16 px icon to about 10 px.
     */
    private void renderScaledItem(GuiGraphics g, ItemStack s, int x, int y, float sc) { g.m_280168_().m_85836_(); g.m_280168_().m_252880_(x, y, 0); g.m_280168_().m_85841_(sc, sc, 1f); g.m_280480_(s, 0, 0); g.m_280168_().m_85849_(); }
    /**
     * Multiplies each channel by 1+f, capped at 255, and forces full alpha. For example,
     * 0xFF0055CC at 0.5 gives 0xFF007FFF.
     */
    private static int brighten(int c, float f) { int r=Math.min(255,(int)(((c>>16)&0xFF)*(1+f))), gr=Math.min(255,(int)(((c>>8)&0xFF)*(1+f))), b=Math.min(255,(int)((c&0xFF)*(1+f))); return 0xFF000000|(r<<16)|(gr<<8)|b; }
    /**
     * Mixes each RGB channel linearly from a at t=0 to b at t=1, truncating toward zero. The input
     * alpha is dropped and the result is fully opaque.
     */
    private static int blendColor(int a, int b, float t) { int ar=(a>>16)&0xFF,ag=(a>>8)&0xFF,ab=a&0xFF,br=(b>>16)&0xFF,bg=(b>>8)&0xFF,bb=b&0xFF; return 0xFF000000|((int)(ar+(br-ar)*t)<<16)|((int)(ag+(bg-ag)*t)<<8)|(int)(ab+(bb-ab)*t); }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        int sX = (f_96543_ - W) / 2;
        int sY = (f_96544_ - H) / 2;

        // Logik für den Item Shop (Tab 2)
        if (tab == Tab.SHOP && button == 0) {
            List<ShopOffer> pool = ClientShopData.pool;
            int pR = sX + W - 8; int btnW=50, btnH=16, h=32;
            for (int i=0; i<pool.size() && i<ENTRY_Y.length; i++) {
                // The offer is looked up in the pool at click time and sent by its id.
                ShopOffer o = pool.get(i); int y = sY + ENTRY_Y[i]; int btnX = pR-btnW-5, btnY = y+((h-btnH)/2);
                // The edges are inclusive, so the click area is 51×17 px, one pixel wider and
                // taller than the drawn button.
                if (mx >= btnX && mx <= btnX+btnW && my >= btnY && my <= btnY+btnH) {
                    HeartboundSkillsNetworking.CHANNEL.sendToServer(new HeartboundSkillsNetworking.BuyItemPacket(o.id));
                    return true;
                }
            }
        }

        // Logik für Quests (Tab 1)
        if (tab == Tab.QUESTS && button == 0) {
            List<Quest> list = questSubTab == QuestSubTab.AVAILABLE ? ClientQuestData.pool : ClientQuestData.active;
            int pR = sX + W - 8; int btnW=46, btnH=14;
            for (int i=0; i<list.size() && i<ENTRY_Y.length; i++) {
                Quest q = list.get(i); int y = sY + ENTRY_Y[i]; int btnX=pR-btnW-4, btnY=y+(33-btnH)/2;
                if (mx>=btnX && mx<=btnX+btnW && my>=btnY && my<=btnY+btnH) {
                    // In the Available list, SELL sends SellQuestPacket and any other type sends
                    // AcceptQuestPacket. In the Active list, every click sends GiveUpQuestPacket.
                    if (questSubTab == QuestSubTab.AVAILABLE) {
                        if (q.type == QuestType.SELL) HeartboundSkillsNetworking.CHANNEL.sendToServer(new HeartboundSkillsNetworking.SellQuestPacket(q.id));
                        else HeartboundSkillsNetworking.CHANNEL.sendToServer(new HeartboundSkillsNetworking.AcceptQuestPacket(q.id));
                    } else { 
                        HeartboundSkillsNetworking.CHANNEL.sendToServer(new HeartboundSkillsNetworking.GiveUpQuestPacket(q.id)); 
                    }
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override public boolean m_7043_() { return false; }
}

/*
 * Drives the mod's skill screen the way a player would. A K key event opens it, render calls
 * collect the drawn strings from a recording GuiGraphics, and clicks reach the screen's buttons by
 * pixel position. Server state is changed directly and pushed with the networking sync calls
 * before the screen reads it. Results are checked both in the redrawn text and in server-side
 * data, chat included. The quest helper here also builds the quests HudTest uses.
 */
package com.brivivex.heartbound_skills.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.brivivex.heartbound_skills.*;
import host.ForgeHost;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

// The screen opens at 480x270, so the panel sits at sX = 62, sY = 23; entry i starts at
// y = 23 + {43, 79, 115, 151, 184}[i], its Accept/Sell/Give Up and Buy buttons near x = 360.
class SkillScreenTest {
    ForgeHost host;
    ServerPlayer p;

    void open(String world) {
        host = ForgeHost.start(world);
        p = host.login("Steve");
        // The mapping is set down and a press event (action 1) is posted, then the mapping is
        // released at once so later events see it as up.
        HeartboundSkillsClient.OPEN_SKILLS_KEY.setDown(true);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(75, 37, 1, 0));
        HeartboundSkillsClient.OPEN_SKILLS_KEY.setDown(false);
    }

    List<String> render(int x, int y) {
        GuiGraphics g = new GuiGraphics();
        // Renders the open screen with the mouse at (x, y), which is how tooltips are reached.
        host.client.f_91080_.m_88315_(g, x, y, 0f);
        return g.drawn;
    }

    void click(double x, double y) { host.client.f_91080_.m_6375_(x, y, 0); }

    void press(String label, int nth) {
        render(0, 0);
        // Picks the nth button, counting from 0, whose label ends with the given text, so colour
        // codes in front still match; the click lands one pixel inside the button's top-left
        // corner.
        Button b = host.client.f_91080_.m_6702_().stream()
                .filter(k -> k.m_6035_().getString().endsWith(label)).skip(nth).findFirst().orElseThrow();
        click(b.m_252754_() + 1, b.m_252907_() + 1);
    }

    /**
     * True only when the strings appear back to back, in this order.
     */
    static boolean shows(List<String> drawn, String... run) { return Collections.indexOfSubList(drawn, List.of(run)) >= 0; }

    @Test
    void keyKIsRegisteredAndOpensTheScreenWhileDown() {
        open("key-k");
        // The K mapping must be among the options' key mappings, not merely exist.
        assertTrue(List.of(host.client.f_91066_.f_92059_).contains(HeartboundSkillsClient.OPEN_SKILLS_KEY));
        assertEquals(75, HeartboundSkillsClient.OPEN_SKILLS_KEY.defaultKey);
        assertInstanceOf(SkillScreen.class, host.client.f_91080_);

        host.client.m_91152_(null);
        // With the screen closed, a release event (action 0) must not reopen it.
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(75, 37, 0, 0));
        assertNull(host.client.f_91080_);
    }

    @Test
    void skillsTabShowsSyncedLevelsAndSpendsResetsAndDescribes() {
        open("skills-tab");
        SkillManager.get(p).unspentPoints = 3;
        HeartboundSkillsNetworking.sync(p);
        List<String> d = render(0, 0);
        // All five skills start at level 0 of 50.
        assertEquals(5, Collections.frequency(d, "Lv 0/50"));
        assertTrue(d.contains("Points 3/250  XP 0/100"));

        // One point into the first skill and two into the third use up all 3 points.
        press("+", 0);
        press("+", 2);
        press("+", 2);
        d = render(0, 0);
        assertEquals(List.of("Lv 1/50", "Lv 0/50", "Lv 2/50"),
                d.stream().filter(s -> s.startsWith("Lv ")).limit(3).toList());
        assertTrue(d.contains("Points 0/250  XP 0/100"));
        assertTrue(shows(d, "Combat", "2", "Mining", "0", "Defense", "1", "Health", "2", "Speed", "0"));

        press("Reset", 0);
        assertTrue(p.chat.contains("§6✦ Skills reset! All points have been refunded."));
        // Reset refunds every spent point, so the count is back to 3.
        assertTrue(render(0, 0).contains("Points 3/250  XP 0/100"));

        // The description only shows while the mouse is over its [?] marker.
        assertFalse(render(0, 0).contains("§7+2 HP per Level"));
        d = render(260, 73); // over Health's "[?]"
        assertTrue(d.contains("§e[?]") && d.contains("§7+2 HP per Level"));
    }

    /**
     * A fixed quest with a goal of 3 and a reward of 2 copper; the wheat and zombie fill the
     * fields that both quest types need.
     */
    static Quest quest(int id, QuestType type, String name) {
        Quest q = new Quest();
        q.id = id;
        q.type = type;
        q.coin = CoinType.COPPER;
        q.reward = 2;
        q.goal = 3;
        q.displayName = name;
        q.sellItem = Items.f_42405_;
        q.iconId = ForgeRegistries.ITEMS.getKey(q.sellItem);
        q.mobType = EntityType.f_20501_;
        return q;
    }

    @Test
    void questsTabShowsWalletAndListsAndSendsAcceptSellGiveUp() {
        open("quests-tab");
        PlayerQuests pq = QuestManager.get(p);
        pq.gold = 6;
        pq.silver = 5;
        pq.pool.clear();
        pq.pool.addAll(List.of(quest(901, QuestType.KILL, "Zombies"), quest(902, QuestType.SELL, "Wheat")));
        HeartboundSkillsNetworking.syncQuests(p);
        press("Quests", 0);
        List<String> d = render(0, 0);
        assertTrue(shows(d, "Gold", "6", "Silver", "5", "Copper", "0"));
        // The Sell button is greyed (§8) while the player lacks 3 wheat.
        assertTrue(shows(d, "Kill 3 Zombies", "+2 Copper", "§eAccept", "Sell 3x Wheat", "+2 Copper", "§8Sell"));

        p.m_150109_().f_35974_.set(0, new ItemStack(Items.f_42405_, 3));
        // Three wheat in slot 0 turn the label green.
        assertTrue(render(0, 0).contains("§aSell"));
        click(365, 114); // Sell on the second entry
        // Entry 1 starts at y = 23 + 79 = 102, so y = 114 hits its button; selling removes all 3
        // wheat and pays the 2 copper.
        assertEquals(2, pq.copper);
        assertEquals(0, p.m_150109_().f_35974_.get(0).m_41613_());

        // Entry 0 starts at y = 23 + 43 = 66, so y = 78 hits its Accept button.
        click(365, 78); // Accept on the first entry
        assertEquals(901, pq.active.get(0).id);
        press("Active", 0);
        assertTrue(shows(render(0, 0), "Kill 3 Zombies", "+2 Copper", "§cGive Up", "0/3"));
        // Give Up sits where Accept did; abandoning clears the quest on the server and in the
        // client copy, and reports it in chat.
        click(365, 78);
        assertTrue(pq.active.isEmpty() && ClientQuestData.active.isEmpty());
        assertTrue(p.chat.contains("§7Quest abandoned: Kill 3 Zombies"));
    }

    @Test
    void shopTabShowsOffersTooltipRestockAndBuys() {
        open("shop-tab");
        QuestManager.get(p).gold = QuestManager.get(p).silver = QuestManager.get(p).copper = 999;
        HeartboundSkillsNetworking.syncQuests(p);
        press("Shop", 0);
        List<String> d = render(0, 0);
        // Each offer's price is drawn as the number followed by the coin's display name.
        for (ShopOffer o : ClientShopData.pool) assertTrue(d.contains(o.price + " " + o.coin.display));
        assertEquals(5, Collections.frequency(d, "§a§lBuy"));
        assertTrue(d.contains("§7Restocks §fin 7 days"));

        ShopOffer o = ClientShopData.pool.get(1);
        String title = o.rarity.styledName(o.name).m_7532_().text();
        // The styled title only appears in the hover tooltip.
        assertFalse(d.contains(title));
        d = render(216, 112); // over the second offer's name
        int at = d.indexOf(title);
        // Tooltip lines follow the title in lore order; a leading ~ in a lore entry is not drawn,
        // and lines may carry a prefix, hence endsWith.
        for (int i = 0; i < o.lore.size(); i++)
            assertTrue(d.get(at + 1 + i).endsWith(o.lore.get(i).replaceFirst("^~", "")));

        click(360, 114); // Buy on the second offer
        assertTrue(p.chat.stream().anyMatch(s -> s.startsWith("§a✦ Purchased §f" + o.name)));
        // The bought offer leaves the client pool.
        assertTrue(ClientShopData.pool.stream().noneMatch(k -> k.id == o.id));

        for (int days : new int[] { 0, 1, 3 }) {
            ClientShopData.daysUntilRefresh = days;
            // min(days, 2) maps 0 to today, 1 to the singular form and 3 to the plural form.
            assertTrue(render(0, 0).contains(List.of("§6Restocks today!", "§7Restocks §fin 1 day",
                    "§7Restocks §fin 3 days").get(Math.min(days, 2))));
        }
    }
}

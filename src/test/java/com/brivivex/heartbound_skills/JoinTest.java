/*
 * Starts a fresh world, logs one player in, and checks what the join alone syncs to the client,
 * including max and current health both at 10.
 */
package com.brivivex.heartbound_skills;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.ForgeHost;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class JoinTest {
    @Test
    void loginSyncsSkillsQuestsAndShopAndAppliesTheHealthPenalty() {
        ForgeHost host = ForgeHost.start("join");
        ServerPlayer player = host.login("Steve");

        assertEquals(1, ClientSkillData.worldLevel);
        assertEquals(100, ClientSkillData.next);
        assertEquals(10f, player.m_21233_());
        assertEquals(10f, player.m_21223_());
        assertEquals(5, ClientQuestData.pool.size());
        assertEquals(5, ClientShopData.pool.size());
        // The shop shows 7 days until refresh on a world still at its first day.
        assertEquals(7, ClientShopData.daysUntilRefresh);
    }
}

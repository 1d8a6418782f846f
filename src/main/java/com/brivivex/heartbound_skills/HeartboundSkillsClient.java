/*
 * Client-only wiring for the skill screen key: the outer class listens on the mod bus and
 * registers the key mapping, and the nested class listens on the game bus and opens a SkillScreen
 * when the mapping's check passes during a key event.
 */
package com.brivivex.heartbound_skills;

import com.brivivex.heartbound_skills.client.gui.SkillScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "heartbound_skills", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class HeartboundSkillsClient {
    // default key code 75 is GLFW's K
    public static final KeyMapping OPEN_SKILLS_KEY =
            new KeyMapping("key.heartbound_skills.open", 75, "key.categories.heartbound_skills");

    @SubscribeEvent
    public static void onKeyRegister(RegisterKeyMappingsEvent event) {
        event.register(OPEN_SKILLS_KEY);
    }

    @Mod.EventBusSubscriber(modid = "heartbound_skills", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ClientForgeEvents {
        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            // Checked on every key input event; a new SkillScreen instance is built on each press
            // rather than one being reused.
            if (OPEN_SKILLS_KEY.m_90857_()) {
                Minecraft.m_91087_().m_91152_(new SkillScreen());
            }
        }
    }
}

package com.brivivex.heartbound_skills;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ForgeHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ShopAbilityTest {
    private static int worlds;
    private ServerPlayer player;

    private ServerPlayer login() {
        ForgeHost host = ForgeHost.start("shop-ability-" + ++worlds);
        return player = host.login("Steve");
    }

    /** An item of the shop's own generation whose lore has the line. */
    private ItemStack shopItem(String loreLine) {
        PlayerShop shop = ShopManager.get(player);
        while (true) {
            shop.pool.clear();
            ShopManager.ensurePool(player);
            for (ShopOffer o : shop.pool) if (o.lore.contains(loreLine)) return ItemStack.m_41712_(o.itemNbt);
        }
    }

    private Monster zombie() {
        Monster zombie = EntityType.f_20501_.m_20615_(player.m_9236_());
        player.m_9236_().m_7967_(zombie);
        return zombie;
    }

    @Test
    void theShopRestocksAfterSevenDays() {
        login();
        List<Integer> before = ClientShopData.pool.stream().map(o -> o.id).toList();
        ServerLevel overworld = player.m_20194_().m_129783_();
        overworld.setDayTime(overworld.m_46468_() + 7 * 24000L);
        player.m_20194_().tick();

        assertTrue(player.chat.contains("§6✦ The item shop has restocked with brand new items!"));
        assertEquals(5, ClientShopData.pool.size());
        assertTrue(ClientShopData.pool.stream().noneMatch(o -> before.contains(o.id)));
        assertEquals(7, ClientShopData.daysUntilRefresh);
    }

    @Test
    void weaponAbilitiesRunOnTheWieldersHit() {
        login();
        DamageSource hit = new DamageSource("player", player);
        player.m_8061_(EquipmentSlot.MAINHAND, shopItem("✦ Lifesteal (on hit)"));
        player.m_21153_(2f);
        zombie().m_6469_(hit, 10f);
        assertEquals(5f, player.m_21223_());

        player.m_8061_(EquipmentSlot.MAINHAND, shopItem("✦ Ignite on Hit (on hit)"));
        Monster burning = zombie();
        burning.m_6469_(hit, 1f);
        assertEquals(100, burning.m_20094_());

        player.m_8061_(EquipmentSlot.MAINHAND, shopItem("✦ Double Strike (on hit)"));
        Monster struck = zombie();
        struck.m_6469_(hit, 4f);
        assertEquals(14f, struck.m_21223_());
        assertTrue(player.actionBar.contains("§d✦ Double Strike!"));
    }

    @Test
    void thornsAuraHurtsTheAttacker() {
        login();
        player.m_8061_(EquipmentSlot.CHEST, shopItem("✦ Thorns Aura"));
        Monster attacker = zombie();
        player.m_6469_(new DamageSource("mob", attacker), 5f);
        assertEquals(18f, attacker.m_21223_());
    }

    @Test
    void secondWindHealsOnlyANearDeathHit() {
        login();
        player.m_8061_(EquipmentSlot.CHEST, shopItem("✦ Second Wind"));
        player.m_6469_(new DamageSource("mob", zombie()), 1f);
        assertEquals(null, player.m_21124_(MobEffects.f_19606_));

        player.m_21153_(3f);
        player.m_6469_(new DamageSource("mob", zombie()), 2f);
        assertEquals(7f, player.m_21223_());
        assertEquals(1, player.m_21124_(MobEffects.f_19606_).m_19564_());
    }

    @Test
    void autoSmeltPickaxeDropsTheSmeltedItem() {
        login();
        ItemStack pickaxe = shopItem("✦ Auto-Smelt");
        player.m_8061_(EquipmentSlot.MAINHAND, pickaxe);
        BlockPos pos = new BlockPos(0, 64, 0);
        player.m_9236_().setBlock(pos, Blocks.IRON_ORE.m_49966_());

        player.destroyBlock(pos);

        List<ItemStack> drops = player.m_9236_().entities().stream()
                .filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).m_32055_()).toList();
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).m_150930_(Items.f_42416_));
        assertTrue(player.m_9236_().m_8055_(pos).m_60795_());
    }

    @Test
    void shopFoodBuffsTheEaterAndTheEternalSteakStaysWhole() {
        login();
        player.m_8061_(EquipmentSlot.MAINHAND, shopItem("Speed II on eat (30s)"));
        player.completeUsingItem();
        assertEquals(600, player.m_21124_(MobEffects.f_19596_).m_19557_());
        assertEquals(1, player.m_21124_(MobEffects.f_19596_).m_19564_());
        assertTrue(player.m_21205_().m_41619_());

        player.m_8061_(EquipmentSlot.MAINHAND, shopItem("✦ Never depletes when eaten"));
        player.completeUsingItem();
        assertEquals(1, player.m_21205_().m_41613_());
        assertNotEquals(null, player.m_21124_(MobEffects.f_19618_));
        assertTrue(ShopManager.isInfiniteFood(player.m_21205_()));
    }
}

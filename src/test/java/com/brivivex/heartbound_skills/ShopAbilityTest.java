/*
 * Tests shop-item abilities through a ForgeHost server, with a fresh world for each test. Each
 * test logs Steve in, takes a real generated item out of the shop pool by one of its lore lines,
 * and puts it in an equipment slot. It then drives damage, block breaking, server ticks or eating,
 * and checks health, drops, inventory, effects and chat. login must run first, because shopItem,
 * zombie and drops all read the player field it sets.
 */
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class ShopAbilityTest {
    /**
     * Counts logins across the class so that no two tests start a host on the same world name.
     */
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
            // Emptying the pool makes ensurePool draw a new one on every pass, so the loop keeps
            // rerolling until some offer's lore has the line; a line the generator never writes
            // would never end the loop.
            shop.pool.clear();
            ShopManager.ensurePool(player);
            // Builds the stack from the offer's stored NBT, so the test exercises the generated
            // item rather than a hand-made one.
            for (ShopOffer o : shop.pool) if (o.lore.contains(loreLine)) return ItemStack.m_41712_(o.itemNbt);
        }
    }

    private Monster zombie() {
        // The zombie is created and added to the player's level, so it can serve both as an
        // attacker and as a target.
        Monster zombie = EntityType.f_20501_.m_20615_(player.m_9236_());
        player.m_9236_().m_7967_(zombie);
        return zombie;
    }

    /**
     * Collects the stacks of every item entity in the level, so the drop counts below assume that
     * nothing else spawned items.
     */
    private List<ItemStack> drops() {
        return player.m_9236_().entities().stream()
                .filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).m_32055_()).toList();
    }

    @Test
    void theShopRestocksAfterSevenDays() {
        login();
        // Taken right after login, so it records the pool that the login sync sent to the client.
        List<Integer> before = ClientShopData.pool.stream().map(o -> o.id).toList();
        ServerLevel overworld = player.m_20194_().m_129783_();
        // Jumps exactly seven days of 24000 ticks; the restock only shows up after the following
        // server tick.
        overworld.setDayTime(overworld.m_46468_() + 7 * 24000L);
        player.m_20194_().tick();

        assertTrue(player.chat.contains("§6✦ The item shop has restocked with brand new items!"));
        assertEquals(5, ClientShopData.pool.size());
        // Every offer must be new: no id from the old pool may come back, and the countdown resets
        // to 7.
        assertTrue(ClientShopData.pool.stream().noneMatch(o -> before.contains(o.id)));
        assertEquals(7, ClientShopData.daysUntilRefresh);
    }

    @Test
    void weaponAbilitiesRunOnTheWieldersHitNotOnAThornsReflection() {
        login();
        DamageSource hit = new DamageSource("player", player);
        player.m_8061_(EquipmentSlot.MAINHAND, shopItem("✦ Lifesteal (on hit)"));
        player.m_8061_(EquipmentSlot.CHEST, shopItem("✦ Thorns Aura"));
        player.m_21153_(9f);
        // Thorns Aura reflects the zombie's hit; 9 - 7 = 2 shows that Lifesteal gave nothing back
        // for that reflected damage.
        player.m_6469_(new DamageSource("mob", zombie()), 7f);
        assertEquals(2f, player.m_21223_());
        // A real 10-point hit by the player raises health from 2 to 5, so Lifesteal returns 3
        // here.
        zombie().m_6469_(hit, 10f);
        assertEquals(5f, player.m_21223_());

        player.m_8061_(EquipmentSlot.MAINHAND, shopItem("✦ Ignite on Hit (on hit)"));
        Monster burning = zombie();
        burning.m_6469_(hit, 1f);
        assertEquals(100, burning.m_20094_());

        player.m_8061_(EquipmentSlot.MAINHAND, shopItem("✦ Double Strike (on hit)"));
        Monster struck = zombie();
        struck.m_6469_(hit, 4f);
        // From 20 health a 4-point hit leaves 14, a total of 6 damage, 2 beyond the hit itself,
        // and Double Strike also announces itself on the action bar.
        assertEquals(14f, struck.m_21223_());
        assertTrue(player.actionBar.contains("§d✦ Double Strike!"));
    }

    @Test
    void thornsAuraHurtsTheAttacker() {
        login();
        player.m_8061_(EquipmentSlot.CHEST, shopItem("✦ Thorns Aura"));
        Monster attacker = zombie();
        player.m_6469_(new DamageSource("mob", attacker), 5f);
        // The attacker drops from 20 to 18, so a 5-point hit reflects 2.
        assertEquals(18f, attacker.m_21223_());
    }

    @Test
    void secondWindHealsOnlyANearDeathHit() {
        login();
        player.m_8061_(EquipmentSlot.CHEST, shopItem("✦ Second Wind"));
        // At full health a 1-point hit is not near death, so Second Wind must not trigger and no
        // effect is applied.
        player.m_6469_(new DamageSource("mob", zombie()), 1f);
        assertEquals(null, player.m_21124_(MobEffects.f_19606_));

        player.m_21153_(3f);
        // 3 - 2 leaves 1, a near-death hit; the expected 7 means Second Wind heals 6 and applies
        // the effect at amplifier 1.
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

        List<ItemStack> drops = drops();
        // Exactly one drop, the f_42416_ item rather than the ore's usual drop, and the block
        // itself must be gone.
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).m_150930_(Items.f_42416_));
        assertTrue(player.m_9236_().m_8055_(pos).m_60795_());
    }

    @Test
    void telepathyToolPutsTheDropInTheInventoryAndDropsWhatDoesNotFit() {
        login();
        player.m_8061_(EquipmentSlot.MAINHAND, shopItem("✦ Telepathy"));
        BlockPos pos = new BlockPos(0, 64, 0);
        player.m_9236_().setBlock(pos, Blocks.IRON_ORE.m_49966_());
        player.destroyBlock(pos);
        // With Telepathy nothing reaches the ground; the drop lands in slot 1 because slot 0 holds
        // the tool in the main hand.
        assertEquals(List.of(), drops());
        assertTrue(player.m_150109_().f_35974_.get(1).m_150930_(Items.f_151050_));

        // Filling slots 1 to 35 with f_42416_, which the f_151050_ drop cannot stack onto, leaves
        // no room, so the drop must now fall to the ground while the block is still broken.
        for (int i = 1; i < 36; i++) player.m_150109_().f_35974_.set(i, new ItemStack(Items.f_42416_));
        player.m_9236_().setBlock(pos, Blocks.IRON_ORE.m_49966_());
        player.destroyBlock(pos);
        assertTrue(drops().get(0).m_150930_(Items.f_151050_));
        assertTrue(player.m_9236_().m_8055_(pos).m_60795_());
    }

    @Test
    void miningRadiusBreaksThePlaneFacingThePlayerButNotBedrock() {
        login();
        player.m_8061_(EquipmentSlot.MAINHAND, shopItem("✦ 3x3 Mining Radius"));
        Level level = player.m_9236_();
        // A 3x3x3 cube of ore around the origin; the next line swaps one corner of the middle
        // layer for bedrock.
        for (int x = -1; x <= 1; x++)
            for (int y = -1; y <= 1; y++)
                for (int z = -1; z <= 1; z++) level.setBlock(new BlockPos(x, y, z), Blocks.IRON_ORE.m_49966_());
        level.setBlock(new BlockPos(1, 1, 0), Blocks.BEDROCK.m_49966_());

        player.destroyBlock(new BlockPos(0, 0, 0)); // looking level along Z: the X-Y plane
        // The X-Y plane at z = 0 holds 9 blocks; bedrock at (1, 1, 0) stays, which leaves 8 drops,
        // and the whole area counts as one mined block.
        assertEquals(8, drops().size());
        assertEquals(1, SkillManager.get(player).miningCount);
        assertTrue(level.m_8055_(new BlockPos(-1, -1, 0)).m_60795_());
        assertEquals(Blocks.BEDROCK, level.m_8055_(new BlockPos(1, 1, 0)).m_60734_());
        assertEquals(Blocks.IRON_ORE, level.m_8055_(new BlockPos(0, 1, 1)).m_60734_());

        player.m_146926_(90f); // looking down: the X-Z plane
        player.destroyBlock(new BlockPos(0, 1, 1));
        // The X-Z plane at y = 1 around (0, 1, 1): z = 2 is empty, and the z = 0 row was already
        // broken or is bedrock, so only the three z = 1 blocks fall, giving 8 + 3 = 11.
        assertEquals(11, drops().size());
        assertTrue(level.m_8055_(new BlockPos(-1, 1, 1)).m_60795_());
        // y = 0 lies outside that horizontal plane, so this block survives.
        assertEquals(Blocks.IRON_ORE, level.m_8055_(new BlockPos(0, 0, 1)).m_60734_());
    }

    @Test
    void magnetDrawsItemsWithinSevenBlocksToThePlayer() {
        login();
        player.m_8061_(EquipmentSlot.FEET, shopItem("✦ Magnet"));
        player.m_6027_(10, 64, 10);
        // near is 5 blocks off on both X and Z, and far is 8 off on X alone; one tick must move
        // near right onto the player and leave far where it was.
        ItemEntity near = new ItemEntity(player.m_9236_(), 15, 64, 15, new ItemStack(Items.f_42416_));
        ItemEntity far = new ItemEntity(player.m_9236_(), 18, 64, 10, new ItemStack(Items.f_42416_));
        player.m_9236_().m_7967_(near);
        player.m_9236_().m_7967_(far);
        player.m_20194_().tick();
        assertEquals(List.of(10.0, 64.0, 10.0), List.of(near.m_20185_(), near.m_20186_(), near.m_20189_()));
        assertEquals(18.0, far.m_20185_());
    }

    @Test
    void shopFoodBuffsTheEaterAndTheEternalSteakStaysWhole() {
        login();
        player.m_8061_(EquipmentSlot.MAINHAND, shopItem("Speed II on eat (30s)"));
        player.completeUsingItem();
        // The lore says 30 s, and 30 x 20 ticks = 600; Speed II is amplifier 1 because amplifiers
        // count from 0; eating an ordinary shop food empties the stack.
        assertEquals(600, player.m_21124_(MobEffects.f_19596_).m_19557_());
        assertEquals(1, player.m_21124_(MobEffects.f_19596_).m_19564_());
        assertTrue(player.m_21205_().m_41619_());

        player.m_8061_(EquipmentSlot.MAINHAND, shopItem("✦ Never depletes when eaten"));
        player.completeUsingItem();
        // The eternal steak keeps a count of 1 after eating, still applies its effect, and is
        // still recognised as infinite food.
        assertEquals(1, player.m_21205_().m_41613_());
        assertNotEquals(null, player.m_21124_(MobEffects.f_19618_));
        assertTrue(ShopManager.isInfiniteFood(player.m_21205_()));
    }
}

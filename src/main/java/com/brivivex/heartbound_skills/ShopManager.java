package com.brivivex.heartbound_skills;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The item shop. A weekly pool of 5 procedurally generated offers per player,
 * refreshed every 7 in-game days. Items are real ItemStacks with modifiers
 * baked into their NBT and a Lore tag describing their bonuses and abilities.
 */
public final class ShopManager {
    /**
     * One shared, unseeded generator, so offers cannot be reproduced from a seed.
     */
    private static final Random RNG = new Random();

    // ---- Materials that can appear per rarity -------------------------------

    private static final String[] WEAPON_TOOL_COMMON_MATS = {"WOOD", "STONE", "IRON"};
    private static final String[] ARMOR_COMMON_MATS = {"LEATHER", "IRON"};
    private static final String[] TOOL_TYPES = {"PICKAXE", "AXE", "SHOVEL", "HOE"};

    private static final Item[] COMMON_FOODS = {
            Items.f_42580_, Items.f_42486_, Items.f_42582_,
            Items.f_42659_, Items.f_42406_
    };

    // ---- Enchantment pools per gear kind ------------------------------------

    private static final Enchantment[] WEAPON_ENCHANTS = {
            Enchantments.f_44977_, Enchantments.f_44980_, Enchantments.f_44981_,
            Enchantments.f_44982_, Enchantments.f_44986_
    };
    private static final Enchantment[] ARMOR_ENCHANTS = {
            Enchantments.f_44965_, Enchantments.f_44967_,
            Enchantments.f_44972_, Enchantments.f_44986_,
            Enchantments.f_44970_
    };
    private static final Enchantment[] TOOL_ENCHANTS = {
            Enchantments.f_44984_, Enchantments.f_44987_,
            Enchantments.f_44986_, Enchantments.f_44985_
    };

    /**
     * Price score per enchantment level. Score drives the price surcharge.
     */
    private static final Map<Enchantment, Double> ENCHANT_WEIGHT = new HashMap<>();

    static {
        // This key also appears in the armor and tool pools; a map holds one weight per
        // enchantment, so it scores 2.0 per level for all three kinds.
        ENCHANT_WEIGHT.put(Enchantments.f_44977_, 4.0);
        ENCHANT_WEIGHT.put(Enchantments.f_44980_, 2.0);
        ENCHANT_WEIGHT.put(Enchantments.f_44981_, 3.5);
        ENCHANT_WEIGHT.put(Enchantments.f_44982_, 3.5);
        ENCHANT_WEIGHT.put(Enchantments.f_44986_, 2.0);

        ENCHANT_WEIGHT.put(Enchantments.f_44965_, 4.0);
        ENCHANT_WEIGHT.put(Enchantments.f_44967_, 2.0);
        ENCHANT_WEIGHT.put(Enchantments.f_44972_, 3.5);
        ENCHANT_WEIGHT.put(Enchantments.f_44970_, 2.0);

        ENCHANT_WEIGHT.put(Enchantments.f_44984_, 2.5);
        ENCHANT_WEIGHT.put(Enchantments.f_44987_, 6.0);
        ENCHANT_WEIGHT.put(Enchantments.f_44985_, 8.0);
    }

    private static final GearAbility[] WEAPON_ABILITIES = {
            GearAbility.IGNITE, GearAbility.LIFESTEAL, GearAbility.FROST_SLOW,
            GearAbility.KNOCKBACK_BURST, GearAbility.LIGHTNING_STRIKE, GearAbility.DOUBLE_STRIKE
    };
    private static final GearAbility[] ARMOR_ABILITIES = {
            GearAbility.THORNS_AURA, GearAbility.SECOND_WIND, GearAbility.MAGNET
    };
    private static final GearAbility[] TOOL_ABILITIES = {
            GearAbility.AUTO_SMELT, GearAbility.TELEPATHY, GearAbility.MINING_RADIUS
    };

    /**
     * Every enchantment entry adds (level × ENCHANT_WEIGHT) to the item's rarity
     * score, and every ability adds a flat score — so an Epic or Legendary item
     * always carries a noticeable price premium over a plain one, and
     * ability-bearing items cost more than the same item without one.
     */
    private static final double ABILITY_SCORE = 16.0;

    // ---- Lore flavor text per kind / per rarity ------------------------------

    private static final String[] FLAVOR_WEAPON = {
            "Forged in secret, wielded with intent.",
            "Its edge never truly dulls.",
            "Hums faintly whenever danger is near.",
            "Balanced perfectly for the killing blow."
    };
    private static final String[] FLAVOR_ARMOR = {
            "Worn by those who refuse to fall.",
            "Every dent tells a story of survival.",
            "Lighter than it looks, tougher than it seems."
    };
    private static final String[] FLAVOR_TOOL = {
            "Built for the long dig.",
            "Never met a block it couldn't handle.",
            "Still warm from the forge."
    };
    private static final String[] FLAVOR_SHIELD = {
            "Stops more than just arrows.",
            "A wall between you and the abyss.",
            "Has never once let its bearer down."
    };

    // Adjective tiers for item names, prefixed onto base item names
    private static final String[] COMMON_PREFIX = {"", "", "Solid "};
    private static final String[] RARE_PREFIX = {"Sturdy ", "Sharp ", "Swift ", "Keen "};
    private static final String[] EPIC_PREFIX = {"Blazing ", "Frozen ", "Vicious ", "Storm "};
    private static final String[] LEGEND_PREFIX = {"Ancient ", "Godly ", "Doombringer's ", "Eternal "};

    /**
     * Index order must match ARMOR_SLOT_NAMES and the four-item sets in armorItemFor, since one
     * slotIdx indexes all three.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };
    private static final String[] ARMOR_SLOT_NAMES = {"Helmet", "Chestplate", "Leggings", "Boots"};

    /**
     * How many in-game days until the shop refreshes with a brand-new pool.
     */
    private static final long REFRESH_INTERVAL_DAYS = 7;

    // =======================================================================
    //   PUBLIC API
    // =======================================================================

    public static PlayerShop get(ServerPlayer player) {
        return SkillManager.get(player).shop;
    }

    /**
     * Sets the refresh day if unset, fills the pool and syncs it.
     */
    public static void load(ServerPlayer player) {
        // The refresh day is set before filling so a newly seen shop starts its 7-day count now.
        PlayerShop ps = get(player);
        if (ps.lastRefreshDay < 0) {
            ps.lastRefreshDay = currentDay(player);
        }
        ensurePool(player);
        HeartboundSkillsNetworking.syncShop(player);
    }

    private static long currentDay(ServerPlayer player) {
        // 24000 ticks make one in-game day, so a counter of 168000 is day 7; the division floors
        // partial days.
        return player.m_20194_().m_129783_().m_46468_() / 24000L;
    }

    /**
     * Days remaining until the shop's weekly refresh.
     */
    public static int daysUntilRefresh(ServerPlayer player) {
        PlayerShop ps = get(player);
        // An unset refresh day reports a full week.
        if (ps.lastRefreshDay < 0) return (int) REFRESH_INTERVAL_DAYS;
        long elapsed = currentDay(player) - ps.lastRefreshDay;
        // Worked example: stored day 10, current day 13, gives 7 - 3 = 4 days; from day 17 on it
        // stays at 0.
        return (int) Math.max(0, REFRESH_INTERVAL_DAYS - elapsed);
    }

    /**
     * If 7 in-game days have passed, a fresh pool is generated.
     */
    public static void checkWeeklyRefresh(ServerPlayer player) {
        PlayerShop ps = get(player);
        long day = currentDay(player);
        // The first time a shop is seen, the current day is only recorded; the first restock comes
        // 7 days later.
        if (ps.lastRefreshDay < 0) {
            ps.lastRefreshDay = day;
            return;
        }
        // If the day counter moves backwards, the difference goes negative and no refresh happens
        // until the counter is 7 days past the stored day again.
        if (day - ps.lastRefreshDay < REFRESH_INTERVAL_DAYS) return;
        // The pool is cleared before refilling so all 5 offers are new, not just the missing
        // slots.
        ps.pool.clear();
        ps.lastRefreshDay = day;
        ensurePool(player);
        SkillManager.save(player);
        HeartboundSkillsNetworking.syncShop(player);
        player.m_213846_(Component.m_237113_("§6✦ The item shop has restocked with brand new items!"));
    }

    /**
     * Make sure the pool has exactly 5 offers; fill up if needed.
     */
    public static void ensurePool(ServerPlayer player) {
        PlayerShop ps = get(player);
        boolean changed = false;
        while (ps.pool.size() < PlayerShop.POOL_SIZE) {
            ps.pool.add(generateOffer(ps));
            changed = true;
        }
        // Surplus offers are trimmed from the end, so the oldest offers stay.
        while (ps.pool.size() > PlayerShop.POOL_SIZE) {
            ps.pool.remove(ps.pool.size() - 1);
            changed = true;
        }
        // Save only when the pool actually changed, so load() on an already full pool writes
        // nothing.
        if (changed) SkillManager.save(player);
    }

    /**
     * Days remaining until the shop resets.
     */
    public static int daysUntilReset(ServerPlayer player) {
        PlayerShop ps = get(player);
        long day = currentDay(player);
        long remain = REFRESH_INTERVAL_DAYS - (day - ps.lastRefreshDay);
        // Clamped to 0..7, so a day counter that went backwards never shows more than 7 days.
        return (int) Math.max(0, Math.min(REFRESH_INTERVAL_DAYS, remain));
    }

    /**
     * Attempts to buy the offer with the given id. Deducts coins, hands over the item.
     */
    public static void buy(ServerPlayer player, int offerId) {
        PlayerShop ps = get(player);
        ShopOffer offer = null;
        for (ShopOffer o : ps.pool) {
            if (o.id == offerId) {
                offer = o;
                break;
            }
        }
        if (offer == null) return;

        PlayerQuests wallet = QuestManager.get(player);
        // The coin kind of the offer decides which balance is checked and charged.
        int have = coinAmount(wallet, offer.coin);
        if (have < offer.price) {
            player.m_213846_(Component.m_237113_(
                    "§cNot enough " + offer.coin.display + " Coins! (" + have + "/" + offer.price + ")"));
            return;
        }
        // Coins are spent only after the balance check above, so a wallet never drops below zero
        // through this path.
        spendCoins(wallet, offer.coin, offer.price);

        ItemStack item = offer.itemNbt != null ? ItemStack.m_41712_(offer.itemNbt) : ItemStack.f_41583_;
        // Add directly to the player's inventory; drop right at the player as a fallback
        if (!item.m_41619_() && !player.m_150109_().m_36054_(item)) {
            player.m_36176_(item, false);
        }

        // The bought offer is removed by identity and the pool refilled at once, so the shop is
        // back to 5 offers before save and sync run.
        ps.pool.remove(offer);
        ensurePool(player);
        SkillManager.save(player);
        HeartboundSkillsNetworking.syncShop(player);
        HeartboundSkillsNetworking.syncQuests(player);
        player.m_213846_(Component.m_237113_("§a✦ Purchased §f" + offer.name
                + " §afor §e" + offer.price + " " + offer.coin.display + " Coin(s)"));
    }

    private static int coinAmount(PlayerQuests wallet, CoinType c) {
        return switch (c) {
            case COPPER -> wallet.copper;
            case SILVER -> wallet.silver;
            case GOLD -> wallet.gold;
        };
    }

    private static void spendCoins(PlayerQuests wallet, CoinType c, int amount) {
        switch (c) {
            case COPPER -> wallet.copper -= amount;
            case SILVER -> wallet.silver -= amount;
            case GOLD -> wallet.gold -= amount;
        }
    }

    // =======================================================================
    //   GENERATION — build an ItemStack with modifiers + lore
    // =======================================================================

    /**
     * Build-up accumulator for one generated item: the stat lines shown to the
     * player, plus the raw score that drives the price.
     */
    private static final class Build {
        final List<String> lines = new ArrayList<>();
        double score = 0;

        /**
         * Lines and score are kept in step: every shown line carries its price points, zero for
         * flavor and food buff lines.
         */
        void add(String line, double points) {
            lines.add(line);
            score += points;
        }
    }

    private static ShopOffer generateOffer(PlayerShop ps) {
        // Category weighting: weapon 30%, armor 25%, tool 20%, food 15%, shield 10%
        int roll = RNG.nextInt(100);
        // Cumulative thresholds: 0..29 weapon, 30..54 armor, 55..74 tool, 75..89 food, 90..99
        // shield.
        if (roll < 30) return generateWeapon(ps);
        if (roll < 55) return generateArmor(ps);
        if (roll < 75) return generateTool(ps);
        if (roll < 90) return generateFood(ps);
        return generateShield(ps);
    }

    /**
     * A random lore-flavor line, stored separately (prefix `~`) so it can be rendered italic.
     */
    private static void addFlavorLine(Build b, String category) {
        String[] pool = switch (category) {
            case "WEAPON" -> FLAVOR_WEAPON;
            case "ARMOR" -> FLAVOR_ARMOR;
            case "TOOL" -> FLAVOR_TOOL;
            default -> FLAVOR_SHIELD;
        };
        b.add("~" + pool[RNG.nextInt(pool.length)], 0);
    }

    // ---- Rarity roll --------------------------------------------------------

    /**
     * Common 50%, Rare 25%, Epic 15%, Legendary 10%.
     */
    private static GearRarity randomRarity() {
        // Cumulative thresholds: 0..49 Common, 50..74 Rare, 75..89 Epic, 90..99 Legendary.
        int r = RNG.nextInt(100);
        if (r < 50) return GearRarity.COMMON;
        if (r < 75) return GearRarity.RARE;
        if (r < 90) return GearRarity.EPIC;
        return GearRarity.LEGENDARY;
    }

    private static ShopOffer generateWeapon(PlayerShop ps) {
        GearRarity rarity = randomRarity();
        String material = pickWeaponMaterial(rarity);
        Item base = weaponItemFor(material);
        ItemStack stack = new ItemStack(base);
        Build b = new Build();

        stack.m_41714_(rarity.styledName(flavorName(rarity, materialLabel(material) + " Sword")));
        addFlavorLine(b, "WEAPON");

        // Attack damage bonus scaling with rarity: Common +1, Rare +2, Epic +3, Legendary +4
        double dmgBonus = rollDamageBonus(rarity);
        addAttribute(stack, Attributes.f_22281_, dmgBonus, EquipmentSlot.MAINHAND);
        b.add("+" + fmt1(dmgBonus) + " Attack Damage", dmgBonus * 3);

        // Ability for Epic/Legendary
        GearAbility ability = GearAbility.NONE;
        if (rarity == GearRarity.EPIC || rarity == GearRarity.LEGENDARY) {
            ability = WEAPON_ABILITIES[RNG.nextInt(WEAPON_ABILITIES.length)];
            setAbility(stack, ability);
            b.add("✦ " + ability.display + " (on hit)", ABILITY_SCORE);
        }

        // Speed bonus (rare items, not Common) — small attribute modifier
        if (rarity.tier >= 2 && RNG.nextBoolean()) {
            // The tier scales a random 0.5..1.5 factor; tier 2 gives 0.015..0.045, shown as
            // +15%..+45%.
            double spd = 0.015 * rarity.tier * (0.5 + RNG.nextDouble());
            addAttribute(stack, Attributes.f_22279_, spd, EquipmentSlot.MAINHAND);
            int pct = pctSpeed(spd);
            b.add("+" + pct + "% Movement Speed", pct * 1.2);
        }

        // Random enchantments scaled by rarity
        applyRandomEnchant(stack, WEAPON_ENCHANTS, rarity, b);

        setLore(stack, b.lines);
        return buildOffer(ps, rarity, stack, b);
    }

    private static ShopOffer generateArmor(PlayerShop ps) {
        GearRarity rarity = randomRarity();
        String material = pickArmorMaterial(rarity);
        int slotIdx = RNG.nextInt(4);
        Item base = armorItemFor(material, slotIdx);
        ItemStack stack = new ItemStack(base);
        Build b = new Build();

        stack.m_41714_(rarity.styledName(flavorName(rarity, materialLabel(material) + " " + ARMOR_SLOT_NAMES[slotIdx])));
        addFlavorLine(b, "ARMOR");

        // Armor bonus
        double armorBonus = rollArmorBonus(rarity);
        addAttribute(stack, Attributes.f_22284_, armorBonus, ARMOR_SLOTS[slotIdx]);
        b.add("+" + fmt1(armorBonus) + " Armor", armorBonus * 3);

        GearAbility ability = GearAbility.NONE;
        if (rarity == GearRarity.EPIC || rarity == GearRarity.LEGENDARY) {
            ability = ARMOR_ABILITIES[RNG.nextInt(ARMOR_ABILITIES.length)];
            setAbility(stack, ability);
            b.add("✦ " + ability.display, ABILITY_SCORE);
        }

        if (rarity.tier >= 2) {
            // Worked example: a Rare (tier 2) piece gets +1 Armor Toughness, scored 4.
            double tough = 0.5 * rarity.tier;
            addAttribute(stack, Attributes.f_22285_, tough, ARMOR_SLOTS[slotIdx]);
            b.add("+" + fmt1(tough) + " Armor Toughness", tough * 4);
        }
        // For Epic and Legendary this gives 50% Max Health, 25% Movement Speed and 25% neither;
        // lower tiers get Movement Speed on a 50% roll.
        if (rarity.tier >= 3 && RNG.nextBoolean()) {
            double hp = 2 * rarity.tier;
            addAttribute(stack, Attributes.f_22276_, hp, ARMOR_SLOTS[slotIdx]);
            b.add("+" + fmt1(hp) + " Max Health", hp * 1.5);
        } else if (RNG.nextBoolean()) {
            // Worked example: tier 1 gives 0.01, shown as +10% and scored 12.
            double spd = 0.01 * rarity.tier;
            addAttribute(stack, Attributes.f_22279_, spd, ARMOR_SLOTS[slotIdx]);
            int pct = pctSpeed(spd);
            b.add("+" + pct + "% Movement Speed", pct * 1.2);
        }

        applyRandomEnchant(stack, ARMOR_ENCHANTS, rarity, b);

        setLore(stack, b.lines);
        return buildOffer(ps, rarity, stack, b);
    }

    private static ShopOffer generateTool(PlayerShop ps) {
        GearRarity rarity = randomRarity();
        String material = pickWeaponMaterial(rarity); // tools share the weapon material tiers
        String type = TOOL_TYPES[RNG.nextInt(TOOL_TYPES.length)];
        Item base = toolItemFor(material, type);
        ItemStack stack = new ItemStack(base);
        Build b = new Build();

        String label = materialLabel(material) + " " + toolLabel(type);
        stack.m_41714_(rarity.styledName(flavorName(rarity, label)));
        addFlavorLine(b, "TOOL");

        GearAbility ability = GearAbility.NONE;
        if (rarity == GearRarity.EPIC || rarity == GearRarity.LEGENDARY) {
            ability = TOOL_ABILITIES[RNG.nextInt(TOOL_ABILITIES.length)];
            setAbility(stack, ability);
            b.add("✦ " + ability.display, ABILITY_SCORE);
        }

        applyRandomEnchant(stack, TOOL_ENCHANTS, rarity, b);
        if (b.lines.isEmpty()) b.add("A finely crafted tool", 0);

        setLore(stack, b.lines);
        return buildOffer(ps, rarity, stack, b);
    }

    private static ShopOffer generateFood(PlayerShop ps) {
        // Mostly mundane food. SMALL chance at a genuinely rare
        // item: the Eternal Steak — infinite, with Saturation I.
        int roll = RNG.nextInt(100);
        // Rolls 0..7 give the Eternal Steak (8%), 8..27 a rare food (20%), and 28..99 a common
        // food (72%).
        if (roll < 8) return generateEternalSteak(ps);

        // ~20% of food offers are "rare foods" with a useful buff
        boolean rare = roll < 28;
        Item base = rare ? Items.f_42677_ : COMMON_FOODS[RNG.nextInt(COMMON_FOODS.length)];
        GearRarity rarity = rare ? GearRarity.RARE : GearRarity.COMMON;
        ItemStack stack = new ItemStack(base);
        Build b = new Build();

        // The name comes from a fresh stack of the base item, so it uses the item's default name
        // before renaming.
        stack.m_41714_(rarity.styledName(flavorName(rarity, new ItemStack(base).m_41786_().getString())));

        // Attach a food buff via NBT
        MobEffect effect = rare ? MobEffects.f_19596_ : MobEffects.f_19605_;
        // Durations are in ticks, 20 per second, so 600 shows as 30s and 200 as 10s in the lore
        // line.
        int duration = rare ? 600 : 200;
        int amp = rare ? 1 : 0;
        setFoodBuff(stack, effect, duration, amp);
        b.add((rare ? "Speed II" : "Regeneration I") + " on eat (" + duration / 20 + "s)", 0);

        setLore(stack, b.lines);
        // buildOffer still draws a price and consumes an id; the coin and price are overwritten
        // just below.
        ShopOffer o = buildOffer(ps, rarity, stack, b);
        // Foods are cheap, always copper, small price range
        o.coin = CoinType.COPPER;
        int[] prices = rare ? new int[]{5, 10} : new int[]{2, 6};
        // Inclusive range: rare foods cost 5..10 copper, common foods 2..6.
        o.price = prices[0] + RNG.nextInt(prices[1] - prices[0] + 1);
        return o;
    }

    /**
     * A rare-roll food with a fixed name (not the base item's): infinite,
     * with a short Saturation buff.
     */
    private static ShopOffer generateEternalSteak(PlayerShop ps) {
        ItemStack stack = new ItemStack(Items.f_42580_);
        Build b = new Build();
        stack.m_41714_(GearRarity.LEGENDARY.styledName("Eternal Steak"));
        b.add("~A meal that never truly ends.", 0);
        setInfiniteFood(stack);
        b.add("✦ Never depletes when eaten", ABILITY_SCORE);
        setFoodBuff(stack, MobEffects.f_19618_, 100, 0);
        b.add("Saturation I on eat (5s)", 0);

        setLore(stack, b.lines);
        ShopOffer o = buildOffer(ps, GearRarity.LEGENDARY, stack, b);
        o.coin = CoinType.GOLD;
        o.price = Math.max(30, o.price);
        return o;
    }

    private static ShopOffer generateShield(PlayerShop ps) {
        GearRarity rarity = randomRarity();
        ItemStack stack = new ItemStack(Items.f_42740_);
        Build b = new Build();

        stack.m_41714_(rarity.styledName(flavorName(rarity, "Shield")));
        addFlavorLine(b, "SHIELD");

        // +1..+4 hearts (2..8 max health) via attribute on main hand (works while held) —
        // applied to BOTH hands so it counts while blocking (offhand) too.
        int hearts = rarity.tier; // Common +1, Rare +2, Epic +3, Legendary +4
        // Two health points per heart; a Legendary shield gives +8 max health and scores 20.
        double hp = hearts * 2.0;
        addAttribute(stack, Attributes.f_22276_, hp, EquipmentSlot.MAINHAND);
        // Each call builds a modifier with its own random UUID, so the main-hand and off-hand
        // bonuses are separate entries.
        addAttribute(stack, Attributes.f_22276_, hp, EquipmentSlot.OFFHAND);
        b.add("+" + hearts + " Hearts §7(while held, either hand)", hearts * 5.0);

        if (rarity == GearRarity.EPIC || rarity == GearRarity.LEGENDARY) {
            // Shields draw from the armor abilities, which hasArmorAbility also finds in either
            // hand.
            GearAbility ability = ARMOR_ABILITIES[RNG.nextInt(ARMOR_ABILITIES.length)];
            setAbility(stack, ability);
            b.add("✦ " + ability.display, ABILITY_SCORE);
        }

        applyRandomEnchant(stack, ARMOR_ENCHANTS, rarity, b);

        setLore(stack, b.lines);
        return buildOffer(ps, rarity, stack, b);
    }

    /**
     * Packs a generated item into a ShopOffer with a rarity-scaled, item-scaled price.
     */
    private static ShopOffer buildOffer(PlayerShop ps, GearRarity rarity, ItemStack stack, Build b) {
        // Leave flavor lines out of the two summary lines
        List<String> statLines = new ArrayList<>();
        // The "~" prefix marks flavor lines here, in setLore and in the "~" line of
        // generateEternalSteak; changing the marker means changing all of these together.
        for (String line : b.lines) if (!line.startsWith("~")) statLines.add(line);

        // Ability lines are highlighted, so move one to sit right under the
        // first stat line where the summary shows it
        List<String> ordered = reorderForDisplay(statLines);

        ShopOffer o = new ShopOffer();
        // Ids come from a per-shop counter that only increases, so buy() can find an offer by id
        // even after earlier offers were removed and replaced.
        o.id = ps.nextId++;
        o.rarity = rarity;
        o.coin = coinOf(rarity);
        // Rarity sets the base price band; the item's total stat/enchant/ability
        // score adds a big surcharge so expensive gear is clearly more costly
        int[] base = baseRange(rarity);
        // Worked example: a Rare weapon rolling +3 damage (score 9) and one enchant of weight 3.5
        // at level 2 (score 7) totals 16; silver weighs 1.3, so the surcharge is round(20.8) = 21
        // and the price lands in 33..43.
        int basePrice = base[0] + RNG.nextInt(base[1] - base[0] + 1);
        int surcharge = (int) Math.round(b.score * coinWeight(o.coin));
        o.price = basePrice + surcharge;
        // Legendary offers never cost less than 25 gold, whatever the rolls.
        if (rarity == GearRarity.LEGENDARY) o.price = Math.max(25, o.price);
        // The icon is the registry id of the base item, not the renamed stack.
        o.iconId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        o.name = stack.m_41786_().getString();
        o.line1 = ordered.isEmpty() ? "" : ordered.get(0);
        o.line2 = ordered.size() > 1 ? ordered.get(1) : "";
        // The stored lore keeps the raw lines, including the "~" and "✦" prefixes, so the
        // receiving side can style them the same way setLore does.
        o.lore.addAll(b.lines);
        o.itemNbt = stack.m_41739_(new CompoundTag());
        return o;
    }

    /**
     * Move the first ability line (prefixed `✦`) past the second position up
     * directly below the first stat line so it's visible in the summary lines.
     */
    private static List<String> reorderForDisplay(List<String> lines) {
        // Lists of two or fewer lines are returned as is, not copied.
        if (lines.size() <= 2) return lines;
        List<String> result = new ArrayList<>(lines);
        // Only the first ability line found from the third position on is moved; the input list
        // itself is left untouched.
        for (int i = 2; i < result.size(); i++) {
            if (result.get(i).startsWith("✦")) {
                String ability = result.remove(i);
                // Index 1 is the second summary line, so the ability shows as line2 of the offer.
                result.add(1, ability);
                break;
            }
        }
        return result;
    }

    private static CoinType coinOf(GearRarity r) {
        return switch (r) {
            case COMMON -> CoinType.COPPER;
            case RARE -> CoinType.SILVER;
            case EPIC, LEGENDARY -> CoinType.GOLD;
        };
    }

    /**
     * Base price band per rarity [min,max] — the floor the item value score is added on top of.
     */
    private static int[] baseRange(GearRarity r) {
        return switch (r) {
            case COMMON -> new int[]{10, 20};
            case RARE -> new int[]{12, 22};
            case EPIC -> new int[]{10, 18};
            case LEGENDARY -> new int[]{20, 30};
        };
    }

    /**
     * score -> coin surcharge factor. Smaller coins = cheaper currency:
     * one gold coin buys far more items than one copper coin but each item
     * adds proportionally fewer coins. Coin value is emphasized: an extra
     * unit of score costs little copper but a lot of gold.
     */
    private static double coinWeight(CoinType c) {
        // Worked example: a score of 10 adds 22 copper, 13 silver or 7 gold.
        return switch (c) {
            case COPPER -> 2.2; // cheap coins -> score moves the price a lot
            case SILVER -> 1.3;
            case GOLD -> 0.7;   // precious coins -> price barely moves with power
        };
    }

    // ---- Stat rolls ----------------------------------------------------------

    /**
     * Attack damage bonus: Common +1, Rare +2, Epic +3, Legendary +4
     */
    private static double rollDamageBonus(GearRarity rarity) {
        double base = switch (rarity) {
            case COMMON -> 1.0;
            case RARE -> 2.0;
            case EPIC -> 3.0;
            case LEGENDARY -> 4.0;
        };
        // Adds 0, 1 or 2, so Common rolls 1..3 and Legendary 4..6.
        return base + RNG.nextInt(3); // 0..2 spread
    }

    private static double rollArmorBonus(GearRarity rarity) {
        double base = switch (rarity) {
            case COMMON -> 1.0;
            case RARE -> 2.0;
            case EPIC -> 3.0;
            case LEGENDARY -> 4.0;
        };
        // Adds 0 or 1, so Common rolls 1..2 and Legendary 4..5.
        return base + RNG.nextInt(2);
    }

    // ---- Material helpers ----------------------------------------------------

    /**
     * Never netherite for rare items: Common -> wood/stone/iron, Rare -> gold,
     * Epic -> diamond, Legendary -> netherite.
     */
    private static String pickWeaponMaterial(GearRarity rarity) {
        return switch (rarity) {
            case COMMON -> WEAPON_TOOL_COMMON_MATS[RNG.nextInt(WEAPON_TOOL_COMMON_MATS.length)];
            case RARE -> "GOLD";
            case EPIC -> "DIAMOND";
            case LEGENDARY -> "NETHERITE";
        };
    }

    private static String pickArmorMaterial(GearRarity rarity) {
        return switch (rarity) {
            case COMMON -> ARMOR_COMMON_MATS[RNG.nextInt(ARMOR_COMMON_MATS.length)];
            case RARE -> "GOLD";
            case EPIC -> "DIAMOND";
            case LEGENDARY -> "NETHERITE";
        };
    }

    private static String materialLabel(String material) {
        return switch (material) {
            case "WOOD" -> "Wooden";
            case "STONE" -> "Stone";
            case "IRON" -> "Iron";
            case "GOLD" -> "Golden";
            case "DIAMOND" -> "Diamond";
            case "NETHERITE" -> "Netherite";
            case "LEATHER" -> "Leather";
            default -> material;
        };
    }

    private static String toolLabel(String type) {
        return switch (type) {
            case "PICKAXE" -> "Pickaxe";
            case "AXE" -> "Axe";
            case "SHOVEL" -> "Shovel";
            case "HOE" -> "Hoe";
            default -> type;
        };
    }

    /**
     * Prefix the base name with a rarity adjective tier for extra flavor.
     */
    private static String flavorName(GearRarity rarity, String base) {
        String[] pool = switch (rarity) {
            case COMMON -> COMMON_PREFIX;
            case RARE -> RARE_PREFIX;
            case EPIC -> EPIC_PREFIX;
            case LEGENDARY -> LEGEND_PREFIX;
        };
        return pool[RNG.nextInt(pool.length)] + base;
    }

    private static Item weaponItemFor(String material) {
        return switch (material) {
            case "WOOD" -> Items.f_42420_;
            case "STONE" -> Items.f_42425_;
            case "IRON" -> Items.f_42383_;
            case "GOLD" -> Items.f_42430_;
            case "DIAMOND" -> Items.f_42388_;
            case "NETHERITE" -> Items.f_42393_;
            default -> Items.f_42420_;
        };
    }

    private static Item toolItemFor(String material, String type) {
        return switch (type) {
            case "PICKAXE" -> switch (material) {
                case "WOOD" -> Items.f_42422_;
                case "STONE" -> Items.f_42427_;
                case "IRON" -> Items.f_42385_;
                case "GOLD" -> Items.f_42432_;
                case "DIAMOND" -> Items.f_42390_;
                case "NETHERITE" -> Items.f_42395_;
                default -> Items.f_42422_;
            };
            case "AXE" -> switch (material) {
                case "WOOD" -> Items.f_42423_;
                case "STONE" -> Items.f_42428_;
                case "IRON" -> Items.f_42386_;
                case "GOLD" -> Items.f_42433_;
                case "DIAMOND" -> Items.f_42391_;
                case "NETHERITE" -> Items.f_42396_;
                default -> Items.f_42423_;
            };
            case "SHOVEL" -> switch (material) {
                case "WOOD" -> Items.f_42421_;
                case "STONE" -> Items.f_42426_;
                case "IRON" -> Items.f_42384_;
                case "GOLD" -> Items.f_42431_;
                case "DIAMOND" -> Items.f_42389_;
                case "NETHERITE" -> Items.f_42394_;
                default -> Items.f_42421_;
            };
            // Every type other than PICKAXE, AXE and SHOVEL, including HOE, falls through to this
            // table.
            default -> switch (material) {
                case "WOOD" -> Items.f_42424_;
                case "STONE" -> Items.f_42429_;
                case "IRON" -> Items.f_42387_;
                case "GOLD" -> Items.f_42434_;
                case "DIAMOND" -> Items.f_42392_;
                case "NETHERITE" -> Items.f_42397_;
                default -> Items.f_42424_;
            };
        };
    }

    private static Item armorItemFor(String material, int slotIdx) {
        Item[] set = switch (material) {
            case "LEATHER" -> new Item[]{Items.f_42407_, Items.f_42408_, Items.f_42462_, Items.f_42463_};
            case "IRON" -> new Item[]{Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_};
            case "GOLD" -> new Item[]{Items.f_42476_, Items.f_42477_, Items.f_42478_, Items.f_42479_};
            case "DIAMOND" -> new Item[]{Items.f_42472_, Items.f_42473_, Items.f_42474_, Items.f_42475_};
            case "NETHERITE" -> new Item[]{Items.f_42480_, Items.f_42481_, Items.f_42482_, Items.f_42483_};
            default -> new Item[]{Items.f_42407_, Items.f_42408_, Items.f_42462_, Items.f_42463_};
        };
        // slotIdx is always 0..3 from generateArmor, matching the four entries of each set.
        return set[slotIdx];
    }

    // ---- NBT writers ---------------------------------------------------------

    private static void addAttribute(ItemStack stack, Attribute attr, double amount, EquipmentSlot slot) {
        // A stack's own modifiers replace its item's defaults, so the first bonus writes those in too.
        if (stack.m_41783_() == null || !stack.m_41783_().m_128441_("AttributeModifiers")) {
            for (EquipmentSlot s : EquipmentSlot.values()) {
                stack.m_41720_().m_7167_(s).forEach((a, m) -> stack.m_41643_(a, m, s));
            }
        }
        stack.m_41643_(attr, new AttributeModifier(
                UUID.randomUUID(), "heartbound_shop_bonus", amount, AttributeModifier.Operation.ADDITION), slot);
    }

    /**
     * Add a random enchantment count scaled by rarity:
     * Common 0-1, Rare 1-2, Epic 2-3, Legendary 3-4 enchantments.
     */
    private static void applyRandomEnchant(ItemStack stack, Enchantment[] pool, GearRarity rarity, Build b) {
        int count = switch (rarity) {
            // Common items have a 50% chance of no enchantment at all.
            case COMMON -> RNG.nextInt(2);                 // 0..1
            case RARE -> 1 + RNG.nextInt(2);               // 1..2
            case EPIC -> 2 + RNG.nextInt(2);               // 2..3
            case LEGENDARY -> 3 + RNG.nextInt(2);          // 3..4
        };
        List<Enchantment> avail = new ArrayList<>(List.of(pool));
        // Insertion order is kept so the enchantments are applied in the same order as their lore
        // lines.
        Map<Enchantment, Integer> chosen = new LinkedHashMap<>();
        for (int i = 0; i < count && !avail.isEmpty(); i++) {
            // Each rolled enchantment is removed from the candidates, so no enchantment appears
            // twice; a count larger than the pool stops when the pool runs out.
            Enchantment ench = avail.remove(RNG.nextInt(avail.size()));
            // Keep levels sane: clamp to the enchantment's max and scale with rarity
            int maxLvl = Math.max(1, Math.min(ench.m_6586_(), rarity.tier));
            int lvl = 1 + RNG.nextInt(maxLvl);
            chosen.put(ench, lvl);
            // Enchantments without an entry in ENCHANT_WEIGHT are scored at 2.0 per level.
            double weight = ENCHANT_WEIGHT.getOrDefault(ench, 2.0);
            b.add(ench.m_44700_(lvl).getString(), weight * lvl);
        }
        if (!chosen.isEmpty()) {
            EnchantmentHelper.m_44865_(chosen, stack);
        }
    }

    /**
     * Write a Lore list into the item's display tag. Ability lines (prefix `✦`) are colored; plain stat lines gray.
     * Flavor lines (prefix `~`) are rendered italic.
     */
    private static void setLore(ItemStack stack, List<String> lines) {
        ListTag loreList = new ListTag();
        for (String line : lines) {
            boolean isAbility = line.startsWith("✦");
            boolean isFlavor = line.startsWith("~");
            // Only the "~" marker is stripped; the "✦" stays visible on ability lines.
            String text = isFlavor ? line.substring(1) : line;
            ChatFormatting color = isAbility ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.GRAY;
            MutableComponent comp = Component.m_237113_(text).m_130940_(color);
            if (isFlavor) comp = comp.m_130940_(ChatFormatting.ITALIC);
            // Each lore entry is stored as a JSON text component in a string tag, one per line.
            loreList.add(StringTag.m_129297_(Component.Serializer.m_130703_(comp)));
        }
        stack.m_41698_("display").m_128365_("Lore", loreList);
    }

    // ---- Ability NBT read/write ---------------------------------------------

    private static void setAbility(ItemStack stack, GearAbility ability) {
        stack.m_41784_().m_128359_("HeartboundAbility", ability.name());
    }

    public static GearAbility getAbility(ItemStack stack) {
        var tag = stack.m_41783_();
        // An ability name that no longer matches a GearAbility constant reads as NONE instead of
        // throwing.
        if (tag == null || !tag.m_128441_("HeartboundAbility")) return GearAbility.NONE;
        try {
            return GearAbility.valueOf(tag.m_128461_("HeartboundAbility"));
        } catch (IllegalArgumentException e) {
            return GearAbility.NONE;
        }
    }

    // =======================================================================
    //   ABILITY TRIGGERS
    // =======================================================================

    /**
     * Called on a weapon hit. Runs the item's ability against the target.
     */
    public static void triggerWeaponAbility(GearAbility ability, ServerPlayer attacker, LivingEntity target, LivingHurtEvent event) {
        switch (ability) {
            case IGNITE -> target.m_20254_(5);
            // Heals 30% of the hit, at least 1; a 10-damage hit heals 3.
            case LIFESTEAL -> attacker.m_5634_(Math.max(1f, event.getAmount() * 0.30f));
            case FROST_SLOW -> target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1)); // 3s Slowness II
            case KNOCKBACK_BURST -> {
                double dx = target.m_20185_() - attacker.m_20185_();
                double dz = target.m_20189_() - attacker.m_20189_();
                target.m_147240_(1.2, -dx, -dz);
            }
            case LIGHTNING_STRIKE -> {
                if (target.m_9236_() instanceof ServerLevel sl) {
                    LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
                    if (bolt != null) {
                        bolt.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
                        bolt.m_20874_(true); // visual only, no real block damage
                        sl.m_7967_(bolt);
                        // The 4 damage is dealt directly, in addition to the bolt.
                        target.m_6469_(sl.m_269111_().m_269548_(), 4f);
                    }
                }
            }
            // Changes the damage of this same event, so the extra 50% goes through the normal hurt
            // handling.
            case DOUBLE_STRIKE -> event.setAmount(event.getAmount() * 1.5f);
            // NONE and non-weapon abilities return early, so no announcement is sent for them.
            default -> {
                return;
            }
        }
        attacker.m_5661_(Component.m_237113_("§d✦ " + ability.display + "!"), true);
    }

    /**
     * True if the ability is on a worn armor piece or on an item in either hand.
     */
    public static boolean hasArmorAbility(ServerPlayer player, GearAbility ability) {
        // Any match returns; the order of slots only affects which match is found first.
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            if (getAbility(player.m_6844_(slot)) == ability) return true;
        }
        // Shield abilities count too (shields aren't armor slots)
        if (getAbility(player.m_6844_(EquipmentSlot.OFFHAND)) == ability) return true;
        if (getAbility(player.m_6844_(EquipmentSlot.MAINHAND)) == ability) return true;
        return false;
    }

    /**
     * Called when a worn-armor player is struck: reflects damage back.
     */
    public static void triggerThornsAura(ServerPlayer player, LivingHurtEvent event) {
        // Only damage whose source has a living entity behind it is reflected; environmental
        // damage is ignored.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;
        // Reflects 40% of the incoming damage, at least 1; a 5-damage hit reflects 2.
        float retaliate = Math.max(1f, event.getAmount() * 0.40f);
        attacker.m_6469_(player.m_9236_().m_269111_().m_269374_(player), retaliate);
    }

    /**
     * Restores 3 hearts and grants Resistance II for 5 seconds.
     */
    public static void triggerSecondWind(ServerPlayer player) {
        player.m_5634_(6f);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 1));
        player.m_5661_(Component.m_237113_("§d✦ Second Wind! §rYour armor shields you."), true);
    }

    /**
     * Breaks the 8 blocks around a broken one in the plane facing the player: the horizontal
     * plane when looking mostly up or down, else the vertical plane across the look direction.
     * Each drops as usual; air and unbreakable blocks are skipped.
     */
    public static void triggerMiningRadius(ServerPlayer player, Level level, BlockPos center) {
        boolean upOrDown = Math.abs(player.m_146909_()) > 45f;
        double yaw = Math.toRadians(player.m_146908_());
        // The look direction is (-sin yaw, cos yaw) on X and Z, so yaw 90 faces along X.
        boolean alongX = Math.abs(Math.sin(yaw)) > Math.abs(Math.cos(yaw));
        for (int a = -1; a <= 1; a++) {
            for (int b = -1; b <= 1; b++) {
                if (a == 0 && b == 0) continue;
                BlockPos pos = upOrDown ? center.m_7918_(a, 0, b)
                        : alongX ? center.m_7918_(0, a, b) : center.m_7918_(a, b, 0);
                BlockState state = level.m_8055_(pos);
                if (!state.m_60795_() && state.m_60800_(level, pos) >= 0) level.m_46961_(pos, true);
            }
        }
    }

    /**
     * Draws the items lying within 7 blocks of the player to the player, where they are picked up.
     */
    public static void triggerMagnet(ServerPlayer player) {
        for (ItemEntity item : player.m_9236_().m_45976_(ItemEntity.class, player.m_20191_().m_82400_(7.0))) {
            item.m_6027_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        }
    }

    /**
     * Returns the smelted form of a drop, keeping the drop's count.
     *
     * Looks up the smelting recipe directly via the recipe manager and uses its
     * output; drops without a smelting recipe come back unchanged.
     */
    public static ItemStack smeltDrop(ItemStack drop, Level level) {
        var handler = new ItemStackHandler(1);
        handler.setStackInSlot(0, drop);
        var wrapper = new RecipeWrapper(handler);
        Optional<SmeltingRecipe> recipe = level.m_7465_()
                .m_44015_(RecipeType.f_44108_, wrapper, level);
        // Drops without a smelting recipe are returned as the same stack, not a copy.
        if (recipe.isEmpty()) return drop; // no smelting recipe
        ItemStack result = recipe.get().m_8043_(level.m_9598_()).m_41777_();
        // The recipe output is set to the drop's count, so one drop of 3 becomes 3 smelted items.
        result.m_41764_(drop.m_41613_()); // preserve the stack size
        return result;
    }

    // ---- Food buffs ----------------------------------------------------------

    /**
     * Attach a buff effect via NBT (compound "HeartboundFoodBuff" with "Effect", "Duration", "Amplifier").
     */
    private static void setFoodBuff(ItemStack stack, MobEffect effect, int duration, int amp) {
        CompoundTag buff = new CompoundTag();
        ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        buff.m_128359_("Effect", key.toString());
        buff.m_128405_("Duration", duration);
        buff.m_128405_("Amplifier", amp);
        stack.m_41784_().m_128365_("HeartboundFoodBuff", buff);
    }

    // ---- Infinite food -------------------------------------------------------

    private static void setInfiniteFood(ItemStack stack) {
        stack.m_41784_().m_128379_("HeartboundInfiniteFood", true);
    }

    public static boolean isInfiniteFood(ItemStack stack) {
        var tag = stack.m_41783_();
        // A missing tag or missing key both read as false.
        return tag != null && tag.m_128471_("HeartboundInfiniteFood");
    }

    /**
     * Apply the food's buff effect (if any) to the player.
     */
    public static void applyFoodBuff(ServerPlayer player, ItemStack stack) {
        var tag = stack.m_41783_();
        // Items without the buff compound, including every plain food, are left alone.
        if (tag == null || !tag.m_128441_("HeartboundFoodBuff")) return;
        CompoundTag buff = tag.m_128469_("HeartboundFoodBuff");
        // An effect id that is not registered makes the buff a no-op instead of throwing.
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(buff.m_128461_("Effect")));
        if (effect == null) return;
        player.m_7292_(new MobEffectInstance(effect, buff.m_128451_("Duration"), buff.m_128451_("Amplifier")));
    }

    /** Formats a double to max 1 decimal, dropping a trailing ".0". */
    private static String fmt1(double value) {
        // Worked example: 3.0 prints as "3", 1.5 as "1.5"; Locale.US keeps the decimal point a
        // dot.
        return value == Math.floor(value)
                ? String.valueOf((int) value)
                : String.format(Locale.US, "%.1f", value);
    }

    /**
     * Converts a MOVEMENT_SPEED attribute modifier amount into a rounded %
     * relative to a 0.1 base speed (0.05 means +50%).
     */
    private static int pctSpeed(double speedAttributeValue) {
        // Worked example: 0.025 / 0.1 = 0.25, shown as 25.
        return (int) Math.round((speedAttributeValue / 0.1) * 100.0);
    }
}

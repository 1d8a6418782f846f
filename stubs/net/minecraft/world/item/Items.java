// Stand-in for Minecraft 1.20.1: the vanilla items the mod and its host name, each registered
// under its minecraft: id.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Collectors;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_41852_ = item("air");
    public static final Item f_42127_ = item("barrier");
    public static final Item f_42383_ = sword("iron_sword", 5);
    public static final Item f_42384_ = tool("iron_shovel");
    public static final Item f_42385_ = tool("iron_pickaxe");
    public static final Item f_42386_ = tool("iron_axe");
    public static final Item f_42387_ = tool("iron_hoe");
    public static final Item f_42388_ = sword("diamond_sword", 6);
    public static final Item f_42389_ = tool("diamond_shovel");
    public static final Item f_42390_ = tool("diamond_pickaxe");
    public static final Item f_42391_ = tool("diamond_axe");
    public static final Item f_42392_ = tool("diamond_hoe");
    public static final Item f_42393_ = sword("netherite_sword", 7);
    public static final Item f_42394_ = tool("netherite_shovel");
    public static final Item f_42395_ = tool("netherite_pickaxe");
    public static final Item f_42396_ = tool("netherite_axe");
    public static final Item f_42397_ = tool("netherite_hoe");
    public static final Item f_42420_ = sword("wooden_sword", 3);
    public static final Item f_42421_ = tool("wooden_shovel");
    public static final Item f_42422_ = tool("wooden_pickaxe");
    public static final Item f_42423_ = tool("wooden_axe");
    public static final Item f_42424_ = tool("wooden_hoe");
    public static final Item f_42425_ = sword("stone_sword", 4);
    public static final Item f_42426_ = tool("stone_shovel");
    public static final Item f_42427_ = tool("stone_pickaxe");
    public static final Item f_42428_ = tool("stone_axe");
    public static final Item f_42429_ = tool("stone_hoe");
    public static final Item f_42430_ = sword("golden_sword", 3);
    public static final Item f_42431_ = tool("golden_shovel");
    public static final Item f_42432_ = tool("golden_pickaxe");
    public static final Item f_42433_ = tool("golden_axe");
    public static final Item f_42434_ = tool("golden_hoe");
    /**
     * The title-case name gives Leather Helmet, Leather Chestplate and Leather Leggings, where
     * Minecraft's English names are Leather Cap, Leather Tunic and Leather Pants.
     */
    public static final Item f_42407_ = armor("leather_helmet", EquipmentSlot.HEAD, 1, 0);
    public static final Item f_42408_ = armor("leather_chestplate", EquipmentSlot.CHEST, 3, 0);
    public static final Item f_42462_ = armor("leather_leggings", EquipmentSlot.LEGS, 2, 0);
    public static final Item f_42463_ = armor("leather_boots", EquipmentSlot.FEET, 1, 0);
    public static final Item f_42468_ = armor("iron_helmet", EquipmentSlot.HEAD, 2, 0);
    public static final Item f_42469_ = armor("iron_chestplate", EquipmentSlot.CHEST, 6, 0);
    public static final Item f_42470_ = armor("iron_leggings", EquipmentSlot.LEGS, 5, 0);
    public static final Item f_42471_ = armor("iron_boots", EquipmentSlot.FEET, 2, 0);
    public static final Item f_42472_ = armor("diamond_helmet", EquipmentSlot.HEAD, 3, 2);
    public static final Item f_42473_ = armor("diamond_chestplate", EquipmentSlot.CHEST, 8, 2);
    public static final Item f_42474_ = armor("diamond_leggings", EquipmentSlot.LEGS, 6, 2);
    public static final Item f_42475_ = armor("diamond_boots", EquipmentSlot.FEET, 3, 2);
    public static final Item f_42476_ = armor("golden_helmet", EquipmentSlot.HEAD, 2, 0);
    public static final Item f_42477_ = armor("golden_chestplate", EquipmentSlot.CHEST, 5, 0);
    public static final Item f_42478_ = armor("golden_leggings", EquipmentSlot.LEGS, 3, 0);
    public static final Item f_42479_ = armor("golden_boots", EquipmentSlot.FEET, 1, 0);
    /**
     * Netherite armor here gets only armor and toughness; Minecraft's also adds knockback
     * resistance.
     */
    public static final Item f_42480_ = armor("netherite_helmet", EquipmentSlot.HEAD, 3, 3);
    public static final Item f_42481_ = armor("netherite_chestplate", EquipmentSlot.CHEST, 8, 3);
    public static final Item f_42482_ = armor("netherite_leggings", EquipmentSlot.LEGS, 6, 3);
    public static final Item f_42483_ = armor("netherite_boots", EquipmentSlot.FEET, 3, 3);
    public static final Item f_42740_ = tool("shield");
    public static final Item f_42717_ = tool("crossbow");
    public static final Item f_42747_ = tool("totem_of_undying");
    public static final Item f_42401_ = item("string");
    public static final Item f_42402_ = item("feather");
    public static final Item f_42403_ = item("gunpowder");
    public static final Item f_42404_ = item("wheat_seeds");
    public static final Item f_42405_ = item("wheat");
    public static final Item f_42406_ = item("bread");
    public static final Item f_42410_ = item("apple");
    public static final Item f_42413_ = item("coal");
    public static final Item f_42415_ = item("diamond");
    public static final Item f_42416_ = item("iron_ingot");
    public static final Item f_42417_ = item("gold_ingot");
    public static final Item f_42419_ = item("netherite_scrap");
    public static final Item f_151050_ = item("raw_iron");
    public static final Item f_151052_ = item("copper_ingot");
    public static final Item f_151053_ = item("raw_gold");
    public static final Item f_42436_ = item("golden_apple");
    /**
     * Stacks to 64 here, while Minecraft's saddle stacks to 1.
     */
    public static final Item f_42450_ = item("saddle");
    /**
     * Title case gives Redstone, while Minecraft names the item Redstone Dust.
     */
    public static final Item f_42451_ = item("redstone");
    public static final Item f_42486_ = item("cooked_porkchop");
    public static final Item f_42500_ = item("bone");
    public static final Item f_42525_ = item("glowstone_dust");
    public static final Item f_42534_ = item("lapis_lazuli");
    public static final Item f_42580_ = item("cooked_beef");
    public static final Item f_42582_ = item("cooked_chicken");
    public static final Item f_42583_ = item("rotten_flesh");
    /**
     * Stacks to 64 here; Minecraft's ender pearl stacks to 16.
     */
    public static final Item f_42584_ = item("ender_pearl");
    public static final Item f_42585_ = item("blaze_rod");
    public static final Item f_42588_ = item("nether_wart");
    public static final Item f_42616_ = item("emerald");
    public static final Item f_42619_ = item("carrot");
    public static final Item f_42620_ = item("potato");
    public static final Item f_42659_ = item("cooked_mutton");
    public static final Item f_42677_ = item("golden_carrot");
    public static final Item f_42792_ = item("ancient_debris");

    private static Item item(String id) { return register(id, 64); }
    /**
     * Tools get no attribute modifiers here, though Minecraft's axes, pickaxes, shovels and hoes
     * add attack damage and speed in the main hand.
     */
    private static Item tool(String id) { return register(id, 1); }
    private static Item sword(String id, double damage) {
        return gear(id, EquipmentSlot.MAINHAND, Attributes.f_22281_, damage, Attributes.f_22283_, -2.4);
    }
    private static Item armor(String id, EquipmentSlot slot, double armor, double toughness) {
        return gear(id, slot, Attributes.f_22284_, armor, Attributes.f_22285_, toughness);
    }

    /** Gear whose two default modifiers add to the wearer's attributes in its slot. */
    private static Item gear(String id, EquipmentSlot slot, Attribute a, double x, Attribute b, double y) {
        Item item = tool(id);
        item.slot = slot;
        item.defaults = ImmutableMultimap.of(a, modifier(x), b, modifier(y));
        return item;
    }

    private static AttributeModifier modifier(double amount) {
        // A random UUID per modifier at class load, where Minecraft uses fixed UUIDs per weapon or
        // armor slot and its own modifier names.
        return new AttributeModifier(UUID.randomUUID(), "Item modifier", amount, AttributeModifier.Operation.ADDITION);
    }

    /** The English name is the id in title case: raw_iron is "Raw Iron". */
    private static Item register(String id, int maxStackSize) {
        String name = Arrays.stream(id.split("_"))
                .map(w -> w.equals("of") ? w : Character.toUpperCase(w.charAt(0)) + w.substring(1))
                .collect(Collectors.joining(" "));
        return ForgeRegistries.ITEMS.register(id, new Item(name, maxStackSize));
    }
}

package com.brivivex.heartbound_skills;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * One thing for sale at the gear shop. Purely a value object: it knows its
 * own identity, display data, the item it delivers, and its codecs.
 */
public class ShopOffer {

    /** Stable id used by packets to identify the offer. */
    public int id;
    public GearRarity rarity;
    public CoinType coin;
    public int price;
    public ResourceLocation iconId;

    /** Display lines for the client card: name plus two stat lines. */
    public String name;
    public String line1;
    public String line2;

    /** Lore lines shown with the offer. */
    public final List<String> lore = new ArrayList<>();

    /** The serialized item the buyer receives. */
    @Nullable
    public CompoundTag itemNbt;

    // ---- CODEC-style NBT ----
    public CompoundTag writeNbt() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("Id", id);
        t.m_128359_("Rarity", rarity.name());
        t.m_128359_("Coin", coin.name());
        t.m_128405_("Price", price);
        t.m_128359_("Icon", iconId.toString());
        t.m_128359_("Name", name);
        // A null line is written as "", so after readNbt these lines come back as "" rather than
        // null.
        t.m_128359_("Line1", line1 == null ? "" : line1);
        t.m_128359_("Line2", line2 == null ? "" : line2);
        ListTag loreList = new ListTag();
        for (String l : lore) loreList.add(StringTag.m_129297_(l));
        t.m_128365_("Lore", loreList);
        if (itemNbt != null) t.m_128365_("Item", itemNbt);
        return t;
    }

    public static ShopOffer readNbt(CompoundTag t) {
        ShopOffer o = new ShopOffer();
        o.id = t.m_128451_("Id");
        // Saves hold enum names. Reordering GearRarity or CoinType keeps saves readable, but
        // renaming a constant makes valueOf throw.
        o.rarity = GearRarity.valueOf(t.m_128461_("Rarity"));
        o.coin = CoinType.valueOf(t.m_128461_("Coin"));
        o.price = t.m_128451_("Price");
        o.iconId = new ResourceLocation(t.m_128461_("Icon"));
        o.name = t.m_128461_("Name");
        o.line1 = t.m_128461_("Line1");
        o.line2 = t.m_128461_("Line2");
        ListTag loreList = t.m_128437_("Lore", 8); // 8 == TAG_STRING
        for (int i = 0; i < loreList.size(); i++) o.lore.add(loreList.m_128778_(i));
        // With no "Item" key, itemNbt stays null.
        if (t.m_128441_("Item")) o.itemNbt = t.m_128469_("Item");
        return o;
    }

    // ---- NETWORKING CODEC (item NBT is not sent) ----
    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(id);
        // The wire format uses ordinals, so both sides need the same enum order. decode must read
        // fields in exactly this order.
        buf.writeInt(rarity.ordinal());
        buf.writeInt(coin.ordinal());
        buf.writeInt(price);
        buf.m_130070_(iconId.toString());
        buf.m_130070_(name);
        buf.m_130070_(line1 == null ? "" : line1);
        buf.m_130070_(line2 == null ? "" : line2);
        // The lore count goes first so decode knows how many strings follow.
        buf.writeInt(lore.size());
        for (String l : lore) buf.m_130070_(l);
    }

    public static ShopOffer decode(FriendlyByteBuf buf) {
        ShopOffer o = new ShopOffer();
        o.id = buf.readInt();
        o.rarity = GearRarity.values()[buf.readInt()];
        o.coin = CoinType.values()[buf.readInt()];
        o.price = buf.readInt();
        o.iconId = new ResourceLocation(buf.m_130277_());
        o.name = buf.m_130277_();
        o.line1 = buf.m_130277_();
        o.line2 = buf.m_130277_();
        int n = buf.readInt();
        for (int i = 0; i < n; i++) o.lore.add(buf.m_130277_());
        return o;
    }
}

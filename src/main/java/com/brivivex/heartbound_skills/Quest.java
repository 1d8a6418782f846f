/*
 * Holds one quest offer and converts it to and from two forms: an NBT compound keyed by name for
 * saving, and a fixed-order byte stream for packets. QuestManager builds quests and updates their
 * progress, and PlayerSkills saves them through its quests field. The NBT form stores enums by
 * name and the target mob or item by registry key. The packet form stores enums by ordinal and
 * leaves out mobType and sellItem, so decoded quests have both as null.
 */
package com.brivivex.heartbound_skills;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One quest offer. Owns its own identity, display info, and source data (e.g.
 * which mob to hunt).
 */
public class Quest {

    /** Stable id assigned per-player, used by packets to identify the quest. */
    public int id;
    public QuestType type;
    public CoinType coin;
    public int reward;
    public int goal;
    public int progress;
    public String displayName;   // e.g. "Zombies" or "Cobblestone"
    public ResourceLocation iconId;

    /** KILL quests: the mob to count. Null for SELL quests. */
    @Nullable public EntityType<?> mobType;
    /** SELL quests: the item to collect. Null for KILL quests. */
    @Nullable public Item sellItem;

    /**
     * A goal of zero or less counts as complete at once, and progress above goal also counts as
     * complete.
     */
    public boolean isComplete() {
        return progress >= goal;
    }

    // ---- CODEC-style NBT ----
    public CompoundTag writeNbt() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("Id", id);
        t.m_128359_("Type", type.name());
        t.m_128359_("Coin", coin.name());
        t.m_128405_("Reward", reward);
        t.m_128405_("Goal", goal);
        t.m_128405_("Progress", progress);
        t.m_128359_("Name", displayName);
        t.m_128359_("Icon", iconId.toString());
        // The Mob and SellItem tags are written only when the field is set and the registry
        // returns a key, so readNbt tests for each tag before reading it.
        if (mobType != null) {
            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mobType);
            if (key != null) t.m_128359_("Mob", key.toString());
        }
        if (sellItem != null) {
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(sellItem);
            if (key != null) t.m_128359_("SellItem", key.toString());
        }
        return t;
    }

    public static Quest readNbt(CompoundTag t) {
        Quest q = new Quest();
        q.id = t.m_128451_("Id");
        // valueOf throws IllegalArgumentException if the stored name matches no constant.
        q.type = QuestType.valueOf(t.m_128461_("Type"));
        q.coin = CoinType.valueOf(t.m_128461_("Coin"));
        q.reward = t.m_128451_("Reward");
        q.goal = t.m_128451_("Goal");
        q.progress = t.m_128451_("Progress");
        q.displayName = t.m_128461_("Name");
        q.iconId = new ResourceLocation(t.m_128461_("Icon"));
        if (t.m_128441_("Mob"))
            q.mobType = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(t.m_128461_("Mob")));
        if (t.m_128441_("SellItem"))
            q.sellItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation(t.m_128461_("SellItem")));
        return q;
    }

    // ---- NETWORKING CODEC ----
    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(id);
        // Enums travel as ordinals, so both sides must declare QuestType and CoinType in the same
        // order; reordering the constants shifts what decode picks.
        buf.writeInt(type.ordinal());
        buf.writeInt(coin.ordinal());
        buf.writeInt(reward);
        buf.writeInt(goal);
        buf.writeInt(progress);
        buf.m_130070_(displayName);
        buf.m_130070_(iconId.toString());
    }

    /**
     * Reads fields in exactly the order encode writes them.
     */
    public static Quest decode(FriendlyByteBuf buf) {
        Quest q = new Quest();
        q.id = buf.readInt();
        q.type = QuestType.values()[buf.readInt()];
        q.coin = CoinType.values()[buf.readInt()];
        q.reward = buf.readInt();
        q.goal = buf.readInt();
        q.progress = buf.readInt();
        q.displayName = buf.m_130277_();
        q.iconId = new ResourceLocation(buf.m_130277_());
        return q;
    }
}

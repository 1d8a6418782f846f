/*
 * Defines one network channel and nine message types between server and client. Three
 * server-to-client packets snapshot server state (skills with the world level, the quest board
 * with coins, the shop pool with its refresh countdown) and on arrival overwrite ClientSkillData,
 * ClientQuestData or ClientShopData; the six client-to-server packets carry an id, an ordinal or
 * nothing and hand it to SkillManager, QuestManager or ShopManager for the sender. register must
 * run before any sync call, since CHANNEL is null until then. Each handler defers its work to the
 * main thread with enqueueWork and marks the packet handled at once.
 */
package com.brivivex.heartbound_skills;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class HeartboundSkillsNetworking {
    /**
     * Sent as the version and compared with equals on both sides, so peers with different values
     * are refused; a change to any packet's layout or id needs a new value.
     */
    private static final String PROTOCOL = "6";
    /**
     * Null until register runs; the sync helpers dereference it without a check.
     */
    public static SimpleChannel CHANNEL;

    public static void register() {
        CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("heartbound_skills", "main"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals
        );
        // Discriminators 0 to 8 are set by hand and must match on both ends; the Optional
        // direction limits each message to one way, and the FriendlyByteBuf constructor acts as
        // the decoder.
        CHANNEL.registerMessage(0, SyncPacket.class, SyncPacket::encode, SyncPacket::new, SyncPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, SpendSkillPacket.class, SpendSkillPacket::encode, SpendSkillPacket::new,
            SpendSkillPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(2, ResetSkillsPacket.class, ResetSkillsPacket::encode, ResetSkillsPacket::new,
            ResetSkillsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(3, QuestSyncPacket.class, QuestSyncPacket::encode, QuestSyncPacket::new,
            QuestSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(4, AcceptQuestPacket.class, AcceptQuestPacket::encode, AcceptQuestPacket::new,
            AcceptQuestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(5, GiveUpQuestPacket.class, GiveUpQuestPacket::encode, GiveUpQuestPacket::new,
            GiveUpQuestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(6, SellQuestPacket.class, SellQuestPacket::encode, SellQuestPacket::new,
            SellQuestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(7, ShopSyncPacket.class, ShopSyncPacket::encode, ShopSyncPacket::new,
            ShopSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(8, BuyItemPacket.class, BuyItemPacket::encode, BuyItemPacket::new,
            BuyItemPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /**
     * Reads the player's skills from SkillManager and the server-wide world level from
     * HeartboundState, then sends both in one SyncPacket to this player only.
     */
    public static void sync(ServerPlayer player) {
        PlayerSkills s = SkillManager.get(player);
        int worldLevel = HeartboundState.get(player.m_20194_()).worldLevel;
        CHANNEL.sendTo(new SyncPacket(s, worldLevel), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Sends the whole quest board (coins, pool and active list) in one packet; the client replaces
     * its copy entirely rather than merging.
     */
    public static void syncQuests(ServerPlayer player) {
        PlayerQuests pq = QuestManager.get(player);
        CHANNEL.sendTo(new QuestSyncPacket(pq), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Bundles the shop pool with the days-left figure ShopManager computes now, so the client
     * countdown is a snapshot that only changes on the next sync.
     */
    public static void syncShop(ServerPlayer player) {
        PlayerShop ps = ShopManager.get(player);
        int daysLeft = ShopManager.daysUntilRefresh(player);
        CHANNEL.sendTo(new ShopSyncPacket(ps, daysLeft), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
    }

    /**
     * Snapshot of one player's skill state written as bare ints with no tags, so the field order
     * in the buffer constructor and in encode must stay identical.
     */
    public static class SyncPacket {
        /**
         * Sized by the local Skill enum on each side with no length prefix on the wire; if the
         * client had one skill fewer than the server, it would read the server's last level as
         * earned and every later field one slot off.
         */
        private final int[] levels = new int[Skill.values().length];
        private final int earned, unspent, xp, next, bonusHp, worldLevel, defensePoints;

        public SyncPacket(PlayerSkills s, int worldLevel) {
            // Indexed by ordinal, so index i holds the level of Skill.values()[i].
            for (Skill sk : Skill.values()) levels[sk.ordinal()] = s.level(sk);
            earned = s.earnedPoints;
            unspent = s.unspentPoints;
            xp = s.xp;
            // Stores the value nextXp returns at send time, so the client shows it without
            // recomputing.
            next = s.nextXp();
            bonusHp = s.bonusHp;
            this.worldLevel = worldLevel;
            this.defensePoints = s.getDefensePoints();
        }

        public SyncPacket(FriendlyByteBuf buf) {
            for (int i = 0; i < levels.length; i++) levels[i] = buf.readInt();
            earned = buf.readInt();
            unspent = buf.readInt();
            xp = buf.readInt();
            next = buf.readInt();
            bonusHp = buf.readInt();
            worldLevel = buf.readInt();
            defensePoints = buf.readInt();
        }

        public void encode(FriendlyByteBuf buf) {
            for (int l : levels) buf.writeInt(l);
            buf.writeInt(earned);
            buf.writeInt(unspent);
            buf.writeInt(xp);
            buf.writeInt(next);
            buf.writeInt(bonusHp);
            buf.writeInt(worldLevel);
            buf.writeInt(defensePoints);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            // Copies level by level into the existing ClientSkillData array instead of replacing
            // it, since that array field is final.
            ctx.get().enqueueWork(() -> {
                for (int i = 0; i < levels.length; i++) ClientSkillData.levels[i] = levels[i];
                ClientSkillData.earned = earned;
                ClientSkillData.unspent = unspent;
                ClientSkillData.xp = xp;
                ClientSkillData.next = next;
                ClientSkillData.bonusHp = bonusHp;
                ClientSkillData.worldLevel = worldLevel;
                ClientSkillData.defensePoints = defensePoints;
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Carries a skill as its ordinal; the server range-checks it before indexing, so an
     * out-of-range value is ignored rather than throwing.
     */
    public static class SpendSkillPacket {
        private final int skillOrdinal;

        public SpendSkillPacket(Skill skill) { this.skillOrdinal = skill.ordinal(); }
        public SpendSkillPacket(FriendlyByteBuf buf) { this.skillOrdinal = buf.readInt(); }
        public void encode(FriendlyByteBuf buf) { buf.writeInt(skillOrdinal); }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                Skill[] skills = Skill.values();
                // With five skills, only ordinals 0 to 4 pass; -1 or 5 is dropped silently with no
                // reply, as is a packet with no sender.
                if (p != null && skillOrdinal >= 0 && skillOrdinal < skills.length) {
                    SkillManager.spend(p, skills[skillOrdinal]);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Has no payload; receiving it is the whole request, passed to SkillManager.reset for the
     * sender.
     */
    public static class ResetSkillsPacket {
        public ResetSkillsPacket() {}
        public ResetSkillsPacket(FriendlyByteBuf buf) {}
        public void encode(FriendlyByteBuf buf) {}

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (p != null) SkillManager.reset(p);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Buffer layout is three coin ints, then the pool count and that many quests, then the active
     * count and its quests; Quest.encode and Quest.decode must consume the same bytes, or
     * everything after the first quest is misread.
     */
    public static class QuestSyncPacket {
        private final int copper, silver, gold;
        private final List<Quest> pool, active;

        public QuestSyncPacket(PlayerQuests pq) {
            this.copper = pq.copper;
            this.silver = pq.silver;
            this.gold = pq.gold;
            // The lists are copied so later changes to the server's lists do not alter what this
            // packet holds, but the Quest objects themselves are shared.
            this.pool = new ArrayList<>(pq.pool);
            this.active = new ArrayList<>(pq.active);
        }

        public QuestSyncPacket(FriendlyByteBuf buf) {
            this.copper = buf.readInt();
            this.silver = buf.readInt();
            this.gold = buf.readInt();
            // Counts are used as sent; a size of 0 gives an empty list.
            int poolSize = buf.readInt();
            this.pool = new ArrayList<>();
            for (int i = 0; i < poolSize; i++) pool.add(Quest.decode(buf));
            int activeSize = buf.readInt();
            this.active = new ArrayList<>();
            for (int i = 0; i < activeSize; i++) active.add(Quest.decode(buf));
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(copper);
            buf.writeInt(silver);
            buf.writeInt(gold);
            buf.writeInt(pool.size());
            for (Quest q : pool) q.encode(buf);
            buf.writeInt(active.size());
            for (Quest q : active) q.encode(buf);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ClientQuestData.copper = copper;
                ClientQuestData.silver = silver;
                ClientQuestData.gold = gold;
                // Clears and refills the final lists in place, so any held reference to
                // ClientQuestData.pool or active sees the new contents.
                ClientQuestData.pool.clear();
                ClientQuestData.pool.addAll(pool);
                ClientQuestData.active.clear();
                ClientQuestData.active.addAll(active);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Carries only a quest id; beyond needing a sender, this handler checks nothing and leaves
     * every check to QuestManager.accept.
     */
    public static class AcceptQuestPacket {
        private final int questId;

        public AcceptQuestPacket(int id) { this.questId = id; }
        public AcceptQuestPacket(FriendlyByteBuf buf) { this.questId = buf.readInt(); }
        public void encode(FriendlyByteBuf buf) { buf.writeInt(questId); }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (p != null) QuestManager.accept(p, questId);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Same shape as AcceptQuestPacket, routing the id to QuestManager.giveUp.
     */
    public static class GiveUpQuestPacket {
        private final int questId;

        public GiveUpQuestPacket(int id) { this.questId = id; }
        public GiveUpQuestPacket(FriendlyByteBuf buf) { this.questId = buf.readInt(); }
        public void encode(FriendlyByteBuf buf) { buf.writeInt(questId); }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (p != null) QuestManager.giveUp(p, questId);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Same shape as AcceptQuestPacket, routing the id to QuestManager.sell.
     */
    public static class SellQuestPacket {
        private final int questId;

        public SellQuestPacket(int id) { this.questId = id; }
        public SellQuestPacket(FriendlyByteBuf buf) { this.questId = buf.readInt(); }
        public void encode(FriendlyByteBuf buf) { buf.writeInt(questId); }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (p != null) QuestManager.sell(p, questId);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Layout is the offer count, that many ShopOffer encodings, then the countdown last; reading
     * the countdown first would misalign every offer.
     */
    public static class ShopSyncPacket {
        private final List<ShopOffer> pool;
        private final int daysUntilRefresh;

        public ShopSyncPacket(PlayerShop ps, int daysUntilRefresh) {
            this.pool = new ArrayList<>(ps.pool);
            this.daysUntilRefresh = daysUntilRefresh;
        }

        public ShopSyncPacket(FriendlyByteBuf buf) {
            int size = buf.readInt();
            this.pool = new ArrayList<>();
            for (int i = 0; i < size; i++) pool.add(ShopOffer.decode(buf));
            this.daysUntilRefresh = buf.readInt();
        }

        public void encode(FriendlyByteBuf buf) {
            buf.writeInt(pool.size());
            for (ShopOffer o : pool) o.encode(buf);
            buf.writeInt(daysUntilRefresh);
        }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Refilled in place like the quest lists; the countdown is overwritten even when
                // the pool is empty.
                ClientShopData.pool.clear();
                ClientShopData.pool.addAll(pool);
                ClientShopData.daysUntilRefresh = daysUntilRefresh;
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Carries an offer id to ShopManager.buy for the sender, with no checking done in this
     * handler.
     */
    public static class BuyItemPacket {
        private final int offerId;

        public BuyItemPacket(int id) { this.offerId = id; }
        public BuyItemPacket(FriendlyByteBuf buf) { this.offerId = buf.readInt(); }
        public void encode(FriendlyByteBuf buf) { buf.writeInt(offerId); }

        public void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (p != null) ShopManager.buy(p, offerId);
            });
            ctx.get().setPacketHandled(true);
        }
    }
}

/*
 * Keeps, in one saved-data record attached to the overworld, a map from player UUID to
 * PlayerSkills plus a single world level shared by all players. get(server) loads or creates that
 * record under a fixed name, and get(UUID) creates a blank PlayerSkills on first lookup, so
 * callers never receive null. Saving writes each player's skills under their UUID string, and
 * loading reverses it.
 */
package com.brivivex.heartbound_skills;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Server-wide save data: per-player skill progress and the shared world progression level. */
public class HeartboundState extends SavedData {
    private final Map<UUID, PlayerSkills> players = new HashMap<>();
    public int worldLevel = 1; // server-wide

    public PlayerSkills get(UUID id) {
        return players.computeIfAbsent(id, u -> new PlayerSkills());
    }

    public static HeartboundState get(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        return overworld.m_8895_().m_164861_(
            HeartboundState::fromNbt, HeartboundState::new, "heartbound_skills_state"
        );
    }

    public static HeartboundState fromNbt(CompoundTag nbt) {
        HeartboundState state = new HeartboundState();
        // Values below 1, such as 0, are raised to 1, matching the field default.
        state.worldLevel = Math.max(1, nbt.m_128451_("WorldLevel"));
        CompoundTag all = nbt.m_128469_("Players");
        for (String key : all.m_128431_()) {
            PlayerSkills s = new PlayerSkills();
            s.readNbt(all.m_128469_(key));
            // Keys must be UUID strings; one that does not parse makes fromString throw and the
            // load fails.
            state.players.put(UUID.fromString(key), s);
        }
        return state;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        nbt.m_128405_("WorldLevel", worldLevel);
        CompoundTag all = new CompoundTag();
        for (Map.Entry<UUID, PlayerSkills> entry : players.entrySet()) {
            all.m_128365_(entry.getKey().toString(), entry.getValue().writeNbt());
        }
        nbt.m_128365_("Players", all);
        return nbt;
    }
}

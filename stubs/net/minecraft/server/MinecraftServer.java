// Stand-in for Minecraft 1.20.1: the game server: an overworld, its players, its ticks. A stopped
// server leaves its saved data and the overworld's clocks in the save of its world name, where the
// next server on it finds them.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private static final Map<String, Map<String, CompoundTag>> SAVES = new HashMap<>();

    private final PlayerList playerList = new PlayerList();
    private final List<ServerLevel> levels = new ArrayList<>();
    private final Map<String, CompoundTag> save;

    public MinecraftServer(String worldName) {
        save = SAVES.computeIfAbsent(worldName, k -> new HashMap<>());
        CompoundTag time = save.getOrDefault("level", new CompoundTag());
        addLevel(save).setGameTime(time.m_128454_("Time"));
        m_129783_().setDayTime(time.m_128454_("DayTime"));
    }

    /** Adds a dimension; the first one is the overworld. */
    public ServerLevel addLevel(Map<String, CompoundTag> save) {
        ServerLevel level = new ServerLevel(this, new net.minecraft.world.level.storage.DimensionDataStorage(save));
        levels.add(level);
        return level;
    }

    public ServerLevel m_129783_() { return levels.isEmpty() ? null : levels.get(0); }
    public PlayerList m_6846_() { return playerList; }

    /** Runs the task: the stand-in's caller is always on the server thread. */
    public void execute(Runnable task) { task.run(); }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Logs every player out and saves the overworld's dirty data and clocks. */
    public void stop() {
        for (var player : List.copyOf(playerList.m_11314_())) playerList.remove(player);
        m_129783_().m_8895_().m_78151_();
        CompoundTag time = new CompoundTag();
        time.m_128356_("Time", m_129783_().m_46467_());
        time.m_128356_("DayTime", m_129783_().m_46468_());
        save.put("level", time);
    }
}

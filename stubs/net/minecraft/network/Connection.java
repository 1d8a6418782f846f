// Stand-in for Minecraft 1.20.1: a player's network connection, which knows whose it is.
package net.minecraft.network;

import net.minecraft.server.level.ServerPlayer;

public class Connection {
    public final ServerPlayer player;

    public Connection(ServerPlayer player) { this.player = player; }
}

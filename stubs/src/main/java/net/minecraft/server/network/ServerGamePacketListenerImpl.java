// Stand-in of Minecraft 1.21.1: a player's connection; a teleport moves the player, and it keeps the boss
// bars the server has shown the player.
package net.minecraft.server.network;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private final Set<BossEvent> bossBars = new LinkedHashSet<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public Set<BossEvent> bossBars() { return bossBars; }

    public void teleport(double x, double y, double z, float yRot, float xRot) { player.moveTo(x, y, z, yRot, xRot); }
}

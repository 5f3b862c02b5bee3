// Stand-in of Minecraft 1.21.1: a boss bar with the players that see it, shown on their connections.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(name, color, overlay); }

    /**
     * Visibility is ignored here; Minecraft sends the add packet only while the bar is visible.
     */
    public void addPlayer(ServerPlayer player) { if (players.add(player)) player.connection.bossBars().add(this); }
    public void removePlayer(ServerPlayer player) { if (players.remove(player)) player.connection.bossBars().remove(this); }
    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableSet(players); }
}

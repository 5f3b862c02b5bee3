// Stand-in of Minecraft 1.21.1: the server's level: it ticks its entities and raids, tells entities which
// players track them, and keeps the particles and entity events it sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.raid.Raids;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    /** Players within this many blocks track an entity. */
    private static final double TRACKING_RANGE = 64.0;

    private final MinecraftServer server;
    private final Raids raids = new Raids(this);
    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();
    private final List<SentParticles> particles = new ArrayList<>();
    private final List<EntityEvent> entityEvents = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override public ServerLevel getLevel() { return this; }
    @Override public MinecraftServer getServer() { return server; }
    @Override public RegistryAccess registryAccess() { return server.registryAccess(); }
    @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(server.getDifficulty()); }
    public Raids getRaids() { return raids; }

    /** Adds the entity unless it was removed before it got here. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        // Duplicates are found by entity id here; Minecraft checks the UUID.
        if (entity.isRemoved() || entities.containsKey(entity.getId())) return false;
        entities.put(entity.getId(), entity);
        return true;
    }

    /**
     * Passengers are not added here, unlike Minecraft.
     */
    public void addFreshEntityWithPassengers(Entity entity) { addFreshEntity(entity); }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        return getEntitiesOfClass(ServerPlayer.class, new net.minecraft.world.phys.AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7), filter);
    }

    /**
     * Records and returns count here; Minecraft sends to nearby players and returns how many
     * received it.
     */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        particles.add(new SentParticles(type, x, y, z, count));
        return count;
    }
    public List<SentParticles> getSentParticles() { return particles; }

    /**
     * Recorded only; Minecraft sends it to the players tracking the entity.
     */
    public void broadcastEntityEvent(Entity entity, byte event) { entityEvents.add(new EntityEvent(entity, event)); }
    public List<EntityEvent> getEntityEvents() { return entityEvents; }

    /** One game tick: every entity ticks, removed ones leave, tracking is updated, raids tick. */
    public void tick() {
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.values().stream().filter(Entity::isRemoved).forEach(Entity::onRemovedFromLevel);
        entities.values().removeIf(Entity::isRemoved);
        updateTracking();
        raids.tick();
    }

    private void updateTracking() {
        List<ServerPlayer> players = getPlayers(p -> true);
        for (Entity entity : entities.values()) {
            Set<ServerPlayer> seen = seenBy.computeIfAbsent(entity, e -> new LinkedHashSet<>());
            for (ServerPlayer player : players) {
                // One spherical 64-block range for every entity here; Minecraft uses each entity
                // type's range, capped by view distance, measured horizontally.
                boolean inRange = player != entity && player.distanceToSqr(entity) <= TRACKING_RANGE * TRACKING_RANGE;
                if (inRange && seen.add(player)) entity.startSeenByPlayer(player);
                else if (!inRange && seen.remove(player)) entity.stopSeenByPlayer(player);
            }
            seen.removeIf(player -> player.isRemoved() && stopSeen(entity, player));
        }
        seenBy.keySet().removeIf(entity -> entity.isRemoved() && seenBy.get(entity).stream().allMatch(p -> stopSeen(entity, p)));
    }

    private static boolean stopSeen(Entity entity, ServerPlayer player) { entity.stopSeenByPlayer(player); return true; }

    public record SentParticles(ParticleOptions type, double x, double y, double z, int count) { }

    public record EntityEvent(Entity entity, byte event) { }
}

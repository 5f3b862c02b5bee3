// Stand-in of Minecraft 1.21.1: a world: its entities, its blocks, and the sounds and level events it was sent.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final List<PlayedSound> sounds = new ArrayList<>();
    private final List<LevelEvent> levelEvents = new ArrayList<>();

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    public boolean isClientSide() { return isClientSide; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }
    public abstract MinecraftServer getServer();
    public abstract RegistryAccess registryAccess();
    public abstract DifficultyInstance getCurrentDifficultyAt(BlockPos pos);
    /**
     * These bounds, and the maximum below, are fixed here for every level. In Minecraft the build
     * range comes from the dimension type, so the Nether and End have other bounds.
     */
    public int getMinBuildHeight() { return -64; }
    public int getMaxBuildHeight() { return 320; }

    // Entities

    public abstract boolean addFreshEntity(Entity entity);
    @Nullable public Entity getEntity(int id) { return entities.get(id); }
    public List<Entity> getAllEntities() { return List.copyOf(entities.values()); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public List<? extends Player> players() { return getEntitiesOfClass(Player.class, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7)); }

    @Nullable public Player getPlayerByUUID(UUID uuid) {
        return players().stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    @Nullable
    public Player getNearestPlayer(TargetingConditions conditions, @Nullable LivingEntity looker, double x, double y, double z) {
        Player nearest = null;
        for (Player p : players()) {
            if (conditions.test(looker, p) && (nearest == null || p.distanceToSqr(x, y, z) < nearest.distanceToSqr(x, y, z))) nearest = p;
        }
        return nearest;
    }

    // Blocks

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        return true;
    }
    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /** The position just above the highest non-air block of the column. */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        // The heightmap type is ignored, so any non-air block counts. In Minecraft each type
        // counts only some blocks, such as those that block motion or include fluids.
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (!isEmptyBlock(new BlockPos(pos.getX(), y, pos.getZ()))) return new BlockPos(pos.getX(), y + 1, pos.getZ());
        }
        return new BlockPos(pos.getX(), getMinBuildHeight(), pos.getZ());
    }

    // Sounds, level events, explosions

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(sound, x, y, z, volume, pitch));
    }
    public List<PlayedSound> getPlayedSounds() { return sounds; }

    public void levelEvent(@Nullable Player except, int type, BlockPos pos, int data) { levelEvents.add(new LevelEvent(type, pos, data)); }
    public List<LevelEvent> getLevelEvents() { return levelEvents; }

    /** Hurts living entities within twice the radius, more the closer they stand. */
    public void explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Vec3 center = new Vec3(x, y, z);
        double reach = radius * 2.0;
        for (LivingEntity e : getEntitiesOfClass(LivingEntity.class, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) {
            // There is no exposure check here: Minecraft scales the impact by how much of the
            // entity the blast can reach. Minecraft also breaks blocks and knocks entities back,
            // and none of this happens here.
            double impact = 1.0 - Math.sqrt(e.distanceToSqr(center)) / reach;
            if (impact > 0) e.hurt(damageSources.explosion(source, source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
        }
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    public record PlayedSound(SoundEvent sound, double x, double y, double z, float volume, float pitch) { }

    public record LevelEvent(int type, BlockPos pos, int data) { }
}

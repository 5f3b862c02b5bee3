// Stand-in of Minecraft 1.21.1: an entity kind: its factory, category and size.
package net.minecraft.world.entity;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Illusioner;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.event.EventHooks;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6f, 1.8f));
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", Builder.of(EnderDragon::new, MobCategory.MONSTER).sized(16f, 8f));
    public static final EntityType<EndCrystal> END_CRYSTAL = register("end_crystal", Builder.<EndCrystal>of(EndCrystal::new, MobCategory.MISC).sized(2f, 2f));
    public static final EntityType<WitherBoss> WITHER = register("wither", Builder.of(WitherBoss::new, MobCategory.MONSTER).sized(0.9f, 3.5f));
    public static final EntityType<WitherSkeleton> WITHER_SKELETON = register("wither_skeleton", Builder.of(WitherSkeleton::new, MobCategory.MONSTER).sized(0.7f, 2.4f));
    public static final EntityType<EnderMan> ENDERMAN = register("enderman", Builder.of(EnderMan::new, MobCategory.MONSTER).sized(0.6f, 2.9f));
    public static final EntityType<Evoker> EVOKER = register("evoker", Builder.of(Evoker::new, MobCategory.MONSTER).sized(0.6f, 1.95f));
    public static final EntityType<Illusioner> ILLUSIONER = register("illusioner", Builder.of(Illusioner::new, MobCategory.MONSTER).sized(0.6f, 1.95f));
    public static final EntityType<Pillager> PILLAGER = register("pillager", Builder.of(Pillager::new, MobCategory.MONSTER).sized(0.6f, 1.95f));
    public static final EntityType<Vindicator> VINDICATOR = register("vindicator", Builder.of(Vindicator::new, MobCategory.MONSTER).sized(0.6f, 1.95f));
    public static final EntityType<Witch> WITCH = register("witch", Builder.of(Witch::new, MobCategory.MONSTER).sized(0.6f, 1.95f));
    public static final EntityType<Ravager> RAVAGER = register("ravager", Builder.of(Ravager::new, MobCategory.MONSTER).sized(1.95f, 2.2f));
    public static final EntityType<Vex> VEX = register("vex", Builder.of(Vex::new, MobCategory.MONSTER).sized(0.4f, 0.8f));
    public static final EntityType<EvokerFangs> EVOKER_FANGS = register("evoker_fangs", Builder.<EvokerFangs>of(EvokerFangs::new, MobCategory.MISC).sized(0.5f, 0.8f));
    public static final EntityType<WitherSkull> WITHER_SKULL = register("wither_skull", Builder.<WitherSkull>of(WitherSkull::new, MobCategory.MISC).sized(0.3125f, 0.3125f));
    public static final EntityType<DragonFireball> DRAGON_FIREBALL = register("dragon_fireball", Builder.<DragonFireball>of(DragonFireball::new, MobCategory.MISC).sized(1f, 1f));
    public static final EntityType<Arrow> ARROW = register("arrow", Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5f, 0.5f));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final String id;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String id) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.id = id;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        EntityType<T> type = builder.build(name);
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }

    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }

    public ResourceKey<LootTable> getDefaultLootTable() {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE, key.withPath("entities/" + key.getPath()));
    }

    /** Creates the entity; a living one whose type has no attributes throws, as in the game. */
    @Nullable
    public T create(Level level) {
        // No feature-flag check; the game's create gives null for a type not enabled in the level.
        if (factory == null) return null;
        return factory.create(this, level);
    }

    @Nullable
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType spawnType) { return spawn(level, null, pos, spawnType, false, false); }

    /** Creates the entity at pos, lets the caller configure it, finalizes a mob as the game does, and adds it. */
    @Nullable
    public T spawn(ServerLevel level, @Nullable Consumer<T> config, BlockPos pos, MobSpawnType spawnType, boolean offsetY, boolean offsetYMore) {
        T entity = create(level);
        if (entity == null) return null;
        // A flat one-block offset with offsetYMore ignored and yaw left unwrapped; the game
        // measures the offset from collision shapes and wraps the yaw.
        entity.moveTo(pos.getX() + 0.5, pos.getY() + (offsetY ? 1 : 0), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360f, 0f);
        // The game runs the config after finalizeMobSpawn, not before, and first sets a mob's head
        // and body yaw to its yaw.
        if (config != null) config.accept(entity);
        if (entity instanceof Mob mob) EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(pos), spawnType, null);
        level.addFreshEntityWithPassengers(entity);
        return entity;
    }

    @Override public String toString() { return id; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>(null, category); }
        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }
        public EntityType<T> build(String id) { return new EntityType<>(factory, category, width, height, id); }
    }
}

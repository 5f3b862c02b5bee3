/*
 * Builds the fixtures every test here starts from: a server level with an 81 by 81 stone floor at
 * y 63 around the origin, players set on that floor, a filter of the level's entities by class,
 * and a loop that advances the level one tick at a time.
 */
package cz.bribetro.nadve;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.ModLoader;

/**
 * Test helper: loads the mod through the stand-in host and makes levels with a stone floor at y 63.
 */
public final class TestWorld {
    public static ServerLevel level() {
        // Keeps a distribution that was already loaded, such as the client one ClientTest loads in
        // its static block, and falls back to the dedicated server only when none is set.
        ModLoader.load(ModLoader.dist() == null ? Dist.DEDICATED_SERVER : ModLoader.dist());
        ServerLevel level = new ServerLevel(new MinecraftServer());
        for (int x = -40; x <= 40; x++) {
            for (int z = -40; z <= 40; z++) level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        }
        return level;
    }

    public static ServerPlayer player(ServerLevel level, double x, double z) {
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.randomUUID(), "tester"));
        player.moveTo(x, 64, z, 0f, 0f);
        level.addFreshEntity(player);
        return player;
    }

    /** The entities of a kind in the level. */
    public static <T extends Entity> List<T> all(ServerLevel level, Class<T> type) {
        return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    public static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }
}

// Stand-in of Minecraft 1.21.1: a server-side view of a level, as spawn code sees it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor {
    ServerLevel getLevel();
    boolean addFreshEntity(Entity entity);
    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);
    RegistryAccess registryAccess();
    RandomSource getRandom();
}

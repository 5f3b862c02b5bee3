// Stand-in of Minecraft 1.21.1: the vanilla enderman, without its own AI; teleport() jumps up to 32 blocks.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class EnderMan extends Monster {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 40.0).add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 7.0).add(Attributes.FOLLOW_RANGE, 64.0);
    }

    protected boolean teleport() {
        if (level().isClientSide() || !isAlive()) return false;
        double x = getX() + (random.nextDouble() - 0.5) * 64.0;
        double y = getY() + (random.nextInt(64) - 32);
        double z = getZ() + (random.nextDouble() - 0.5) * 64.0;
        // This stub skips Minecraft's step that lowers the spot to solid ground and refuses water
        // before the jump.
        return randomTeleport(x, y, z, true);
    }
}

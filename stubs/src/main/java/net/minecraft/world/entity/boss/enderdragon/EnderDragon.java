// Stand-in of Minecraft 1.21.1: the ender dragon, without its flight phases; its parts pass hits on,
// reduced unless they hit the head, and the nearest End crystal within 32 blocks heals it.
package net.minecraft.world.entity.boss.enderdragon;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EndDragonFight;

public class EnderDragon extends Mob {
    public final EnderDragonPart head;
    private final EnderDragonPart body;
    @Nullable public EndCrystal nearestCrystal;
    @Nullable private EndDragonFight dragonFight;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        this.head = new EnderDragonPart(this, "head", 1.0f, 1.0f);
        this.body = new EnderDragonPart(this, "body", 5.0f, 3.0f);
        this.xpReward = 500;
    }

    public static AttributeSupplier.Builder createAttributes() { return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 200.0); }

    @Nullable public EndDragonFight getDragonFight() { return dragonFight; }
    public void setDragonFight(EndDragonFight fight) { this.dragonFight = fight; }
    /**
     * This stub has only two parts, unlike Minecraft's dragon, which also has neck, tail and wing
     * parts.
     */
    public EnderDragonPart[] getSubEntities() { return new EnderDragonPart[] {head, body}; }

    @Override
    public boolean hurt(DamageSource source, float amount) { return hurt(body, source, amount); }

    public boolean hurt(EnderDragonPart part, DamageSource source, float damage) {
        if (part != head) damage = damage / 4.0f + Math.min(damage, 1.0f);
        if (damage < 0.01f) return false;
        return super.hurt(source, damage);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide && !isDeadOrDying() && tickCount % 10 == 0) {
            // Searches every tenth tick in this stub, while Minecraft searches on a random one
            // tick in ten.
            nearestCrystal = level().getEntitiesOfClass(EndCrystal.class, getBoundingBox().inflate(32.0)).stream()
                    .min(java.util.Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
            if (nearestCrystal != null && getHealth() < getMaxHealth()) setHealth(getHealth() + 1.0f);
        }
    }

    // Declared here as in the game, where a mixin can hook them.
    @Override public void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); }
}

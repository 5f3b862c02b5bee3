// Stand-in of Minecraft 1.21.1: one part of the dragon's body; hits on it go to the dragon.
package net.minecraft.world.entity.boss;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonPart extends Entity {
    public final EnderDragon parentMob;
    public final String name;

    /**
     * The width and height are ignored in this stub, unlike Minecraft, which sizes the part by
     * them.
     */
    public EnderDragonPart(EnderDragon parentMob, String name, float width, float height) {
        super(parentMob.getType(), parentMob.level());
        this.parentMob = parentMob;
        this.name = name;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    @Override
    public boolean hurt(DamageSource source, float amount) { return parentMob.hurt(this, source, amount); }
}

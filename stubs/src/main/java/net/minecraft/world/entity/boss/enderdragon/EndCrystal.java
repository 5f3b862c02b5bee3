// Stand-in of Minecraft 1.21.1: an End crystal; a hit breaks it.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EndCrystal extends Entity {
    private boolean showBottom = true;

    public EndCrystal(EntityType<? extends EndCrystal> type, Level level) { super(type, level); }

    public EndCrystal(Level level, double x, double y, double z) {
        this(EntityType.END_CRYSTAL, level);
        setPos(x, y, z);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    public void setShowBottom(boolean showBottom) { this.showBottom = showBottom; }
    public boolean showsBottom() { return showBottom; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        // Breaks without the explosion that a hit crystal makes in Minecraft.
        remove(RemovalReason.KILLED);
        return true;
    }
}

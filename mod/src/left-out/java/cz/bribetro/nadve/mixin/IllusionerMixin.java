/*
 * Adds a step to the end of Illusioner's aiStep that reshapes the shadowed f_32909_ offset array
 * in place. It only runs while the level's f_46443_ flag, m_6084_ and m_20145_ all hold. For every
 * entry in two rows of four, it does one of three things: moves an offset that is near the centre
 * onto a ring, halves a large vertical component, or pushes apart pairs that are too close. All
 * changes are written back into the same array, so later entries in a pass see the earlier edits.
 */
package cz.bribetro.nadve.mixin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Illusioner;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Illusioner.class)
public abstract class IllusionerMixin extends LivingEntity {

    /**
     * The loops index rows 0 to 1 and columns 0 to 3, so this array must have at least that shape.
     */
    @Shadow @Final private Vec3[][] f_32909_;

    protected IllusionerMixin(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /**
     * TAIL placement means these edits apply after aiStep's own body has updated the offsets for
     * this tick.
     */
    @Inject(method = "aiStep", at = @At("TAIL"))
    private void onAiStep(CallbackInfo ci) {
        if (this.m_9236_().f_46443_ && this.m_6084_()) {
            if (this.m_20145_()) {
                for (int bufferIdx = 0; bufferIdx < 2; bufferIdx++) {
                    for (int i = 0; i < 4; i++) {
                        Vec3 offset = this.f_32909_[bufferIdx][i];
                        // Spread offsets that sit too close to the center onto a ring
                        if (offset.m_82556_() < 0.05) {
                            // Quarter-turn steps spread the four entries evenly. For example, i =
                            // 2 gives an angle of π, which places the entry on the negative x
                            // side.
                            double angle = i * (Math.PI / 2);
                            // Each reset draws a radius of 2.5 plus 1.5 times the m_188500_ value.
                            // A value of 0.5 gives a radius of 3.25.
                            double dist = 2.5 + this.f_19796_.m_188500_() * 1.5;
                            this.f_32909_[bufferIdx][i] = new Vec3(
                                Math.cos(angle) * dist,
                                0.0,
                                Math.sin(angle) * dist
                            );
                            // A reset entry skips halving and repulsion for the rest of this pass.
                            continue;
                        }
                        // Halve large vertical offsets
                        if (Math.abs(offset.f_82480_) > 0.1) {
                            this.f_32909_[bufferIdx][i] = new Vec3(offset.f_82479_, offset.f_82480_ * 0.5, offset.f_82481_);
                        }
                        // Collision repulsion
                        for (int j = i + 1; j < 4; j++) {
                            Vec3 other = this.f_32909_[bufferIdx][j];
                            if (offset.m_82557_(other) < 1.0) {
                                Vec3 push = offset.m_82546_(other);
                                if (push.m_82556_() < 0.001) {
                                    // A coincident pair has no usable difference, so a random
                                    // horizontal vector supplies a direction.
                                    push = new Vec3(this.f_19796_.m_188500_() - 0.5, 0.0, this.f_19796_.m_188500_() - 0.5);
                                }
                                push = push.m_82541_().m_82490_(0.05);
                                this.f_32909_[bufferIdx][i] = offset.m_82549_(push);
                                // Both entries use the same push, with opposite signs.
                                this.f_32909_[bufferIdx][j] = other.m_82546_(push);
                            }
                        }
                    }
                }
            }
        }
    }
}

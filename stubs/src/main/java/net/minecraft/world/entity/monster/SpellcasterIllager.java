// Stand-in of Minecraft 1.21.1: an illager that casts spells through a use-spell goal.
package net.minecraft.world.entity.monster;

import javax.annotation.Nullable;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

public abstract class SpellcasterIllager extends AbstractIllager {
    private static final EntityDataAccessor<Byte> DATA_SPELL_CASTING_ID = SynchedEntityData.defineId(SpellcasterIllager.class, EntityDataSerializers.BYTE);
    /**
     * This stub does not save the count, while Minecraft stores it under SpellTicks.
     */
    protected int spellCastingTickCount;
    private IllagerSpell currentSpell = IllagerSpell.NONE;

    protected SpellcasterIllager(EntityType<? extends SpellcasterIllager> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SPELL_CASTING_ID, (byte) 0);
    }

    public boolean isCastingSpell() {
        return level().isClientSide ? entityData.get(DATA_SPELL_CASTING_ID) > 0 : spellCastingTickCount > 0;
    }

    public void setIsCastingSpell(IllagerSpell spell) {
        currentSpell = spell;
        entityData.set(DATA_SPELL_CASTING_ID, (byte) spell.id);
    }

    public IllagerSpell getCurrentSpell() { return level().isClientSide ? IllagerSpell.byId(entityData.get(DATA_SPELL_CASTING_ID)) : currentSpell; }

    /** The spell stays shown while its casting time runs. */
    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Clears the shown spell when the count reaches zero, while Minecraft only counts down and
        // leaves the clearing to a casting goal.
        if (spellCastingTickCount > 0 && --spellCastingTickCount == 0) setIsCastingSpell(IllagerSpell.NONE);
    }

    protected abstract SoundEvent getCastingSoundEvent();

    public enum IllagerSpell {
        NONE(0), SUMMON_VEX(1), FANGS(2), WOLOLO(3), DISAPPEAR(4), BLINDNESS(5);

        final int id;

        IllagerSpell(int id) { this.id = id; }

        /**
         * An unknown id throws in this stub, while Minecraft maps an out-of-range id to NONE.
         */
        static IllagerSpell byId(int id) { return values()[id]; }
    }

    /** Waits getCastWarmupTime ticks after it starts, then casts; the spell shows for getCastingTime, and the next cast waits getCastingInterval. */
    protected abstract class SpellcasterUseSpellGoal extends Goal {
        protected int attackWarmupDelay;
        protected int nextAttackTickCount;

        @Override
        public boolean canUse() {
            LivingEntity target = getTarget();
            return target != null && target.isAlive() && !isCastingSpell() && tickCount >= nextAttackTickCount;
        }

        @Override
        public boolean canContinueToUse() {
            LivingEntity target = getTarget();
            return target != null && target.isAlive() && attackWarmupDelay > 0;
        }

        @Override
        public void start() {
            attackWarmupDelay = adjustedTickDelay(getCastWarmupTime());
            spellCastingTickCount = getCastingTime();
            nextAttackTickCount = tickCount + getCastingInterval();
            SoundEvent sound = getSpellPrepareSound();
            if (sound != null) playSound(sound, 1.0f, 1.0f);
            setIsCastingSpell(getSpell());
        }

        @Override
        public void tick() {
            if (--attackWarmupDelay == 0) {
                performSpellCasting();
                playSound(getCastingSoundEvent(), 1.0f, 1.0f);
            }
        }

        protected abstract void performSpellCasting();
        protected int getCastWarmupTime() { return 20; }
        protected abstract int getCastingTime();
        protected abstract int getCastingInterval();
        @Nullable protected abstract SoundEvent getSpellPrepareSound();
        protected abstract IllagerSpell getSpell();
    }
}

/*
 * Implements a boss enderman whose attack cycle runs on the server from aiStep: a countdown arms
 * an aimed phase, the aimed phase counts down with orange markers around the target, and then the
 * dash strike teleports it behind the target and hits. hurt and doHurtTarget share the same state:
 * most projectile hits are dodged by teleporting, three damaging hits taken in a row trigger a
 * retreat, and any hit ends the invisible stalking state that eye contact starts. Blindness,
 * Darkness and a boss bar for each tracking player run alongside. The enraged flag, latched below
 * 40% health, shortens the cooldowns and strengthens the aura.
 */
package cz.bribetro.nadve.entity;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

public class EndermanSentryEntity extends EnderMan {

    /**
     * Boss bar that also darkens the screen for its viewers; players join and leave it in
     * startSeenByPlayer and stopSeenByPlayer, and aiStep refreshes its fill every 10 ticks.
     */
    private final ServerBossEvent bossEvent = (ServerBossEvent) new ServerBossEvent(
            Component.literal("ENDERMAN"),
            BossEvent.BossBarColor.RED,
            BossEvent.BossBarOverlay.PROGRESS
    ).setDarkenScreen(true);

    // teleportCooldown řídí pauzu mezi útoky
    private int teleportCooldown = 80;

    // preStrikeTimer: odpočet mezi zaměřením a útokem.
    // -1 = není ve stavu zaměřování.
    private int preStrikeTimer = -1;
    /**
     * Target captured when the aimed phase starts, so the strike still goes to it if getTarget()
     * changes during the countdown; when it is null the current target is used instead.
     */
    private LivingEntity strikeTarget = null;
    /**
     * Ticks until an idle repositioning hop; it counts down only while there is no target, and it
     * is reset to 600–899 on every tick that has one.
     */
    private int idleTeleportCooldown = 600;

    // comboTracker: po 3 utržených zásazích se Enderman teleportuje pryč
    private int comboTracker = 0;
    /**
     * Set by eye contact together with a 1200-tick Invisibility effect, and cleared by any
     * incoming hit or by its own melee hit.
     */
    private boolean isStalking = false;
    private boolean isEnraged = false; // pod 40 % HP

    private static final double FOG_RANGE = 16.0;


    public EndermanSentryEntity(
            EntityType<? extends EnderMan> type,
            Level level
    ) {
        super(type, level);
        this.xpReward = 100;
    }


    /**
     * Starts from the inherited enderman attributes and overrides five of them; the 0.9 knockback
     * resistance means hits barely push it.
     */
    public static AttributeSupplier.@NotNull Builder createAttributes() {
        return EnderMan.createAttributes()
                .add(Attributes.MAX_HEALTH,          150.0)
                .add(Attributes.MOVEMENT_SPEED,      0.35)
                .add(Attributes.ATTACK_DAMAGE,       8.4)
                .add(Attributes.FOLLOW_RANGE,        48.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.9);
    }


    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Adds a player-targeting goal at priority 1 on top of the inherited target goals; the
        // true flag means a player must be visible to be picked.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }


    @Override
    public boolean hurt(@NotNull DamageSource source, float amount) {

        // --- Obrana proti projektilům: s 85% šancí se teleportuje a zásah ignoruje ---
        if (source.getDirectEntity() instanceof Projectile && random.nextFloat() < 0.85f) {
            teleport();
            return false;
        }


        // Každé zasažení ho vytrhne ze sledování
        if (isStalking) stopStalking();

        // stopStalking has already run at this point, so even a hit that the superclass rejects
        // ends the invisibility.
        boolean hurt = super.hurt(source, amount);

        // --- Taktické stažení po 3 zásazích ---
        if (hurt && this.getTarget() != null) {
            // Counts only hits that dealt damage while a target exists. doHurtTarget resets the
            // count, so a retreat needs three hits taken without the enderman landing one in
            // between.
            comboTracker++;
            if (comboTracker >= 3) {
                // The retreat covers 8 to 14 blocks in a random direction; if randomTeleport
                // fails, the enderman stays put, but the cooldown and the reset below still
                // happen.
                teleportAway(8.0 + random.nextDouble() * 6.0);

                // Po stažení se vrací dřív, při rage ještě rychleji
                teleportCooldown = isEnraged ? 15 : 25;
                // If an aimed phase is already running, aiStep does not count teleportCooldown
                // down, and the strike then overwrites it with its own value.
                comboTracker = 0;
                playSound(SoundEvents.ENDERMAN_TELEPORT, 1f, 1.4f);
            }
        }

        return hurt;
    }


    @Override
    public boolean doHurtTarget(@NotNull Entity target) {
        if (isStalking) stopStalking();
        // Knockback is applied only when the superclass reports a hit and the target is a living
        // entity.
        boolean hit = super.doHurtTarget(target);

        // --- Odhození: silný vodorovný vektor od Endermana a svislá složka 0.45 ---
        if (hit && target instanceof LivingEntity living) {
            // The height difference is part of the normalized vector, so it shrinks the horizontal
            // push. Example: a target 1 block away and 1 block higher gives away.x ≈ 0.707, so a
            // horizontal speed of about 0.99 plus the fixed 0.45 upward.
            Vec3 away = living.position().subtract(this.position()).normalize();
            living.setDeltaMovement(away.x * 1.4, 0.45, away.z * 1.4);
            comboTracker = 0;
        }

        return hit;
    }


    @Override
    public void aiStep() {
        super.aiStep();

        // Client instances stop here, so all the timers below advance only on the server copy.
        if (this.level().isClientSide) return;

        ServerLevel serverLevel = (ServerLevel) this.level();


        if (this.tickCount % 10 == 0) {
            bossEvent.setProgress(this.getHealth() / this.getMaxHealth());
        }


        // Checked every tick but latched by the flag, so the burst and sound play once: on the
        // first tick health drops below 60 of the base 150.
        if (!isEnraged && this.getHealth() < this.getMaxHealth() * 0.40f) {
            isEnraged = true;
            serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                    this.getX(), this.getY() + 1.5, this.getZ(),
                    3, 0.5, 0.5, 0.5, 0.1);
            playSound(SoundEvents.ENDERMAN_DEATH, 0.6f, 0.5f);
        }


        LivingEntity target = this.getTarget();

        // With no target, the cycle is held in reset every tick: any pending strike is dropped and
        // teleportCooldown is pinned, so the first strike is armed 60 ticks (30 when enraged)
        // after a target is acquired. Blindness is applied on every idle tick here, but only once
        // per second in combat.
        if (target == null) {
            // Při rage je pauza před prvním útokem kratší
            teleportCooldown = isEnraged ? 30 : 60;
            preStrikeTimer = -1;
            strikeTarget = null;
            // Idle hop of 4 to 12 blocks, followed by a fresh wait of 600 to 899 ticks.
            if (--idleTeleportCooldown <= 0) {
                teleportAway(4.0 + getRandom().nextDouble() * 8.0);
                idleTeleportCooldown = 600 + getRandom().nextInt(300);
            }

            nadve$applyProximityFog(serverLevel);
            return;
        }


        // Resetting on every tick with a target means that, once the target is lost, the idle hop
        // always waits a full 600 to 899 ticks.
        idleTeleportCooldown = 600 + getRandom().nextInt(300);

        // --- Červená prachová aura; při rage častější, jasnější a větší ---
        if (this.tickCount % (isEnraged ? 3 : 5) == 0) {
            serverLevel.sendParticles(
                    new DustParticleOptions(new Vector3f(isEnraged ? 1.0f : 0.8f, 0.0f, 0.0f), isEnraged ? 1.6f : 1.2f),
                    this.getX(), this.getY() + 1.2, this.getZ(),
                    isEnraged ? 6 : 4,
                    0.4, 0.6, 0.4, 0.05
            );
        }


        if (this.tickCount % 20 == 0) {
            // Non-player targets pass null, which the check ignores. The 80-tick Darkness below is
            // renewed every 20 ticks, so it stays on the target without a gap.
            nadve$checkAndCounterCheese(target instanceof Player p ? p : null);
            target.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 80, 0, false, false));

            // --- Proximity Fog: každou sekundu obnoví Blindness hráčům v okolí ---
            nadve$applyProximityFog(serverLevel);
        }

        // --- Reakce na oční kontakt: zneviditelní se a teleportuje pryč ---
        if (target instanceof Player player && nadve$isLookingAtMe(player)) {
            // This runs on every tick, including during the aimed phase, but it only acts on the
            // first look after stalking has ended.
            nadve$eyeContactReaction();
        }


        // Fáze zaměřování před dash strike
        if (preStrikeTimer > 0) {
            // During the aimed phase each tick returns early, so teleportCooldown is frozen.
            // Starting from 8, the counter reaches 0 eight ticks after arming, and the strike
            // fires on the ninth tick.
            preStrikeTimer--;

            // Oranžové částice kolem cíle značí zaměření
            double oX = target.getX() + (random.nextDouble() - 0.5) * 1.5;
            double oY = target.getY() + random.nextDouble() * target.getBbHeight();
            double oZ = target.getZ() + (random.nextDouble() - 0.5) * 1.5;
            serverLevel.sendParticles(
                    new DustParticleOptions(new Vector3f(1.0f, 0.3f, 0.0f), 1.4f),
                    oX, oY, oZ, 2, 0.0, 0.0, 0.0, 0.0
            );

            // Zvukové varování 3 tiky před útokem
            if (preStrikeTimer == 3)
                playSound(SoundEvents.ENDERMAN_TELEPORT, 0.6f, 1.8f);
            return;
        }

        // Setting the counter back to -1 before striking makes the strike run once; the next cycle
        // starts only when teleportCooldown runs out again.
        if (preStrikeTimer == 0) {
            preStrikeTimer = -1;
            nadve$dashStrike(strikeTarget != null ? strikeTarget : target);
            strikeTarget = null;
            return;
        }


        // Decremented only on ticks that have a target and no aimed phase; when it runs out, the
        // aimed phase is armed rather than the enderman teleporting directly.
        if (--teleportCooldown <= 0) {
            // Zahájení dash strike: nastaví časovač a cíl.
            // Při rage je varování kratší (5 místo 8 tiků).
            preStrikeTimer = isEnraged ? 5 : 8;
            strikeTarget   = target;
            playSound(SoundEvents.ENDERMAN_STARE, 0.5f, 1.6f);
        }
    }


    /**
     * Dá všem hráčům do 16 bloků Blindness na 2 s.
     */
    private void nadve$applyProximityFog(ServerLevel serverLevel) {
        // The area is the bounding box grown 16 blocks on each side, so the reach is a box, not a
        // sphere. The 40-tick Blindness must be renewed within 40 ticks to stay unbroken.
        for (Player sp : serverLevel.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(FOG_RANGE))) {
            sp.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0, false, false));
        }
    }

    /**
     * Dash strike: teleportuje Endermana 1,1 bloku za cíl (proti směru jeho pohledu)
     * a okamžitě zaútočí.
     */
    private void nadve$dashStrike(LivingEntity target) {
        Vec3 look = target.getLookAngle();
        // Subtracting the horizontal parts of the look vector puts the point behind the way the
        // target faces, at the target's feet height. For example, a target facing +X gives a point
        // 1.1 blocks on its −X side. Looking steeply up or down shrinks look.x and look.z, which
        // shortens the offset.
        double targetX = target.getX() - look.x * 1.1;
        double targetY = target.getY();
        double targetZ = target.getZ() - look.z * 1.1;

        // If randomTeleport rejects the spot, moveTo puts the enderman there anyway, without the
        // landing checks that randomTeleport makes.
        if (!this.randomTeleport(targetX, targetY, targetZ, true)) this.moveTo(targetX, targetY, targetZ, this.getYRot(), this.getXRot());

        // Částice při příchodu
        ServerLevel sl = (ServerLevel) this.level();
        sl.sendParticles(ParticleTypes.PORTAL,
                this.getX(), this.getY() + 1.0, this.getZ(),
                20, 0.3, 0.8, 0.3, 0.15);
        sl.sendParticles(
                new DustParticleOptions(new Vector3f(1.0f, 0.0f, 0.0f), 1.5f),
                this.getX(), this.getY() + 1.5, this.getZ(),
                6, 0.2, 0.4, 0.2, 0.0
        );

        this.playSound(SoundEvents.ENDERMAN_TELEPORT, 1f, 0.9f + this.getRandom().nextFloat() * 0.2f);

        // Okamžitý úder
        this.getLookControl().setLookAt(target, 30f, 30f);
        // This calls the override in this class, so the strike also ends stalking, resets
        // comboTracker and applies the strong knockback.
        this.doHurtTarget(target);

        // Nový cooldown, při rage kratší
        int base = isEnraged ? 30 : 55;
        // The next cycle waits 55–84 ticks, or 30–49 when enraged.
        teleportCooldown = base + this.getRandom().nextInt(isEnraged ? 20 : 30);
    }

    /**
     * Při očním kontaktu přejde do sledování: zneviditelní se na 60 s
     * a teleportuje se 12–18 bloků pryč.
     */
    private void nadve$eyeContactReaction() {
        // The flag keeps the reaction from repeating while stalking lasts, even if the player
        // keeps looking.
        if (!isStalking) {
            isStalking = true;
            this.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 1200, 0, false, false));

            teleportAway(12.0 + random.nextDouble() * 6.0);
            playSound(SoundEvents.ENDERMAN_STARE, 1f, 0.5f);
        }
    }

    /** Ukončí sledování a odstraní neviditelnost. */
    private void stopStalking() {
        isStalking = false;
        this.removeEffect(MobEffects.INVISIBILITY);
    }

    private void teleportAway(double dist) {
        // Picks a point on a circle of radius dist at the current height; randomTeleport looks for
        // footing there and may fail, in which case the enderman stays where it was.
        double angle = random.nextDouble() * Math.PI * 2;
        this.randomTeleport(
                this.getX() + Math.cos(angle) * dist,
                this.getY(),
                this.getZ() + Math.sin(angle) * dist,
                true
        );
    }

    private void nadve$checkAndCounterCheese(Player player) {
        if (player == null) return;

        // Only two positions are checked; a non-empty block at either one, solid or not, counts,
        // and air at both leaves the player alone.
        boolean hasRoof = false;

        // Kontrola bloků 2 až 3 nad hráčem
        for (int i = 2; i <= 3; i++)
            if (!this.level().isEmptyBlock(player.blockPosition().above(i))) {
                hasRoof = true;
                break;
            }

        if (hasRoof) {
            // Pulls the player to the enderman's feet; for a ServerPlayer, the connection teleport
            // also sends the new position to the client and keeps the player's rotation.
            player.teleportTo(this.getX(), this.getY(), this.getZ());
            if (player instanceof ServerPlayer sp) {
                sp.connection.teleport(this.getX(), this.getY(), this.getZ(), player.getYRot(), player.getXRot());
            }
        }
    }

    private boolean nadve$isLookingAtMe(Player player) {
        // A carved pumpkin in the head slot always blocks detection.
        ItemStack helmet = player.getInventory().armor.get(EquipmentSlot.HEAD.getIndex());

        if (helmet.is(Blocks.CARVED_PUMPKIN.asItem())) return false;

        Vec3 viewVec = player.getViewVector(1.0F).normalize();
        Vec3 toMe = new Vec3(
                this.getX() - player.getX(),
                this.getEyeY() - player.getEyeY(),
                this.getZ() - player.getZ()
        );

        double dist = toMe.length();
        toMe = toMe.normalize();

        // Compares the cosine of the angle between the view and the direction to the enderman
        // against 1 − 0.025/dist, so the cone narrows with distance. At 10 blocks the threshold is
        // 0.9975, about 4 degrees off-centre. Line of sight is required too.
        return viewVec.dot(toMe) > 1.0D - 0.025D / dist && player.hasLineOfSight(this);
    }


    @Override
    public void checkDespawn() {
        // A persistent sentry skips the inherited despawn check completely; any other follows it.
        if (this.isPersistenceRequired()) return;
        super.checkDespawn();
    }


    @Override
    public void startSeenByPlayer(@NotNull ServerPlayer p) { super.startSeenByPlayer(p); bossEvent.addPlayer(p); }
    @Override
    public void stopSeenByPlayer(@NotNull ServerPlayer p)  { super.stopSeenByPlayer(p);  bossEvent.removePlayer(p); }
}

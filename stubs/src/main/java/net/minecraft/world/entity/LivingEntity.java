// Stand-in of Minecraft 1.21.1: an entity with health, attributes, effects, equipment and item use.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = net.minecraft.network.syncher.SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final NonNullList<ItemStack> handItems = NonNullList.withSize(2, ItemStack.EMPTY);
    private final NonNullList<ItemStack> armorItems = NonNullList.withSize(4, ItemStack.EMPTY);
    @Nullable private InteractionHand usedHand;
    protected boolean dead;
    public int deathTime;
    public float yHeadRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        // Four attributes only; the game adds many more, such as armor toughness, scale and
        // gravity.
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_HEALTH_ID, 1.0f); }

    // Health and attributes

    @Nullable public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Math.max(0f, Math.min(health, getMaxHealth()))); }
    public void heal(float amount) { if (getHealth() > 0) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0; }
    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }
    public boolean isBaby() { return false; }

    // Damage and death

    /** Refused when invulnerable or dead; otherwise the damage goes through actuallyHurt, and zero health dies. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // No hurt cooldown, shield blocking or LivingIncomingDamageEvent here; the game has all
        // three.
        if (level().isClientSide || isInvulnerableTo(source) || isDeadOrDying()) return false;
        actuallyHurt(source, amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Wears the armour by the damage, posts LivingDamageEvent.Pre on the game bus and takes the damage it leaves. */
    protected void actuallyHurt(DamageSource source, float amount) {
        hurtArmor(source, amount);
        // Armour, Resistance, enchantments and absorption reduce nothing, and no
        // LivingDamageEvent.Post follows, unlike the game.
        float damage = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount)).getNewDamage();
        if (damage > 0) setHealth(getHealth() - damage);
    }

    /** A mob's armour does not wear; a player's does. */
    protected void hurtArmor(DamageSource source, float damage) { }

    /** Posts LivingDeathEvent; a cancelled event leaves the entity alive. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        // No death loot or kill credit here; the game's die handles both.
        dead = true;
        if (level() instanceof ServerLevel serverLevel) serverLevel.broadcastEntityEvent(this, (byte) 3);
    }

    /**
     * Health only; the game also saves effects, attributes, absorption and death time.
     */
    @Override public void addAdditionalSaveData(CompoundTag tag) { tag.putFloat("Health", getHealth()); }
    @Override public void readAdditionalSaveData(CompoundTag tag) { if (tag.contains("Health")) setHealth(tag.getFloat("Health")); }

    public final ResourceKey<LootTable> getLootTable() { return getDefaultLootTable(); }
    protected ResourceKey<LootTable> getDefaultLootTable() { return getType().getDefaultLootTable(); }
    public final int getExperienceReward(ServerLevel level, @Nullable Entity killer) { return getBaseExperienceReward(); }
    protected int getBaseExperienceReward() { return 0; }

    // Effects

    public boolean addEffect(MobEffectInstance effect) {
        if (effect.getEffect() == MobEffects.HEAL) { heal((float) (4 << effect.getAmplifier())); return true; }
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        // An equal or higher amplifier replaces the old effect even if shorter; the game keeps the
        // longer duration at equal amplifier and stores a weaker longer one for later.
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }
    public boolean removeAllEffects() { boolean any = !activeEffects.isEmpty(); activeEffects.clear(); return any; }
    @Override public boolean isInvisible() { return hasEffect(MobEffects.INVISIBILITY); }

    // Equipment and item use

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot.isArmor() ? armorItems.get(slot.getIndex()) : handItems.get(slot.getIndex());
    }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot.isArmor()) armorItems.set(slot.getIndex(), stack); else handItems.set(slot.getIndex(), stack);
    }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public void startUsingItem(InteractionHand hand) { if (!getItemInHand(hand).isEmpty() && usedHand == null) usedHand = hand; }
    public void stopUsingItem() { usedHand = null; }
    public boolean isUsingItem() { return usedHand != null; }
    public InteractionHand getUsedItemHand() { return usedHand == null ? InteractionHand.MAIN_HAND : usedHand; }

    /** Drops from (x, y, z) to the first block with ground under it; moves there if the body fits. */
    public boolean randomTeleport(double x, double y, double z, boolean broadcastTeleport) {
        // Ignores broadcastTeleport and checks blocks only for air; the game stops on
        // motion-blocking blocks, tests the body's collision box and liquids, and can broadcast
        // the move.
        net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.containing(x, y, z);
        while (pos.getY() > level().getMinBuildHeight() && level().getBlockState(pos.below()).isAir()) pos = pos.below();
        if (level().getBlockState(pos.below()).isAir()) return false;
        for (int dy = 0; dy < Math.ceil(getBbHeight()); dy++) if (!level().isEmptyBlock(pos.above(dy))) return false;
        teleportTo(x, pos.getY(), z);
        return true;
    }

    // Sight

    /** Sight is blocked by any non-air block on the straight line between the two eyes. */
    public boolean hasLineOfSight(Entity other) {
        // Tests whole blocks at four points per block; the game clips a ray against collision
        // shapes and gives false beyond 128 blocks or in another level.
        Vec3 from = new Vec3(getX(), getEyeY(), getZ()), to = new Vec3(other.getX(), other.getEyeY(), other.getZ());
        int steps = (int) Math.ceil(from.subtract(to).length() * 4);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.add(to.subtract(from).scale((double) i / steps));
            if (!level().isEmptyBlock(net.minecraft.core.BlockPos.containing(p.x(), p.y(), p.z()))) return false;
        }
        return true;
    }

    // Ticking

    /** A dying entity is removed after 20 ticks; its aiStep runs on till then, its goals do not. */
    @Override
    public void tick() {
        super.tick();
        if (isDeadOrDying() && ++deathTime >= 20) remove(RemovalReason.KILLED);
        activeEffects.values().removeIf(effect -> !effect.tick());
        aiStep();
    }

    public void aiStep() {
        if (!level().isClientSide && !isDeadOrDying()) serverAiStep();
    }

    protected void serverAiStep() { }
}

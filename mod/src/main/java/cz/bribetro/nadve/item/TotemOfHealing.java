/*
 * A reusable item that heals its user and every player within 5 blocks. Each use costs one charge,
 * the remaining count is stored under "uses" in the stack's custom data, and the item's bar shows
 * that count. When the charges run out, the item is returned as a totem of undying. As a game-bus
 * subscriber, it also cancels the death of any living entity holding one in either hand. It does
 * this by removing that stack and reviving the holder at 1 health with effects.
 */
package cz.bribetro.nadve.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.jetbrains.annotations.NotNull;

@EventBusSubscriber(modid = "nadve", bus = EventBusSubscriber.Bus.GAME)
public class TotemOfHealing extends Item {

    /**
     * The number of charges a new stack has; it is also used whenever no "uses" value is stored.
     */
    private final int maxUses;

    public TotemOfHealing(Properties properties, int maxUses) {
        super(properties);
        this.maxUses = maxUses;
    }

    public int getUses(ItemStack totem) {
        CustomData customData = totem.get(DataComponents.CUSTOM_DATA);
        // Works on a copy, so reading never changes the stack.
        CompoundTag compoundTag = customData != null ? customData.copyTag() : new CompoundTag();

        // A stack with no stored count counts as unused and reports maxUses.
        return compoundTag.contains("uses") ? compoundTag.getInt("uses") : maxUses;
    }

    public void setUses(ItemStack totem, int uses) {
        CustomData.update(DataComponents.CUSTOM_DATA, totem,
                compoundTag -> compoundTag.putInt("uses", uses));
    }

    @Override
    public boolean isBarVisible(@NotNull ItemStack totem) {
        // The bar is hidden until the first use.
        return getUses(totem) != maxUses;
    }

    @Override
    public int getBarWidth(@NotNull ItemStack totem) {
        // Maps the remaining uses onto the 13-pixel bar. For example, with 2 of 3 uses left, 13 ×
        // 2 / 3 is 8.67, which rounds to 9.
        return Math.round(13f * getUses(totem) / maxUses);
    }

    @Override
    public int getBarColor(@NotNull ItemStack stack) {
        return  0x55FF55;
    }

    @NotNull
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, @NotNull InteractionHand usedHand) {
        ItemStack totem = player.getItemInHand(usedHand);

        // Healing, particles, cooldown and the charge count are handled only on the server; the
        // client just gets the sided success result.
        if (!level.isClientSide()) {
            applyHealingEffects(player);

            for (Player nearby : level.players()) {
                // Skips the user, who was already healed, and includes only players within 5
                // blocks.
                if (nearby != player && nearby.distanceTo(player) <= 5.0) {
                    applyHealingEffects(nearby);
                }
            }

            ServerLevel serverLevel = (ServerLevel) level;
            // Takes 20 random points in a 10×10 square and keeps only those within a radius of 5,
            // so usually fewer than 20 hearts appear.
            for (int i = 0; i < 20; ++i) {
                double offsetX = (level.random.nextDouble() - 0.5) * 10.0;
                double offsetY = (level.random.nextDouble()) * 2.0;
                double offsetZ = (level.random.nextDouble() - 0.5) * 10.0;

                if (offsetX * offsetX + offsetZ * offsetZ <= 25.0) {
                    double spawnX = player.getX() + offsetX;
                    double spawnY = player.getY() + offsetY;
                    double spawnZ = player.getZ() + offsetZ;

                    serverLevel.sendParticles(ParticleTypes.HEART, spawnX, spawnY, spawnZ, 1, 0, 0, 0, 0);
                }
            }

            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.0f, 1.0f);

            // Puts the item on a 600-tick cooldown.
            player.getCooldowns().addCooldown(this, 600);

            setUses(totem, getUses(totem) - 1);
            
            // Reads the count back after the write. At zero, the hand is emptied and a new totem
            // of undying is returned as the result stack.
            if(getUses(totem) <= 0) {
                player.setItemInHand(usedHand, ItemStack.EMPTY);
                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 1.0f, 1.0f);

                return InteractionResultHolder.consume(new ItemStack(Items.TOTEM_OF_UNDYING));
            }
        }

        return InteractionResultHolder.sidedSuccess(totem, level.isClientSide());
    }

    private void applyHealingEffects(Player player) {
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 600, 1));
        // Instant health at amplifier 1, on top of the 600-tick regeneration.
        player.addEffect(new MobEffectInstance(MobEffects.HEAL, 1));
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if(entity.level().isClientSide())
            return;

        ItemStack mainHandItem = entity.getMainHandItem();
        ItemStack offHandItem  = entity.getOffhandItem();
        ItemStack activeTotem  = ItemStack.EMPTY;

        // The main hand is checked first, so if both hands hold one, only the main-hand stack is
        // used.
        if (mainHandItem.getItem() instanceof TotemOfHealing)
            activeTotem = mainHandItem;
        else if (offHandItem.getItem() instanceof TotemOfHealing)
            activeTotem = offHandItem;

        if (!activeTotem.isEmpty()) {
            event.setCanceled(true);
            // Removes one item from the stack, no matter how many uses are left on it.
            activeTotem.shrink(1);

            entity.setHealth(1.0f);
            // Clears all existing effects first, so the three effects below are the only ones
            // left.
            entity.removeAllEffects();

            entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 900, 1));
            entity.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 1));
            entity.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 800));

            if (entity.level() instanceof ServerLevel serverLevel) {
                serverLevel.broadcastEntityEvent(entity, (byte) 35);
            }
        }
    }
}

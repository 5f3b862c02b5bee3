// Stand-in of Minecraft 1.21.1: the attribute suppliers of the living entity types, vanilla and modded.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        put(EntityType.PLAYER, Player.createAttributes().build());
        put(EntityType.ENDER_DRAGON, EnderDragon.createAttributes().build());
        put(EntityType.WITHER, WitherBoss.createAttributes().build());
        put(EntityType.WITHER_SKELETON, AbstractSkeleton.createAttributes().build());
        put(EntityType.ENDERMAN, EnderMan.createAttributes().build());
        put(EntityType.EVOKER, Evoker.createAttributes().build());
        put(EntityType.VEX, Vex.createAttributes().build());
        for (EntityType<? extends LivingEntity> raider : java.util.List.<EntityType<? extends LivingEntity>>of(EntityType.PILLAGER, EntityType.VINDICATOR, EntityType.ILLUSIONER, EntityType.WITCH, EntityType.RAVAGER)) {
            // All five raiders share the pillager's values here; vanilla gives the witch,
            // illusioner and ravager their own, such as the ravager's 100 health.
            put(raider, Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.35).add(Attributes.MAX_HEALTH, 24).add(Attributes.ATTACK_DAMAGE, 5).build());
        }
    }

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("Entity " + type + " has no attributes");
        return supplier;
    }

    public static boolean hasSupplier(EntityType<?> type) { return SUPPLIERS.containsKey(type); }
}

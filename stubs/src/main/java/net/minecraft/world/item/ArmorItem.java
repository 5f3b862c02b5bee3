// Stand-in of Minecraft 1.21.1: a piece of armour; worn in its slot it gives its material's defence.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Enchantability stays 0 here; Minecraft's armour returns its material's value.
 */
public class ArmorItem extends Item {
    private final Holder<ArmorMaterial> material;
    private final Type type;

    public ArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public Holder<ArmorMaterial> getMaterial() { return material; }
    public Type getType() { return type; }
    public EquipmentSlot getEquipmentSlot() { return type.getSlot(); }
    public int getDefense() { return material.value().getDefense(type); }

    /**
     * Armour only; Minecraft also adds the material's toughness and any nonzero knockback
     * resistance.
     */
    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + type.getName());
        return new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(Attributes.ARMOR,
                new AttributeModifier(id, getDefense(), AttributeModifier.Operation.ADD_VALUE), type.getSlot())));
    }

    /**
     * Lacks Minecraft's BODY type.
     */
    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet", 11), CHESTPLATE(EquipmentSlot.CHEST, "chestplate", 16),
        LEGGINGS(EquipmentSlot.LEGS, "leggings", 15), BOOTS(EquipmentSlot.FEET, "boots", 13);

        private final EquipmentSlot slot;
        private final String name;
        private final int durability;

        Type(EquipmentSlot slot, String name, int durability) { this.slot = slot; this.name = name; this.durability = durability; }

        /** The piece's durability for a material's durability factor. */
        public int getDurability(int durabilityFactor) { return durability * durabilityFactor; }

        public EquipmentSlot getSlot() { return slot; }
        public String getName() { return name; }
    }
}

// Stand-in of Minecraft 1.21.1: the serializers of synced entity data.
package net.minecraft.network.syncher;

import java.util.OptionalInt;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<OptionalInt> OPTIONAL_UNSIGNED_INT = new EntityDataSerializer<>("optional_unsigned_int");
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>("float");
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>("byte");
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>("boolean");
}

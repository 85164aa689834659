// Stand-in for the game's EntityDataSerializers: the kinds of synced values.
package net.minecraft.network.syncher;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Only copiers here; the game's serializers also carry a stream codec.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>(v -> v);
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>(v -> v);
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>(v -> v);
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>(v -> v);
    public static final EntityDataSerializer<Vector3fc> VECTOR3 = new EntityDataSerializer<>(v -> new Vector3f(v));

    private EntityDataSerializers() {
    }
}

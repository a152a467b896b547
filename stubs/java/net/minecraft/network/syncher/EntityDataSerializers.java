// Stand-in for Minecraft's EntityDataSerializers (host code, not part of the mod).
package net.minecraft.network.syncher;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = value -> value;
    public static final EntityDataSerializer<Integer> INT = value -> value;
    public static final EntityDataSerializer<Float> FLOAT = value -> value;
    public static final EntityDataSerializer<Vector3fc> VECTOR3 = value -> new Vector3f(value);

    private EntityDataSerializers() {
    }
}

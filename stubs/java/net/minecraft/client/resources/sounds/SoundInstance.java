// Stand-in for Minecraft's SoundInstance (host code, not part of the mod).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

/** A sound being played: which event, where, how loud. */
public interface SoundInstance {
    Identifier getIdentifier();

    double getX();

    double getY();

    double getZ();

    float getVolume();

    float getPitch();

    enum Attenuation {
        NONE,
        LINEAR
    }
}

// Stand-in for Minecraft's SoundEvent (host code, not part of the mod).
package net.minecraft.sounds;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/** A sound id with an optional fixed audible range in blocks. */
public record SoundEvent(Identifier location, Optional<Float> fixedRange) {
    public static SoundEvent createFixedRangeEvent(Identifier location, float range) {
        return new SoundEvent(location, Optional.of(range));
    }
}

// Stand-in for Minecraft's SoundManager (host code, not part of the mod).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

/**
 * Prints every sound played. Tickable sounds are ticked each client tick until they stop; their
 * volume is printed whenever a tick changes it.
 */
public final class SoundManager {
    private final List<AbstractTickableSoundInstance> tickable = new ArrayList<>();

    public void play(SoundInstance sound) {
        System.out.println(String.format(Locale.ROOT, "client: sound %s %.2f %.2f %.2f vol %.3f pitch %.3f",
                sound.getIdentifier(), sound.getX(), sound.getY(), sound.getZ(), sound.getVolume(), sound.getPitch()));
        if (sound instanceof AbstractTickableSoundInstance tickableSound && !tickableSound.isStopped()
                && !tickable.contains(tickableSound)) {
            tickable.add(tickableSound);
        }
    }

    public void stop(SoundInstance sound) {
        if (tickable.remove(sound)) {
            System.out.println("client: sound " + sound.getIdentifier() + " stopped");
        }
    }

    public void tick() {
        for (AbstractTickableSoundInstance sound : List.copyOf(tickable)) {
            float volume = sound.getVolume();
            sound.tick();
            if (sound.isStopped()) {
                tickable.remove(sound);
                System.out.println("client: sound " + sound.getIdentifier() + " stopped");
            } else if (sound.getVolume() != volume) {
                System.out.println(String.format(Locale.ROOT, "client: sound %s vol %.3f", sound.getIdentifier(), sound.getVolume()));
            }
        }
    }
}

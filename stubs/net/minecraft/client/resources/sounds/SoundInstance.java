// Stand-in for the game's SoundInstance: a sound to play on the client, with its place, volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    SoundEvent sound();

    SoundSource source();

    float volume();

    float pitch();

    double x();

    double y();

    double z();
}

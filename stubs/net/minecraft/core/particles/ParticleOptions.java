// Stand-in for the game's ParticleOptions: a kind of particle with its settings.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}

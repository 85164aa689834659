// Stand-in for the game's SoundType: the sounds a block makes.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public record SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent hitSound) {
    public static final SoundType WOOD = new SoundType(1f, 1f, SoundEvents.WOOD_BREAK, SoundEvents.WOOD_HIT);
    public static final SoundType STONE = new SoundType(1f, 1f, SoundEvents.STONE_BREAK, SoundEvents.STONE_HIT);
    public static final SoundType GRASS = new SoundType(1f, 1f, SoundEvents.GRASS_BREAK, SoundEvents.GRASS_HIT);
    /**
     * Glass hits play the stone hit sound here; the game has a glass hit sound.
     */
    public static final SoundType GLASS = new SoundType(1f, 1f, SoundEvents.GLASS_BREAK, SoundEvents.STONE_HIT);
    public static final SoundType SNOW = new SoundType(1f, 1f, SoundEvents.SNOW_BREAK, SoundEvents.SNOW_BREAK);

    public SoundEvent getBreakSound() {
        return breakSound;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }
}

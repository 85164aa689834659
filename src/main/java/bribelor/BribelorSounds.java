/*
 * Holds the mod's sound events. Each is registered under the mod namespace as a variable-range
 * event, and the fields stay null until init runs.
 */
package bribelor;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * The mod's registered sound events.
 */
public final class BribelorSounds {
    public static SoundEvent CHOP;
    public static SoundEvent SWISH;
    public static SoundEvent CREAK;
    public static SoundEvent CRACK;
    public static SoundEvent RUSH;
    public static SoundEvent CRASH;

    private BribelorSounds() {
    }

    private static SoundEvent register(String name) {
        Identifier id = BribelorMod.id(name);
        // The same identifier serves as the registry key and as the sound's location.
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    static void init() {
        CHOP = register("chop");
        SWISH = register("swish");
        CREAK = register("creak");
        CRACK = register("crack");
        RUSH = register("rush");
        CRASH = register("crash");
    }
}

// Stand-in for the game's ValueInput: a keyed source that saved data is read from.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;
import java.util.Set;

public interface ValueInput {
    /** The decoded value, or empty when the key is missing or the value does not decode. */
    <T> Optional<T> read(String key, Codec<T> codec);

    Optional<Integer> getInt(String key);

    byte getByteOr(String key, byte fallback);

    short getShortOr(String key, short fallback);

    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);

    boolean getBooleanOr(String key, boolean fallback);

    String getStringOr(String key, String fallback);

    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);

    Set<String> keySet();
}

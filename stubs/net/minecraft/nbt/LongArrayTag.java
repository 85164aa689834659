// Stand-in for the game's LongArrayTag: an array of longs.
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * Unlike the game's LongArrayTag, which is a collection tag with size, get and set, this stub is
 * only a Tag.
 */
public final class LongArrayTag implements Tag {
    private final long[] values;

    public LongArrayTag(long[] values) {
        this.values = values;
    }

    public static LongArrayTag valueOf(long[] values) {
        return new LongArrayTag(values);
    }

    public long[] getAsLongArray() {
        return values;
    }

    @Override
    public byte getId() {
        return TAG_LONG_ARRAY;
    }

    @Override
    public LongArrayTag copy() {
        return new LongArrayTag(values.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag t && Arrays.equals(values, t.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        var sb = new StringBuilder("[L;");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(values[i]).append("L");
        }
        return sb.append(']').toString();
    }
}

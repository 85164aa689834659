// Stand-in for the game's ByteArrayTag: an array of bytes.
package net.minecraft.nbt;

import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    private final byte[] values;

    public ByteArrayTag(byte[] values) {
        this.values = values;
    }

    public static ByteArrayTag valueOf(byte[] values) {
        return new ByteArrayTag(values);
    }

    public byte[] getAsByteArray() {
        return values;
    }

    @Override
    public byte getId() {
        return TAG_BYTE_ARRAY;
    }

    @Override
    public ByteArrayTag copy() {
        return new ByteArrayTag(values.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArrayTag t && Arrays.equals(values, t.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        var sb = new StringBuilder("[B;");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(',');
            // Elements print with a lowercase b suffix; the game's SNBT writes an uppercase B
            // inside byte arrays.
            sb.append(values[i]).append("b");
        }
        return sb.append(']').toString();
    }
}

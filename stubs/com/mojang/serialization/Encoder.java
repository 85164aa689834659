// Stand-in for DataFixerUpper's Encoder: writes a value through a DynamicOps.
package com.mojang.serialization;

public interface Encoder<A> {
    /** Encodes input and merges it into prefix (ops.empty() when starting fresh). */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }
}

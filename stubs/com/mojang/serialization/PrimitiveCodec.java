// Stand-in for DataFixerUpper's PrimitiveCodec: a codec for one scalar value.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

interface PrimitiveCodec<A> extends Codec<A> {
    <T> DataResult<A> read(DynamicOps<T> ops, T input);

    <T> T write(DynamicOps<T> ops, A value);

    @Override
    default <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        return ops.mergeToPrimitive(prefix, write(ops, input));
    }

    /**
     * Remainder is the input itself; DataFixerUpper gives ops.empty().
     */
    @Override
    default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return read(ops, input).map(a -> Pair.of(a, input));
    }
}

// Stand-in for DataFixerUpper's DynamicOps: builds and reads one kind of tree data (such as NBT).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public interface DynamicOps<T> {
    /** The "nothing yet" value; encoders start from it as their prefix. */
    T empty();

    T createByte(byte value);

    T createInt(int value);

    T createLong(long value);

    T createFloat(float value);

    T createDouble(double value);

    default T createBoolean(boolean value) {
        return createByte((byte) (value ? 1 : 0));
    }

    T createString(String value);

    T createList(List<T> elements);

    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    DataResult<String> getStringValue(T input);

    DataResult<List<T>> getList(T input);

    /** The entries of a map value, in order; the returned map is a fresh copy. */
    DataResult<Map<String, T>> getMap(T input);

    default DataResult<T> mergeToPrimitive(T prefix, T value) {
        if (Objects.equals(prefix, empty())) return DataResult.success(value);
        return DataResult.error(() -> "Cannot put a primitive value into prefix " + prefix);
    }

    default DataResult<T> mergeToList(T prefix, List<T> elements) {
        if (Objects.equals(prefix, empty())) return DataResult.success(createList(elements));
        return getList(prefix).map(old -> {
            var all = new ArrayList<>(old);
            all.addAll(elements);
            return createList(all);
        });
    }

    default DataResult<T> mergeToMap(T prefix, Map<String, T> entries) {
        if (Objects.equals(prefix, empty())) return DataResult.success(createMap(entries));
        return getMap(prefix).map(old -> {
            var all = new LinkedHashMap<>(old);
            all.putAll(entries);
            return createMap(all);
        });
    }
}

// Stand-in for the game's SynchedEntityData: an entity's values that clients mirror.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final TreeMap<Integer, Object> values;

    private SynchedEntityData(TreeMap<Integer, Object> values) {
        this.values = values;
    }

    /** Ids are numbered per class, after those of its super classes. */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        // No cap here; the game throws once an id passes 254.
        int id = NEXT_ID.computeIfAbsent(owner, SynchedEntityData::firstId);
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    private static int firstId(Class<?> owner) {
        for (var c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
            var taken = NEXT_ID.get(c);
            if (taken != null) return taken;
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        return (T) values.get(key.id());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Unknown synced value " + key.id());
        // The game also marks a changed value dirty for sending and tells the entity; here the
        // value is only stored.
        values.put(key.id(), value);
    }

    /** Copies every value into another entity's data, as a client does when it is sent them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyInto(SynchedEntityData other, Map<Integer, EntityDataSerializer<?>> serializers) {
        for (var e : values.entrySet()) {
            var s = (EntityDataSerializer) serializers.get(e.getKey());
            other.values.put(e.getKey(), s == null ? e.getValue() : s.copy(e.getValue()));
        }
    }

    public static final class Builder {
        private final TreeMap<Integer, Object> values = new TreeMap<>();
        private final Map<Integer, EntityDataSerializer<?>> serializers = new HashMap<>();

        public Builder(Object owner) {
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id());
            values.put(key.id(), value);
            serializers.put(key.id(), key.serializer());
            return this;
        }

        public Map<Integer, EntityDataSerializer<?>> serializers() {
            return serializers;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(values);
        }
    }
}

// Stand-in for the game's Registry: ids to values and back, with numeric ids in order of registration.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

public class Registry<T> implements HolderGetter<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();
    private final BiConsumer<Identifier, T> onAdd;

    public Registry(ResourceKey<? extends Registry<T>> key, BiConsumer<Identifier, T> onAdd) {
        this.key = key;
        this.onAdd = onAdd;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + registry.key.location());
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        registry.byNumber.add(value);
        registry.onAdd.accept(id, value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }

    public static <T> T register(Registry<? super T> registry, String path, T value) {
        @SuppressWarnings("unchecked") var r = (Registry<Object>) registry;
        return register(r, Identifier.withDefaultNamespace(path), value);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** The id of a value; the registry's default id when it is not registered. */
    public @Nullable Identifier getKey(T value) {
        // Gives null for any unregistered value, with no default id, unlike the game's defaulted
        // registries such as blocks and items, which fall back to their default id.
        return ids.get(value);
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public @Nullable T getValue(Identifier id) {
        // Unknown ids give null here; the game's defaulted registries give their default value
        // instead.
        return byId.get(id);
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public int getId(T value) {
        return byNumber.indexOf(value);
    }

    public java.util.Set<Identifier> keySet() {
        return byId.keySet();
    }

    @Override
    public Optional<T> get(Identifier id) {
        return getOptional(id);
    }

    @Override
    public java.util.Iterator<T> iterator() {
        return byNumber.iterator();
    }
}

// Stand-in for the game's StateDefinition: every combination of a block's property values, one state each.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final List<S> states;

    private StateDefinition(List<Property<?>> properties, List<S> states) {
        this.properties = properties;
        this.states = states;
    }

    public S any() {
        return states.get(0);
    }

    public List<S> getPossibleStates() {
        return states;
    }

    public Property<?> getProperty(String name) {
        for (var p : properties) if (p.getName().equals(name)) return p;
        return null;
    }

    public static final class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Only an equal property already added is refused; the game also rejects bad names,
         * repeated names and properties with under two values.
         */
        public Builder<O, S> add(Property<?>... added) {
            for (var p : added) {
                if (properties.contains(p)) throw new IllegalArgumentException("Duplicate property " + p);
                properties.add(p);
            }
            return this;
        }

        /** Makes one state per combination, then links each to its neighbours by one changed value. */
        public StateDefinition<O, S> create(Function<Map<Property<?>, Comparable<?>>, S> factory, java.util.function.BiConsumer<S, Map<Map<Property<?>, Comparable<?>>, S>> link) {
            List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
            combos.add(new LinkedHashMap<>());
            // Combinations follow add order, not the game's order by property name, so any may
            // give another first state.
            for (var p : properties) {
                List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
                for (var combo : combos) {
                    for (var v : p.getPossibleValues()) {
                        var m = new LinkedHashMap<>(combo);
                        m.put(p, v);
                        next.add(m);
                    }
                }
                combos = next;
            }
            Map<Map<Property<?>, Comparable<?>>, S> all = new LinkedHashMap<>();
            for (var combo : combos) all.put(Map.copyOf(combo), factory.apply(combo));
            for (var s : all.values()) link.accept(s, all);
            return new StateDefinition<>(List.copyOf(properties), List.copyOf(all.values()));
        }
    }
}

// Stand-in for Fabric API's Event: callbacks registered in order and called through one invoker.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final Class<T> type;
    private final Function<T[], T> combine;
    private final List<T> handlers = new ArrayList<>();
    private T invoker;

    private Event(Class<T> type, Function<T[], T> combine) {
        this.type = type;
        this.combine = combine;
        rebuild();
    }

    /** An event whose invoker calls each registered callback in turn. */
    public static <T> Event<T> create(Class<T> type, Function<T[], T> combine) {
        return new Event<>(type, combine);
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        invoker = combine.apply(handlers.toArray((T[]) Array.newInstance(type, 0)));
    }

    public void register(T listener) {
        handlers.add(listener);
        rebuild();
    }

    public T invoker() {
        return invoker;
    }
}

// Stand-in for the game's OptionInstance: one option's value, its choices and its cycling button.
package net.minecraft.client;

import java.util.List;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class OptionInstance<T> {
    private final Component caption;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    // Tooltips are not shown by the stand-in, so the supplier is not kept.
    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString,
            ValueSet<T> values, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(captionKey);
        this.toString = toString;
        this.values = values;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public static OptionInstance<Boolean> createBoolean(String key, TooltipSupplier<Boolean> tooltip, boolean initial,
            Consumer<Boolean> onUpdate) {
        return new OptionInstance<>(key, tooltip, (c, v) -> Component.translatable(v ? "options.on" : "options.off"),
                v -> !v, initial, onUpdate);
    }

    public static <T> TooltipSupplier<T> cachedConstantTooltip(Component text) {
        return v -> text;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        // Stores and reports every value, even an unchanged one; the game's OptionInstance skips
        // the update callback when the new value equals the current one.
        this.value = value;
        onValueUpdate.accept(value);
    }

    private Component label() {
        return Component.empty().append(caption).append(": ").append(toString.toString(caption, value));
    }

    /** A button showing "caption: value"; each press moves to the next value. */
    public AbstractWidget createButton(Options options, int x, int y, int width) {
        return Button.builder(label(), b -> {
            set(values.next(value));
            b.setMessage(label());
        }).bounds(x, y, width, 20).build();
    }

    public interface TooltipSupplier<T> {
        @Nullable Component apply(T value);
    }

    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    public interface ValueSet<T> {
        T next(T current);
    }

    /** A fixed list of choices, cycled in order. */
    public record Enum<T>(List<T> values, Codec<T> codec) implements ValueSet<T> {
        @Override
        public T next(T current) {
            return values.get((values.indexOf(current) + 1) % values.size());
        }
    }
}

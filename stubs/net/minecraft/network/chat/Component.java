// Stand-in for the game's Component: chat text, plain or translated.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.locale.Language;

public class Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    public static Component empty() {
        return literal("");
    }

    public Component append(Component other) {
        siblings.add(other);
        return this;
    }

    public Component append(String text) {
        return append(literal(text));
    }

    /** The text as shown: a translation fills its %s slots with the arguments. */
    public String getString() {
        var out = new StringBuilder();
        if (literal != null) {
            out.append(literal);
        } else {
            var format = Language.getInstance().getOrDefault(key);
            var shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
            try {
                // String.format here also takes specifiers such as %d, which the game's
                // translations reject, showing the raw text instead.
                out.append(String.format(format, shown));
            } catch (java.util.IllegalFormatException e) {
                out.append(format);
            }
        }
        for (var c : siblings) out.append(c.getString());
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}

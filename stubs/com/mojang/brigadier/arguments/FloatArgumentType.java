// Stand-in for Brigadier's FloatArgumentType: a float argument within an inclusive range.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class FloatArgumentType implements ArgumentType<Float> {
    private final float minimum;
    private final float maximum;

    private FloatArgumentType(final float minimum, final float maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    /**
     * Brigadier also offers floatArg(min), but this stub has only the no-argument and two-argument
     * forms.
     */
    public static FloatArgumentType floatArg() {
        return floatArg(-Float.MAX_VALUE, Float.MAX_VALUE);
    }

    public static FloatArgumentType floatArg(final float min, final float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(final CommandContext<?> context, final String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(final StringReader reader) throws CommandSyntaxException {
        final int start = reader.getCursor();
        final float result = reader.readFloat();
        final String problem = result < minimum ? "less than " + minimum
            : result > maximum ? "more than " + maximum : null;
        if (problem != null) {
            reader.setCursor(start);
            // The message text matches Brigadier's built-in float range errors, but it comes from
            // a new simple exception type, not those shared types.
            throw new SimpleCommandExceptionType(new LiteralMessage(
                "Float must not be " + problem + ", found " + result)).createWithContext(reader);
        }
        return result;
    }
}

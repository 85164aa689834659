// Stand-in for Brigadier's DoubleArgumentType: a double argument within an inclusive range.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(final double minimum, final double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg() {
        return doubleArg(-Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(final double min) {
        return doubleArg(min, Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(final double min, final double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(final CommandContext<?> context, final String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(final StringReader reader) throws CommandSyntaxException {
        final int start = reader.getCursor();
        final double result = reader.readDouble();
        final String problem = result < minimum ? "less than " + minimum
            : result > maximum ? "more than " + maximum : null;
        if (problem != null) {
            reader.setCursor(start);
            // The text matches Brigadier's built-in too-low and too-high double errors, but a new
            // simple exception type is made each time instead of those shared types.
            throw new SimpleCommandExceptionType(new LiteralMessage(
                "Double must not be " + problem + ", found " + result)).createWithContext(reader);
        }
        return result;
    }
}

// Stand-in for Brigadier's IntegerArgumentType: an int argument within an inclusive range.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(final int minimum, final int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer() {
        return integer(Integer.MIN_VALUE);
    }

    public static IntegerArgumentType integer(final int min) {
        return integer(min, Integer.MAX_VALUE);
    }

    public static IntegerArgumentType integer(final int min, final int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(final CommandContext<?> context, final String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(final StringReader reader) throws CommandSyntaxException {
        final int start = reader.getCursor();
        final int result = reader.readInt();
        final String problem = result < minimum ? "less than " + minimum
            : result > maximum ? "more than " + maximum : null;
        if (problem != null) {
            reader.setCursor(start);
            // The text matches Brigadier's built-in integer range errors, but a new simple
            // exception type is made each time instead of those shared types.
            throw new SimpleCommandExceptionType(new LiteralMessage(
                "Integer must not be " + problem + ", found " + result)).createWithContext(reader);
        }
        return result;
    }
}

// Stand-in for Brigadier's CommandSyntaxException: a parse or run error, with where in the input it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(final Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(final Message message, final String input, final int cursor) {
        // Stack traces are never filled in here; Brigadier passes its ENABLE_STACK_TRACES flag,
        // true by default, so its exceptions keep them.
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        final String text = message.getString();
        if (input == null || cursor < 0) {
            return text;
        }
        final int end = Math.min(input.length(), cursor);
        final int start = Math.max(0, end - CONTEXT_AMOUNT);
        return text + " at position " + cursor + ": " + (start > 0 ? "..." : "") + input.substring(start, end) + "<--[HERE]";
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}

// Stand-in for Brigadier's CommandDispatcher: registers command trees and parses and runs command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final char SEPARATOR = ' ';

    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
        new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    private static final SimpleCommandExceptionType INCOMPLETE_COMMAND =
        new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType INCORRECT_ARGUMENT =
        new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    // The node a whole line parsed to, with the argument values met on the way.
    private record Parsed<S>(CommandNode<S> node, Map<String, Object> arguments) {
    }

    public LiteralCommandNode<S> register(final LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    public int execute(final String input, final S source) throws CommandSyntaxException {
        final var reader = new StringReader(input);
        final Parsed<S> parsed = descend(root, reader, source, Map.of());
        // Runs the parsed node's command directly and returns its value. Redirects, forks and
        // result callbacks, which Brigadier's dispatcher follows, are not handled in this stub.
        return parsed.node().getCommand().run(new CommandContext<>(source, input, parsed.arguments()));
    }

    // Parses the rest of the line below parent, trying literal children before argument children and
    // moving on to the next child when a branch fails. Throws the error that got furthest if none succeeds.
    private Parsed<S> descend(final CommandNode<S> parent, final StringReader reader, final S source,
                              final Map<String, Object> arguments) throws CommandSyntaxException {
        final int start = reader.getCursor();
        CommandSyntaxException best = null;
        // Brigadier tries only the literal child named by the next word when there is one, and
        // argument children only otherwise. This stub also falls through to argument children
        // after a literal branch fails.
        for (final CommandNode<S> child : ordered(parent)) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            final var branch = new LinkedHashMap<>(arguments);
            try {
                if (child instanceof LiteralCommandNode<S> literal) {
                    if (!matchLiteral(literal.getLiteral(), reader)) {
                        continue;
                    }
                } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    final Object value = argument.getType().parse(reader);
                    // A value followed by something other than a space gives "Incorrect argument
                    // for command" here, where Brigadier reports an expected-whitespace error.
                    if (reader.getCursor() == start || reader.canRead() && reader.peek() != SEPARATOR) {
                        throw INCORRECT_ARGUMENT.createWithContext(reader);
                    }
                    branch.put(argument.getName(), value);
                }
                if (!reader.canRead()) {
                    if (child.getCommand() == null) {
                        throw INCOMPLETE_COMMAND.createWithContext(reader);
                    }
                    return new Parsed<>(child, branch);
                }
                reader.skip();
                if (!reader.canRead() || child.getChildren().isEmpty()) {
                    throw INCORRECT_ARGUMENT.createWithContext(reader);
                }
                return descend(child, reader, source, branch);
            } catch (final CommandSyntaxException e) {
                if (best == null || e.getCursor() > best.getCursor()) {
                    best = e;
                }
            }
        }
        if (best != null) {
            throw best;
        }
        reader.setCursor(start);
        throw (parent == root ? UNKNOWN_COMMAND : INCORRECT_ARGUMENT).createWithContext(reader);
    }

    private static <S> List<CommandNode<S>> ordered(final CommandNode<S> parent) {
        final var literals = new ArrayList<CommandNode<S>>();
        final var others = new ArrayList<CommandNode<S>>();
        for (final CommandNode<S> child : parent.getChildren()) {
            (child instanceof LiteralCommandNode ? literals : others).add(child);
        }
        literals.addAll(others);
        return literals;
    }

    // Matches the word at the cursor against a literal, moving past it on success.
    private static boolean matchLiteral(final String literal, final StringReader reader) {
        final String rest = reader.getRemaining();
        final int space = rest.indexOf(SEPARATOR);
        final String word = space < 0 ? rest : rest.substring(0, space);
        if (!word.equals(literal)) {
            return false;
        }
        reader.setCursor(reader.getCursor() + word.length());
        return true;
    }
}

// Stand-in for the game's BlockStateArgument: reads a block state such as oak_leaves[persistent=false,distance=1].
package net.minecraft.commands.arguments.blocks;

import java.util.LinkedHashMap;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Gives a BlockState directly, while the game's argument gives a block input and also reads block
 * data. Here the text runs to the next space, and any bad part fails as one unknown block state
 * error.
 */
public final class BlockStateArgument implements ArgumentType<BlockState> {
    private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(text -> new LiteralMessage("Unknown block state '" + text + "'"));

    public static BlockStateArgument block() {
        return new BlockStateArgument();
    }

    public static BlockState getBlock(CommandContext<?> context, String name) {
        return context.getArgument(name, BlockState.class);
    }

    @Override
    public BlockState parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        var text = reader.getString().substring(start, reader.getCursor());
        var open = text.indexOf('[');
        var props = new LinkedHashMap<String, String>();
        if (open >= 0 && text.endsWith("]")) {
            for (var pair : text.substring(open + 1, text.length() - 1).split(",")) {
                if (pair.isBlank()) continue;
                var eq = pair.indexOf('=');
                if (eq < 0) throw fail(reader, start, text);
                props.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
            text = text.substring(0, open);
        } else if (open >= 0) {
            throw fail(reader, start, text);
        }
        var parsed = BlockState.parse(Identifier.parse(text), props);
        if (parsed.isEmpty()) throw fail(reader, start, reader.getString().substring(start, reader.getCursor()));
        return parsed.get();
    }

    private static CommandSyntaxException fail(StringReader reader, int start, String text) {
        reader.setCursor(start);
        return UNKNOWN.createWithContext(reader, text);
    }
}

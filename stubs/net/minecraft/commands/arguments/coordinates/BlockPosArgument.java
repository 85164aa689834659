// Stand-in for the game's BlockPosArgument: reads a block position such as "3 4 -2" or "~ ~1 ~".
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

public final class BlockPosArgument implements ArgumentType<Coordinates> {
    private static final SimpleCommandExceptionType INCOMPLETE = new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));
    private static final SimpleCommandExceptionType NOT_INT = new SimpleCommandExceptionType(new LiteralMessage("Expected a whole number for a block position"));

    private final boolean whole;

    private BlockPosArgument(boolean whole) {
        this.whole = whole;
    }

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument(true);
    }

    /** Three numbers that may have fractions, for positions such as /tp's. */
    public static BlockPosArgument position() {
        // The game's BlockPosArgument has no such factory; fractional positions come from its
        // Vec3Argument instead.
        return new BlockPosArgument(false);
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        // The game's BlockPosArgument also reads '^' local coordinates, which this stub does not;
        // here a '^' fails in readDouble.
        double[] v = new double[3];
        boolean[] rel = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw INCOMPLETE.createWithContext(reader);
                reader.skip();
            }
            if (reader.canRead() && reader.peek() == '~') {
                reader.skip();
                rel[i] = true;
                if (!reader.canRead() || reader.peek() == ' ') continue;
            }
            int start = reader.getCursor();
            v[i] = reader.readDouble();
            if (whole && !rel[i] && v[i] != Math.floor(v[i])) {
                reader.setCursor(start);
                throw NOT_INT.createWithContext(reader);
            }
        }
        return new Coordinates(v[0], rel[0], v[1], rel[1], v[2], rel[2]);
    }
}

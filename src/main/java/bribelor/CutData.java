package bribelor;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;

/**
 * The cuts made into a log: the original block state and the cutters carved out of it.
 */
public final class CutData {
    /**
     * Stored unchanged, so later cuts can be applied to it from scratch.
     */
    public final BlockState state; // what was there before anyone touched it
    public final List<Cutter> cuts; // in the order they were made

    /** Derived data built lazily from the state and cuts. */
    public volatile Object cache;

    public CutData(BlockState state, List<Cutter> cuts) {
        this.state = state;
        this.cuts = cuts;
    }
}

/*
 * Builds small block layouts by hand in a map-backed BlockGetter and runs Trees.find from the
 * origin. It checks the counts of logs and leaves, the trunk centre, the log cap, and the layouts
 * that give no tree: a plank face-touching a log, and too few leaves. tree() is a five-log oak
 * column at x 0, z 0 from y 0 to 4, with three distance-1 leaves around its top.
 */
package bribelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class TreesTest {
    /** Blocks placed by hand in an otherwise empty world. */
    static final class Blockset implements BlockGetter {
        /**
         * Positions never put read as air, and no position has a block entity. The builder methods
         * return this so that layouts can be chained.
         */
        final Map<BlockPos, BlockState> blocks = new HashMap<>();

        Blockset put(int x, int y, int z, BlockState state) {
            blocks.put(new BlockPos(x, y, z), state);
            return this;
        }

        /**
         * Inclusive at both ends, so from 0 to 4 places five logs.
         */
        Blockset trunk(int x, int z, int from, int to) {
            for (int y = from; y <= to; y++) put(x, y, z, Blocks.OAK_LOG.defaultBlockState());
            return this;
        }

        /**
         * Sets the leaves' DISTANCE property, which Trees compares with how far the leaf really is
         * from the trunk.
         */
        Blockset leaves(int x, int y, int z, int distance) {
            return put(x, y, z, Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.DISTANCE, distance));
        }

        @Override
        public BlockState getBlockState(BlockPos pos) {
            return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
        }

        @Override
        public BlockEntity getBlockEntity(BlockPos pos) {
            return null;
        }
    }

    private static Blockset tree() {
        return new Blockset().trunk(0, 0, 0, 4).leaves(1, 4, 0, 1).leaves(-1, 4, 0, 1).leaves(0, 5, 0, 1);
    }

    @Test
    void findsTrunkLeavesAndCentre() {
        var t = Trees.find(tree(), BlockPos.ZERO);
        assertNotNull(t);
        assertEquals(5, t.logs.size());
        assertEquals(3, t.leaves.size());
        // A single column at x 0 gives a centre of 0.5, the middle of that block.
        assertEquals(0.5, t.cx);
        assertTrue(t.inTrunk(0, 0));
    }

    @Test
    void aBuildingBlockFlushWithALogIsNoTree() {
        assertNull(Trees.find(tree().put(1, 2, 0, Blocks.OAK_PLANKS.defaultBlockState()), BlockPos.ZERO));
        // Only face neighbours count: a plank touching on an edge leaves the tree a tree.
        assertNotNull(Trees.find(tree().put(1, 2, 1, Blocks.OAK_PLANKS.defaultBlockState()), BlockPos.ZERO));
    }

    @Test
    void leavesFartherThanTheirDistanceAreDroppedAndTooFewMeanNoTree() {
        // Adds a distance-1 leaf two blocks from the log at 0 4 0 and a distance-3 leaf beyond it.
        // Neither is counted, so there are still 3 leaves.
        var set = tree().leaves(2, 4, 0, 1).leaves(3, 4, 0, 3);
        var t = Trees.find(set, BlockPos.ZERO);
        assertEquals(3, t.leaves.size());
        // The same trunk with only one leaf is too few for a tree.
        assertNull(Trees.find(new Blockset().trunk(0, 0, 0, 4).leaves(1, 4, 0, 1), BlockPos.ZERO));
    }

    @Test
    void aHugeTrunkIsCutOffAtTheLogCap() {
        var set = new Blockset();
        // A solid 10 by 10 by 10 block of logs, 1000 in all, which the test expects to run past
        // Trees.MAX_LOGS.
        for (int x = 0; x < 10; x++) for (int z = 0; z < 10; z++) set.trunk(x, z, 0, 9);
        // Leaves under the trunk at y -1, so that the lack of leaves is not what stops the search.
        set.leaves(0, -1, 0, 1).leaves(1, -1, 0, 1).leaves(2, -1, 0, 1);
        var t = Trees.find(set, BlockPos.ZERO);
        assertEquals(Trees.MAX_LOGS, t.logs.size());
        assertTrue(t.truncated);
    }
}

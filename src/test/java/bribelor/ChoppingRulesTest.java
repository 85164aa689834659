/*
 * Unit tests of Chopping on a world built by Worlds: where the hinge of a notched trunk lies, when
 * repeated strikes join one notch, how many wedges a notch keeps, and when a block with little
 * wood left turns to air.
 */
package bribelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ChoppingRulesTest {
    /**
     * The foot of the trunk that Worlds.oak grows; the tests cut this log and the ones above it.
     */
    private static final BlockPos BASE = new BlockPos(0, 4, 0);

    /** Removes x below 0.75 between heights lo and hi of the block. */
    private static Cutter slab(double lo, double hi) {
        // lo goes in negated and hi as is; together with the first group these give the slab the
        // comment above describes.
        return new Cutter(0, new float[] {1, 0, 0, 0.75f, 0, -1, 0, (float) -lo, 0, 1, 0, (float) hi});
    }

    private static void cut(net.minecraft.server.level.ServerLevel level, BlockPos pos, Cutter... cuts) {
        var state = level.getBlockState(pos);
        // Passes the block's current cut log entity, which is null for a plain log, so repeated
        // calls add to the cuts already there.
        Chopping.apply(level, pos, state, CutLogBlock.entity(level, pos), Blocks.OAK_LOG.defaultBlockState(), List.of(cuts), List.of());
    }

    @Test
    void theHingeIsTheWeakestSliceAndTheLowestOfEqualOnes() throws Exception {
        var level = Worlds.level();
        var tree = Worlds.oak(level, 9);
        // Every slab removes x below 0.75, so each of the three cut logs keeps a quarter of its
        // width; with all three equally weak, the hinge must come from the lowest, between 5.25
        // and 5.5.
        cut(level, BASE.above(), slab(0.25, 0.5));
        cut(level, BASE.offset(0, 2, 0), slab(0.25, 0.5));
        cut(level, BASE.offset(0, 3, 0), slab(0.25, 0.375));
        var hinge = Chopping.hinge(level, tree, Chopping.section(level, tree, 5));
        assertTrue(hinge.y > 5.25 && hinge.y < 5.5, "hinge at " + hinge.y);
        assertEquals(0.25, hinge.fraction, 1e-9);
    }

    @Test
    void aStrikeGoesOnWithANotchFacingWithin55DegreesAndHalfABlock() throws Exception {
        var level = Worlds.level();
        var tree = Worlds.oak(level, 9);
        var player = Worlds.player(level, 0.5, 3.5);
        var hit = new Vec3(0.5, 4.5, 1);
        Chopping.strike(level, player, tree, BASE, hit, player.getMainHandItem(), new double[] {0, 1});
        // 0.7 radians is about 40 degrees from the first direction, inside the 55-degree limit, so
        // this strike adds to the first notch: one notch of two strikes.
        Chopping.strike(level, player, tree, BASE, hit, player.getMainHandItem(), new double[] {Math.sin(0.7), Math.cos(0.7)});
        assertEquals(1, CutLogBlock.entity(level, BASE).notches().size());
        assertEquals(2, CutLogBlock.entity(level, BASE).notches().get(0).strikes());
        // A direction at 90 degrees to the first is outside the limit and starts a second notch.
        Chopping.strike(level, player, tree, BASE, hit, player.getMainHandItem(), new double[] {1, 0});
        assertEquals(2, CutLogBlock.entity(level, BASE).notches().size());
        // Raising the hit point by 0.6, more than half a block, starts a third notch, which
        // notchesNear counts together with the first two.
        Chopping.strike(level, player, tree, BASE, hit.add(0, 0.6, 0), player.getMainHandItem(), new double[] {0, 1});
        assertEquals(3, Chopping.notchesNear(level, Chopping.section(level, tree, 4).cols(), 2, 6).size());
    }

    @Test
    void aNotchKeepsOnlyItsNewestEightWedges() throws Exception {
        var level = Worlds.level();
        var tree = Worlds.oak(level, 9);
        var player = Worlds.player(level, 0.5, 3.5);
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.WOODEN_AXE));
        // Eleven identical strikes leave eight cuts on the block entity, so three are dropped.
        for (int i = 0; i < 11; i++)
            Chopping.strike(level, player, tree, BASE, new Vec3(0.5, 4.5, 1), player.getMainHandItem(), new double[] {0, 1});
        var be = CutLogBlock.entity(level, BASE);
        assertEquals(8, be.cuts().size());
    }

    @Test
    void aBlockWithFewerThan24VoxelsLeftIsRemoved() throws Exception {
        var level = Worlds.level();
        Worlds.oak(level, 9);
        // A single cut with notch 0; the 0.99 one turns the block to air, while the 0.9 one below
        // keeps the next block a cut log.
        var mostly = new Cutter(0, new float[] {0, 1, 0, 0.99f});
        cut(level, BASE, mostly);
        assertEquals(Blocks.AIR, level.getBlockState(BASE).getBlock());
        cut(level, BASE.above(), new Cutter(0, new float[] {0, 1, 0, 0.9f}));
        assertEquals(BribelorMod.CUT_LOG, level.getBlockState(BASE.above()).getBlock());
        // With the foot gone to air, Trees.find finds no tree from that position.
        assertNull(Trees.find(level, BASE));
    }
}

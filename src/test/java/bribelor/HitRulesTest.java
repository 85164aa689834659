/*
 * Unit tests of the checks Chopping.hit puts on a hit (cooldown, reach, distance of the hit point,
 * whether the log is trunk) and of CutLogBlock's face bits, shape and drop.
 */
package bribelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** What a hit from a client must pass, and the cut log block's own rules. */
class HitRulesTest {
    private static final BlockPos BASE = new BlockPos(0, 4, 0);
    /**
     * The middle of the foot log's south face, at z 1.
     */
    private static final Vec3 FRONT = new Vec3(0.5, 4.5, 1);

    private static int cuts(ServerLevel level, BlockPos pos) {
        var be = CutLogBlock.entity(level, pos);
        // A block without a cut log entity counts as having no cuts.
        return be == null ? 0 : be.cuts().size();
    }

    @Test
    void aHitCutsOnlyAfterTheCooldownWithinReachNearTheBlock() throws Exception {
        var level = Worlds.level();
        Worlds.oak(level, 9);
        var player = Worlds.player(level, 0.5, 3.5);
        Chopping.hit(player, BASE, FRONT);
        assertEquals(1, cuts(level, BASE));
        level.setGameTime(level.getGameTime() + 9);
        // Nine ticks after the first hit, a second is refused.
        Chopping.hit(player, BASE, FRONT);
        assertEquals(1, cuts(level, BASE));
        level.setGameTime(level.getGameTime() + 1);
        // A point at z 2.7 is 1.7 past the face and is refused.
        Chopping.hit(player, BASE, new Vec3(0.5, 4.5, 2.7));
        assertEquals(1, cuts(level, BASE), "a point more than a block from the block");
        // A player at z 9.5 is out of reach.
        var far = Worlds.player(level, 0.5, 9.5);
        Chopping.hit(far, BASE, FRONT);
        assertEquals(1, cuts(level, BASE), "out of reach");
        // Ten ticks after the first hit this one is taken, so the refused hits did not restart the
        // cooldown.
        Chopping.hit(player, BASE, FRONT);
        assertEquals(2, cuts(level, BASE));
    }

    @Test
    void aBranchOrAStumpIsNotCut() throws Exception {
        var level = Worlds.level();
        Worlds.oak(level, 9);
        var branch = new BlockPos(1, 8, 0);
        // A log beside the trunk at height 8 is a branch; hitting it makes no cut log entity.
        level.setBlockAndUpdate(branch, Blocks.OAK_LOG.defaultBlockState());
        var player = Worlds.player(level, 1.5, 10);
        Chopping.hit(player, branch, new Vec3(1.5, 8.5, 1));
        assertNull(CutLogBlock.entity(level, branch));
        var stump = Worlds.level();
        Worlds.oak(stump, 9);
        // Cutting the foot of a plain log (null entity) and clearing the block above leaves a
        // stump; the hit then adds nothing to the one cut apply made.
        Chopping.apply(stump, BASE, stump.getBlockState(BASE), null, Blocks.OAK_LOG.defaultBlockState(), List.of(Cutter.beyond(0, 1, 0, 0.9)), List.of());
        stump.setBlockAndUpdate(BASE.above(), Blocks.AIR.defaultBlockState());
        Chopping.hit(Worlds.player(stump, 0.5, 3.5), BASE, FRONT);
        assertEquals(1, cuts(stump, BASE));
    }

    @Test
    void theFaceFlagsPackIntoSixBits() {
        // 10 | 64 is 74; only the low six bits are kept, so faces reads 10 and the bit worth 64 is
        // dropped.
        var state = CutLogBlock.withFaces(BribelorMod.CUT_LOG.defaultBlockState(), 10 | 64);
        assertEquals(10, CutLogBlock.faces(state));
        assertEquals(0, CutLogBlock.faces(CutLogBlock.withFaces(state, 0)));
    }

    @Test
    void theShapeIsTheStandingVoxelsAndHalfTheWoodStillDropsTheLog() throws Exception {
        var level = Worlds.level();
        var player = Worlds.player(level, 0.5, 3.5);
        var half = new BlockPos(3, 4, 3);
        var less = new BlockPos(5, 4, 5);
        Chopping.apply(level, half, Blocks.OAK_LOG.defaultBlockState(), null, Blocks.OAK_LOG.defaultBlockState(), List.of(Cutter.beyond(0, 1, 0, 0.5)), List.of());
        // beyond 0.5 keeps exactly half the log and 0.45 a little less.
        Chopping.apply(level, less, Blocks.OAK_LOG.defaultBlockState(), null, Blocks.OAK_LOG.defaultBlockState(), List.of(Cutter.beyond(0, 1, 0, 0.45)), List.of());
        var shape = CutLogBlock.entity(level, half).shape();
        // The shape tops out at 0.5: a low point near a corner is inside it, a point above the
        // middle is not.
        assertEquals(0.5, shape.max(net.minecraft.core.Direction.Axis.Y), 1e-9);
        assertTrue(shape.toAabbs().stream().anyMatch(b -> b.contains(0.9, 0.4, 0.1)));
        assertFalse(shape.toAabbs().stream().anyMatch(b -> b.contains(0.5, 0.6, 0.5)));
        for (var pos : List.of(half, less)) {
            var state = level.getBlockState(pos);
            // Breaks both blocks as the player with an empty hand.
            state.getBlock().playerDestroy(level, player, pos, state, level.getBlockEntity(pos), ItemStack.EMPTY);
        }
        var items = level.entities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).blockPosition()).toList();
        // Only the half block drops its log; 0.45 of the wood is not enough.
        assertEquals(List.of(half), items);
    }
}

/*
 * Unit tests of Felling, FallingTree and Body: the fall direction from the notch and the tree's
 * balance, which logs count as trunk, bouncing versus going past a ledge, Body round trips through
 * a save and the network, and refusal of malformed data.
 */
package bribelor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class FallRulesTest {
    /**
     * Height 4.5, the middle of the column, with its one point on the axis, so the tree turns
     * about the trunk's centre.
     */
    private static Chopping.Hinge hingeAtTheAxis() {
        var hinge = new Chopping.Hinge();
        hinge.y = 4.5;
        hinge.hx = 0.5;
        hinge.hz = 0.5;
        hinge.points.add(new double[] {0.5, 0.5});
        return hinge;
    }

    /**
     * Its fourth and fifth numbers are the pair the first test gets back as fx and fz; here they
     * point toward +x.
     */
    private static final Notch EAST = new Notch(1, 0.5, 0.5, 1, 0, 4.5, 0.5, 0.5, 3);

    @Test
    void aTreeBalancedOverItsHingeFallsTowardsTheNotch() throws Exception {
        var level = Worlds.level();
        var tree = Worlds.oak(level, 10);
        // With the pair 0, -1 and a straight trunk balanced on the axis, the fall direction is
        // exactly that pair.
        var falling = Felling.fell(level, tree, hingeAtTheAxis(), new Notch(1, 0.5, 0.5, 0, -1, 4.5, 0.5, 0.5, 3), null);
        assertEquals(0, falling.fx(), 1e-9);
        assertEquals(-1, falling.fz(), 1e-9);
        var leaning = Worlds.level();
        var crooked = Worlds.oak(leaning, 10);
        // Three logs at height 9 out toward +x shift the weight; the tree is found again so it
        // includes them, and it falls with fx above 0.9 although the notch faces -z.
        for (int x = 1; x <= 3; x++) leaning.setBlockAndUpdate(new BlockPos(x, 9, 0), Blocks.OAK_LOG.defaultBlockState());
        crooked = Trees.find(leaning, new BlockPos(0, 4, 0));
        assertTrue(Felling.fell(leaning, crooked, hingeAtTheAxis(), new Notch(1, 0.5, 0.5, 0, -1, 4.5, 0.5, 0.5, 3), null).fx() > 0.9);
    }

    @Test
    void trunkLogsAreTheColumnsAboveTheLowestLogs() {
        var b = new Body.Builder();
        // Only the column at x 0, z 0 rises from the lowest logs at y 0, so the flags, in order of
        // adding, are true for its three logs and false for the side log at 1, 2, 0 and the leaf.
        for (int y = 0; y < 3; y++) b.add(0, y, 0, Blocks.OAK_LOG.defaultBlockState(), null);
        b.add(1, 2, 0, Blocks.OAK_LOG.defaultBlockState(), null);
        b.add(0, 3, 0, Blocks.OAK_LEAVES.defaultBlockState(), null);
        assertArrayEquals(new boolean[] {true, true, true, false, false}, FallingTree.trunkLogs(b.build()));
    }

    /** Angles of the tree, tick by tick, until it lands. */
    private static List<Float> fall(ServerLevel level, FallingTree tree) {
        var angles = new ArrayList<Float>();
        // Stops when the phase leaves FALLING or after 300 ticks, recording the angle after each
        // tick.
        for (int t = 0; t < 300 && tree.phase() == FallingTree.FALLING; t++) {
            tree.tick();
            angles.add(tree.angle());
        }
        return angles;
    }

    @Test
    void aFastHitBouncesBackWhileAFallPastTheEdgeJustLands() throws Exception {
        var level = Worlds.level();
        var tree = Felling.fell(level, Worlds.oak(level, 12), hingeAtTheAxis(), EAST, null);
        var angles = fall(level, tree);
        assertEquals(FallingTree.LANDED, tree.phase());
        boolean bounced = false;
        // Any tick where the angle drops counts as a bounce.
        for (int i = 1; i < angles.size(); i++) bounced |= angles.get(i) < angles.get(i - 1);
        assertTrue(bounced, "no bounce in " + angles);

        var cliff = Worlds.level();
        var oak = Worlds.oak(cliff, 12);
        // Clears heights 0 to 3 for x 1 to 19, z -4 to 4, so nothing east of the trunk is below
        // its foot at height 4.
        for (int x = 1; x < 20; x++) for (int z = -4; z <= 4; z++) for (int y = 0; y < 4; y++)
            cliff.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState());
        var over = Felling.fell(cliff, oak, hingeAtTheAxis(), EAST, null);
        var path = fall(cliff, over);
        // Past the ledge the angle never decreases and it ends at 118 degrees.
        for (int i = 1; i < path.size(); i++) assertTrue(path.get(i) >= path.get(i - 1), "went back in " + path);
        assertEquals(Math.toRadians(118), over.angle(), 1e-4);
    }

    private static Body sample() {
        var b = new Body.Builder();
        // The first log has two cuts, the second tagged with notch 7; the leaf and the second log
        // have none.
        b.add(0, 0, 0, Blocks.OAK_LOG.defaultBlockState(), List.of(Cutter.beyond(0, 1, 0, 0.5), new Cutter(7, new float[] {1, 0, 0, 0.25f})));
        b.add(-1, 3, 2, Blocks.OAK_LEAVES.defaultBlockState(), null);
        b.add(0, 1, 0, Blocks.OAK_LOG.defaultBlockState(), null);
        return b.build();
    }

    @Test
    void aBodyKeepsItsBlocksAndCutsThroughASaveAndRefusesABrokenOne() {
        var body = sample();
        var back = Body.load(body.save(), BuiltInRegistries.BLOCK);
        assertArrayEquals(body.pos, back.pos);
        assertArrayEquals(body.states, back.states);
        assertEquals(7, back.cuts[0].get(1).notch());
        assertArrayEquals(body.cuts[0].get(0).planes(), back.cuts[0].get(0).planes());
        // A block added without cuts loads with a null list.
        assertNull(back.cuts[1]);
        // beyond(0, 1, 0, 0.5) keeps the lower half and the second cut removes x below 0.25, so
        // 0.5 of the height times 0.75 of the width leaves 0.375.
        assertEquals(0.375f, back.fill[0]);

        var uneven = body.save();
        // Two State entries for three blocks.
        uneven.putIntArray("State", new int[] {0, 1});
        assertNull(Body.load(uneven, BuiltInRegistries.BLOCK));
        var badIndex = body.save();
        // An entry of 9 while the body holds only two distinct states.
        badIndex.putIntArray("State", new int[] {0, 1, 9});
        assertNull(Body.load(badIndex, BuiltInRegistries.BLOCK));
        // A tag with no entries also loads as null.
        assertNull(Body.load(new CompoundTag(), BuiltInRegistries.BLOCK));
    }

    private static RegistryFriendlyByteBuf buf() {
        return new RegistryFriendlyByteBuf(Unpooled.buffer(), HolderLookup.Provider.BUILT_IN);
    }

    @Test
    void aBodyCrossesTheWireAndRefusesOversizedCounts() {
        var body = sample();
        var wire = buf();
        body.write(wire);
        var back = Body.read(wire);
        // read consumes exactly what write produced.
        assertEquals(0, wire.readableBytes());
        assertArrayEquals(body.pos, back.pos);
        assertArrayEquals(body.states, back.states);
        // The notch comes back as 0, not 7, so it is not sent over the wire, while the planes are.
        assertEquals(0, back.cuts[0].get(1).notch());
        assertArrayEquals(body.cuts[0].get(1).planes(), back.cuts[0].get(1).planes());

        // A block count of 262145 throws at once.
        var huge = buf().writeVarInt(262145);
        assertThrows(IllegalArgumentException.class, () -> Body.read((RegistryFriendlyByteBuf) huge));
        var manyCuts = buf();
        // One block with the leading fields as zeros, then a count of 50 cuts, throws.
        manyCuts.writeVarInt(1).writeInt(0).writeVarInt(0).writeVarInt(50);
        assertThrows(IllegalArgumentException.class, () -> Body.read(manyCuts));
        var longCut = buf();
        longCut.writeVarInt(1).writeInt(0).writeVarInt(0).writeVarInt(1).writeVarInt(65);
        // Seventy floats follow the length 65 so the buffer does not run out first; the throw must
        // come from the length itself.
        for (int i = 0; i < 70; i++) longCut.writeFloat(0);
        assertThrows(IllegalArgumentException.class, () -> Body.read(longCut));
    }
}

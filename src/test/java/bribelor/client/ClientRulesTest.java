/*
 * Tests client-side rules, several of them against a flat level from Worlds joined by a Minecraft
 * client. The rules covered are the Csg subtraction behind cut-block meshes, CutMesher's polygons,
 * TreeView's grid bounds, ChopAnim's swing curves, Shake's impact priority, chip physics, and the
 * clearing done on disconnect. sums() checks that meshes are closed solids by adding up the
 * polygon areas weighted by their normals.
 */
package bribelor.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribelor.Body;
import bribelor.BribelorConfig;
import bribelor.Cutter;
import bribelor.Worlds;
import bribelor.net.ChopPayloads;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ClientRulesTest {
    /**
     * Shared across tests, so BribelorClient's initializer runs only on the first client() call,
     * while each call builds a fresh level, player and Minecraft.
     */
    private static boolean started;

    /** A client joined to a fresh flat level, with the mod's client half started once. */
    static Minecraft client() throws Exception {
        var level = Worlds.level();
        // Worlds puts the player at y 4 on the ground, holding an iron axe.
        var player = Worlds.player(level, 0.5, 3.5);
        var mc = new Minecraft();
        if (!started) new BribelorClient().onInitializeClient();
        started = true;
        mc.start();
        mc.joinWorld(level.getServer(), player);
        return mc;
    }

    /**
     * Adds up, over all polygons, the area times each normal component (s[0..2]) and the area
     * times w over 3 (s[3]). For a closed solid the first three sums are 0. The tests read s[3] as
     * the volume: the unit box cut at y 0.5 gives 0.5.
     */
    private static double[] sums(List<Csg.Poly> polys) {
        double[] s = new double[4];
        for (var p : polys) {
            // v holds count() vertices as flat x, y, z triples.
            int n = p.count();
            double area = 0;
            // Fan triangulation from vertex 0, using triangles (0, i, i+1). A triangle gives one
            // pass, a quad two.
            for (int i = 1; i < n - 1; i++) {
                double ax = p.v[i * 3] - p.v[0], ay = p.v[i * 3 + 1] - p.v[1], az = p.v[i * 3 + 2] - p.v[2];
                double bx = p.v[i * 3 + 3] - p.v[0], by = p.v[i * 3 + 4] - p.v[1], bz = p.v[i * 3 + 5] - p.v[2];
                // Half the length of the cross product of two edges is the triangle's area.
                area += Math.sqrt(Math.pow(ay * bz - az * by, 2) + Math.pow(az * bx - ax * bz, 2) + Math.pow(ax * by - ay * bx, 2)) / 2;
            }
            s[0] += area * p.nx;
            s[1] += area * p.ny;
            s[2] += area * p.nz;
            s[3] += area * p.w / 3;
        }
        return s;
    }

    @Test
    void subtractingAConvexCutLeavesAClosedSolidThatKeepsItsFaceTags() {
        // The piece left after subtracting this convex region has volume 0.5 and no top face, so
        // the region is the unit box's part above y 0.5.
        var half = Csg.convex(Cutter.beyond(0, 1, 0, 0.5).planes());
        var left = Csg.subtract(Csg.box(0, 0, 0, 1, 1, 1), half);
        var s = sums(left);
        // Zero normal sums mean the result stays closed after the cut.
        assertArrayEquals(new double[] {0, 0, 0, 0.5}, s, 1e-9);
        // The box's faces keep their tags 0..5 (1 is the top, now cut away); the cut's own face is 6 and above.
        assertTrue(left.stream().anyMatch(p -> p.tag >= 6));
        assertTrue(left.stream().anyMatch(p -> p.tag == 0) && left.stream().noneMatch(p -> p.tag == 1));
    }

    @Test
    void aWedgeAddsFacesAndACutOutsideTheBlockChangesNothing() {
        // With no cuts, a block is its six faces.
        var whole = CutMesher.polygons(List.of());
        assertEquals(6, whole.size());
        var wedge = CutMesher.polygons(List.of(Cutter.wedge(1, 0.5, 0.6, 0.5, 0, 1, 1, 0.25)));
        assertTrue(wedge.size() > 6 && wedge.stream().anyMatch(p -> p.tag >= 6));
        // Only the x sum is checked to be 0 for the wedge.
        assertEquals(0, sums(wedge)[0], 1e-9);
        // A cut beyond y 1.5 lies wholly above the block, so the six faces come back unchanged.
        assertEquals(6, CutMesher.polygons(List.of(Cutter.beyond(0, 1, 0, 1.5))).size());
    }

    @Test
    void aTreeViewHoldsTheBodyInAGridOneBlockWiderAllRound() {
        // The blocks span x 0..2, y 0..3 and z -1..0. Widening by one all round gives an origin of
        // -1, -1, -2 and sizes of 3+2=5, 4+2=6 and 2+2=4.
        var b = new Body.Builder();
        b.add(0, 0, 0, Blocks.OAK_LOG.defaultBlockState(), List.of(Cutter.beyond(0, 1, 0, 0.5)));
        b.add(2, 3, -1, Blocks.OAK_LEAVES.defaultBlockState(), null);
        var view = new TreeView(b.build());
        assertArrayEquals(new int[] {-1, -1, -2, 5, 6, 4}, new int[] {view.x0, view.y0, view.z0, view.nx, view.ny, view.nz});
        assertEquals(Blocks.OAK_LEAVES, view.getBlockState(new BlockPos(2, 3, -1)).getBlock());
        // 9, 3, -1 falls outside the grid, so it reads as air.
        assertEquals(Blocks.AIR, view.getBlockState(new BlockPos(9, 3, -1)).getBlock());
        // The cut log at the origin gives CutData as its render data.
        assertTrue(view.getBlockEntityRenderData(BlockPos.ZERO) instanceof bribelor.CutData);
    }

    @Test
    void aMissFollowsThroughAfterImpactAndTheWeightFadesAtBothEnds() {
        float[] hit = new float[8], miss = new float[8];
        // At progress 0.4 a hit and a miss pose the same; by 0.66 the miss has followed through,
        // so slot 7 differs.
        ChopAnim.thirdPerson(0.4f, true, hit);
        ChopAnim.thirdPerson(0.4f, false, miss);
        assertArrayEquals(hit, miss);
        ChopAnim.thirdPerson(0.66f, true, hit);
        ChopAnim.thirdPerson(0.66f, false, miss);
        assertNotEquals(hit[7], miss[7]);
        // The weight is 0 at both ends of the swing and 1 at its middle.
        assertEquals(0, ChopAnim.weight(0));
        assertEquals(0, ChopAnim.weight(1));
        assertEquals(1, ChopAnim.weight(0.5f));
    }

    @Test
    void aWeakerImpactDoesNotReplaceAStrongerOne() throws Exception {
        client();
        // The third argument orders impacts. 4000 after 40000 leaves the shake unchanged, while
        // 400000 replaces it.
        Shake.impact(new Vec3(0.5, 4, 0.5), 2, 40000);
        Shake.tick();
        var strong = Shake.now(0.5f);
        Shake.impact(new Vec3(0.5, 4, 0.5), 2, 4000);
        assertArrayEquals(strong, Shake.now(0.5f));
        Shake.impact(new Vec3(0.5, 4, 0.5), 2, 400000);
        assertFalse(java.util.Arrays.equals(strong, Shake.now(0.5f)));
    }

    @Test
    void aChipBouncesSleepsOnTheGroundAndWakesWhenTheFloorGoes() throws Exception {
        var mc = client();
        BribelorConfig.chips = 1;
        Chips.tick();
        // The chip starts at y 5, above the flat ground the player stands on at y 4.
        Chips.add(new ChopPayloads.Chips(0.5, 5, 0.5, 1, 0, Block.getId(Blocks.OAK_LOG.defaultBlockState()), 1, new float[] {0.5f, 5, 0.5f}));
        assertEquals(1, Chips.LIVE.size());
        var chip = Chips.LIVE.get(0);
        boolean bounced = false;
        // Up to 100 ticks, or until the chip sleeps. A bounce is a tick where vy turns from
        // negative to positive.
        for (int i = 0; i < 100 && !chip.asleep; i++) {
            double before = chip.vy;
            Chips.tick();
            bounced |= before < 0 && chip.vy > 0;
        }
        assertTrue(bounced && chip.asleep, "bounced " + bounced + ", asleep " + chip.asleep);
        // Removes the block just under the resting chip, and then expects it to wake within 10
        // ticks.
        mc.level.setBlock(BlockPos.containing(chip.x, chip.y - 0.1, chip.z), Blocks.AIR.defaultBlockState(), 0);
        for (int i = 0; i < 10; i++) Chips.tick();
        assertFalse(chip.asleep);
    }

    @Test
    void leavingTheWorldClearsChipsAndSwings() throws Exception {
        var mc = client();
        Chips.tick();
        Chips.add(new ChopPayloads.Chips(0.5, 5, 0.5, 1, 0, Block.getId(Blocks.OAK_LOG.defaultBlockState()), 1, new float[] {0.5f, 5, 0.5f}));
        // A swing seen for entity id 77, matched by giving the remote player that id.
        ChopClient.seen(new ChopPayloads.SwingSeen(77, 16));
        var other = new net.minecraft.client.player.RemotePlayer(mc.level, "Alex");
        other.setId(77);
        assertTrue(ChopClient.progress(other, 0) >= 0);
        // Disconnecting must drop the live chips and the seen swings, so progress reports -1
        // afterwards.
        mc.disconnect();
        assertTrue(Chips.LIVE.isEmpty());
        assertEquals(-1, ChopClient.progress(other, 0));
    }
}

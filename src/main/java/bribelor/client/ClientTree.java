/*
 * Keeps the client-side render state of one falling tree: a mesh built on demand, angle snapshots
 * for interpolation, world light sampled for each body block, and the cosmetic leaf, splinter and
 * camera-shake effects. setBody must run when a body arrives, because it sizes the light arrays
 * that probe checks before sampling. tick then advances the angle, samples light again every third
 * tick and sheds leaves while the tree tips over. Rendering reads mesh(e) and angle(partialTick),
 * and one-shot server events arrive through event.
 */
package bribelor.client;

import bribelor.Body;
import bribelor.BribelorConfig;
import bribelor.BribelorMod;
import bribelor.FallingTree;
import bribelor.net.TreePayloads;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Per-tree render state on the client, hung off {@link FallingTree#client}.
 */
final class ClientTree {
    /**
     * Built on the first call to mesh(e) and cleared by setBody, so a new body always gets a fresh
     * mesh and view.
     */
    @Nullable TreeMesh mesh;
    @Nullable TreeView view;
    /**
     * Angles from the previous and the current tick; render frames blend between them.
     */
    float prevAngle, angle;
    /**
     * False until the first tick, which copies the angle into prevAngle so the first frame does
     * not swing in from zero.
     */
    boolean started;

    /** Per-body-block world light (sky and block), refreshed every few ticks. */
    byte[] worldSky = new byte[0];
    byte[] worldBlock = new byte[0];
    /**
     * Largest distance from a block centre to the pivot, plus 1.5; passed to the camera shake and
     * left at 4.0 until a body arrives.
     */
    double radius = 4.0;
    private int probeTick;

    /** The tree's client state, or null if none has been attached yet. */
    static @Nullable ClientTree of(FallingTree e) {
        return e.client instanceof ClientTree c ? c : null;
    }

    /** Lazy access: creates and attaches the client state on first use. */
    static ClientTree get(FallingTree e) {
        if (e.client instanceof ClientTree c) return c;
        var c = new ClientTree();
        e.client = c;
        return c;
    }

    /** Body arrived: drop the old mesh, reset light, compute the bounding radius around the pivot. */
    void setBody(FallingTree e, Body body) {
        mesh = null;
        view = null;
        // Sky light starts at full 15 and block light at 0 until probe writes real samples.
        worldSky = new byte[body.size()];
        worldBlock = new byte[body.size()];
        Arrays.fill(worldSky, (byte) 15);
        double r2 = 0;
        for (int p : body.pos) {
            double dx = e.origin().getX() + Body.x(p) + .5 - e.pivot().x;
            double dy = e.origin().getY() + Body.y(p) + .5 - e.pivot().y;
            double dz = e.origin().getZ() + Body.z(p) + .5 - e.pivot().z;
            // Squared distances are compared and rooted once at the end: a block centre offset (3,
            // 4, 0) from the pivot gives r2 = 25 and radius = 6.5.
            r2 = Math.max(r2, dx * dx + dy * dy + dz * dz);
        }
        radius = Math.sqrt(r2) + 1.5;
        probe(e);
    }

    /** Per-tick: advance the angle snapshot and drive the leaf-shedding animation. */
    void tick(FallingTree e) {
        prevAngle = angle;
        angle = e.angle();
        if (!started) {
            prevAngle = angle;
            started = true;
        }
        if (++probeTick % 3 == 0) probe(e);
        float delta = angle - prevAngle;
        // Leaves fall only in phase 0, once the tree has tipped past 0.15 and while it still turns
        // by more than 0.01 per tick. With 100 leaf blocks and a delta of 0.04: min(10, 2 + 5) =
        // 7, times min(1, 0.5), gives 3.5, which rounds to 4 leaves this tick.
        if (e.phase() == FallingTree.FALLING && angle > .15f && delta > .01f) {
            int leaves = leafBlocks(e);
            int shed = Math.round(Math.min(10, 2 + leaves * .05f) * Math.min(1f, delta / .08f));
            shedLeaves(e, shed, false);
        }
    }

    private int leafBlocks(FallingTree e) {
        Body b = e.body();
        if (b == null) return 0;
        int n = 0;
        for (int k = 0; k < b.size(); k++) if (b.kind[k] == Body.LEAVES) n++;
        return n;
    }

    /** Sample world light at each body block's current world position. */
    private void probe(FallingTree e) {
        Body body = e.body();
        ClientLevel level = Minecraft.getInstance().level;
        // The length check skips a body whose arrays setBody has not sized yet.
        if (body == null || level == null || worldSky.length != body.size()) return;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        double a = angle;
        for (int k = 0; k < body.size(); k++) {
            Vec3 w = e.toWorld(Body.x(body.pos[k]) + .5, Body.y(body.pos[k]) + .5, Body.z(body.pos[k]) + .5, a);
            mp.set(w.x, w.y, w.z);
            worldSky[k] = (byte) level.getBrightness(LightLayer.SKY, mp);
            worldBlock[k] = (byte) level.getBrightness(LightLayer.BLOCK, mp);
            // Inside an opaque block: sample the block above instead.
            if (worldSky[k] == 0 && level.getBlockState(mp).isSolidRender()) {
                mp.move(0, 1, 0);
                worldSky[k] = (byte) level.getBrightness(LightLayer.SKY, mp);
                // Block light keeps the brighter of the two positions, while sky light is replaced
                // outright by the value from above.
                worldBlock[k] = (byte) Math.max(worldBlock[k], level.getBrightness(LightLayer.BLOCK, mp));
            }
        }
        // Keeps the tint sample on the pivot's block, the same place mesh(e) gave the view when it
        // created it.
        if (view != null) view.tintAt = BlockPos.containing(e.pivot());
    }

    @Nullable TreeMesh mesh(FallingTree e) {
        Body body = e.body();
        if (body == null) return null;
        // Built once per body; the view is created first because TreeMesh.build takes it along
        // with the body.
        if (mesh == null) {
            view = new TreeView(body);
            view.tintAt = BlockPos.containing(e.pivot());
            long t = System.nanoTime();
            mesh = TreeMesh.build(body, view);
            if (BribelorMod.DEBUG)
                BribelorMod.LOG.info("[Bribelor] tree mesh: {} blocks, {} quads ({} of cut logs), {} ms",
                        body.size(), mesh.quadCount, mesh.cuts.count, (System.nanoTime() - t) / 1_000_000);
        }
        return mesh;
    }

    /** Interpolated angle for the current render frame. */
    float angle(float partialTick) {
        // Linear blend: prevAngle 0.2, angle 0.3 and partialTick 0.5 give 0.25.
        return prevAngle + (angle - prevAngle) * partialTick;
    }

    /**
     * One-shot visual feedback for a tree event: kind 1 sheds a burst of leaves and may shake the
     * camera, kind 2 sheds leaves and throws splinters.
     */
    void event(FallingTree e, TreePayloads.Event p) {
        switch (p.kind()) {
            case TreePayloads.Event.IMPACT -> {
                // 20 leaves plus 2 per leaf block, capped at 180: 50 leaf blocks give 120, and 80
                // or more give 180.
                shedLeaves(e, Math.min(180, 20 + leafBlocks(e) * 2), true); // leaf-storm
                if (BribelorConfig.shake) Shake.impact(e.pivot(), radius, p.strength());
            }
            case TreePayloads.Event.BREAK_UP -> {
                // 10 leaves plus 1 per leaf block, capped at 90.
                shedLeaves(e, Math.min(90, 10 + leafBlocks(e)), true);
                splinters(e);
            }
            default -> {
            }
        }
    }

    /** Block particles thrown from every wood block (kind 0) of the body. */
    private void splinters(FallingTree e) {
        Body b = e.body();
        ClientLevel level = Minecraft.getInstance().level;
        if (b == null || level == null) return;
        RandomSource r = level.getRandom();
        // Spread a budget of about 240 particles over the wood blocks, 1 to 6 per block.
        int logs = 0;
        for (int k = 0; k < b.size(); k++) if (b.kind[k] == Body.LOG) logs++;
        // Per-block count clamped to 1..6: 30 wood blocks give 240 / 30 = 8, cut to 6; 100 give 2;
        // 500 give 0, raised to 1. Math.max(1, logs) avoids a division by zero when there is no
        // wood, and then nothing spawns.
        int per = Math.max(1, Math.min(6, 240 / Math.max(1, logs)));
        for (int k = 0; k < b.size(); k++) {
            if (b.kind[k] != Body.LOG) continue;
            for (int i = 0; i < per; i++) {
                // Each particle starts at a random point inside the block's cube, mapped through
                // the tree's current rotation, and gets a small upward and sideways velocity.
                Vec3 w = e.toWorld(Body.x(b.pos[k]) + r.nextDouble(), Body.y(b.pos[k]) + r.nextDouble(),
                        Body.z(b.pos[k]) + r.nextDouble(), angle);
                level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, b.states[k]),
                        w.x, w.y, w.z, (r.nextDouble() - .5) * .2, r.nextDouble() * .2, (r.nextDouble() - .5) * .2);
            }
        }
    }

    /**
     * Spawn {@code count} falling leaves from random leaf blocks of the body. With {@code burst},
     * about a third of them from actual leaf blocks become block particles instead. Purely cosmetic.
     */
    private void shedLeaves(FallingTree e, int count, boolean burst) {
        Body b = e.body();
        ClientLevel level = Minecraft.getInstance().level;
        if (b == null || level == null || count <= 0) return;
        RandomSource r = level.getRandom();
        // Collect leaf indices, then sample among them.
        int[] leaves = new int[b.size()];
        int n = 0;
        for (int k = 0; k < b.size(); k++) if (b.kind[k] == Body.LEAVES) leaves[n++] = k;
        // With no leaf blocks there is nothing to draw from, so even a large count spawns nothing.
        if (n == 0) return;
        for (int i = 0; i < count; i++) {
            // Blocks are drawn uniformly with replacement, so one leaf block can shed several
            // times in one call.
            int k = leaves[r.nextInt(n)];
            Vec3 w = e.toWorld(Body.x(b.pos[k]) + r.nextDouble(), Body.y(b.pos[k]) + r.nextDouble(),
                    Body.z(b.pos[k]) + r.nextDouble(), angle);
            // Only the burst path makes block particles, and only for states whose block is a
            // LeavesBlock; every other draw goes through Leaves.fall.
            if (burst && r.nextFloat() < .33f && b.states[k].getBlock() instanceof LeavesBlock) {
                level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, b.states[k]),
                        w.x, w.y, w.z, (r.nextDouble() - .5) * .3, r.nextDouble() * .25, (r.nextDouble() - .5) * .3);
            } else {
                Leaves.fall(level, b.states[k], w, r);
            }
        }
    }
}

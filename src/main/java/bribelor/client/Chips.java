package bribelor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import bribelor.CutLogBlock;
import bribelor.CutLogBlockEntity;
import bribelor.BribelorConfig;
import bribelor.Mask;
import bribelor.net.ChopPayloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Client-side wood particles: gravity + on-demand solid collision per
 *  axis (sleeps on the floor so it costs nothing), nearest-block
 *  lighting. Runs on the render thread. */
final class Chips {
    /**
     * p-fields and pq hold the previous tick's pose for frame interpolation. w is spin in radians
     * per second. hx, hy and hz are half-extents.
     */
    static final class Chip {
        double x, y, z, px, py, pz, vx, vy, vz;
        final Quaternionf q = new Quaternionf();
        final Quaternionf pq = new Quaternionf();
        final Quaternionf rest = new Quaternionf();
        final Vector3f w = new Vector3f();
        // Per-chip footprint: splinter shapes, not voxels.
        float hx, hy, hz;
        float age, life;
        boolean asleep, grounded;
        int light = 0xF000F0;
        float u0, v0, u1, v1;
    }
    static final List<Chip> LIVE = new ArrayList<>();
    static final int MAX = 3000;
    private static final float GRAVITY = 16.0f;
    private static final BlockPos.MutableBlockPos MP = new BlockPos.MutableBlockPos();
    private static long ticks;
    private static ClientLevel lastLevel;

    private Chips() {}

    static void clear() { LIVE.clear(); }
    private static float rnd() { return (float) Math.random(); }

    static void add(ChopPayloads.Chips p) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || BribelorConfig.chips <= 0.0f) return;
        BlockState state = Block.stateById(p.state());
        BlockState interior = Interior.of(state);
        BlockStateModelSet models = mc.getModelManager().getBlockStateModelSet();
        TextureAtlasSprite wood = models.get(interior).particleMaterial().sprite();
        TextureAtlasSprite bark = models.get(state).particleMaterial().sprite();
        float[] pts = p.points();
        int count = pts.length / 3;
        // Scale the chip count by the config multiplier, then evict the
        // oldest so the newest fit under the cap.
        int n = Math.round(count * BribelorConfig.chips);
        // Chips are appended, so the oldest sit at the front and are dropped first. For example,
        // with 2990 live and n = 20, the first 10 go. If n alone exceeds MAX, every old chip is
        // dropped and the list still ends above MAX.
        if (LIVE.size() + n > MAX) LIVE.subList(0, Math.min(LIVE.size(),
            LIVE.size() + n - MAX)).clear();
        // More force → bigger and faster chips.
        float strength = Math.clamp(p.power(), 0.4f, 3.0f);
        for (int i = 0; i < n; i++) {
            // Round-robin the path points so even the thinned budget covers
            // the whole cut.
            int k = i % Math.max(1, count);
            Chip c = new Chip();
            c.x = c.px = pts[k * 3] + (rnd() - 0.5f) * 0.04f;
            c.y = c.py = pts[k * 3 + 1] + (rnd() - 0.5f) * 0.04f;
            c.z = c.pz = pts[k * 3 + 2] + (rnd() - 0.5f) * 0.04f;
            // Strength 0.4 to 3 gives a scale of about 1.02 to 1.57, and 1.2 at strength 1.
            float scale = 0.7f + 0.5f * (float) Math.sqrt(strength);
            c.hx = (0.018f + rnd() * 0.035f) * scale;
            c.hz = (0.012f + rnd() * 0.022f) * scale;
            c.hy = 0.003f + rnd() * 0.005f;
            // Blast outward (normal fan) + up.
            float spread = (rnd() - 0.5f) * 2.0f;
            float r = (1.8f + rnd() * 3.2f) * (0.7f + 0.3f * strength);
            // (−nz, nx) is the cut normal turned 90° in the horizontal plane, so spread fans chips
            // sideways by up to ±1.6.
            c.vx = p.nx() * r + (-p.nz()) * spread * 1.6f;
            c.vz = p.nz() * r + p.nx() * spread * 1.6f;
            c.vy = 1.0f + rnd() * 2.6f;
            c.w.set(rnd() - 0.5f, rnd() - 0.5f, rnd() - 0.5f).mul(30f);
            c.q.rotateXYZ(rnd() * 6.28f, rnd() * 6.28f, rnd() * 6.28f);
            c.pq.set(c.q);
            c.life = 6.0f + rnd() * 5.0f;
            // One texture per chip, picked at spawn: each splinter shows a
            // big recognizable wood patch, ~78% bare wood with the
            // occasional bark sliver.
            TextureAtlasSprite s = rnd() < 0.22f ? bark : wood;
            float span = 0.18f + rnd() * 0.12f;          // 18-30% of the tile
            float u = rnd() * (1.0f - span), v = rnd() * (1.0f - span);
            c.u0 = s.getU(u);
            c.u1 = s.getU(u + span);
            c.v0 = s.getV(v);
            c.v1 = s.getV(v + span * 0.5f);             // splinters are thin
            c.light = lightAt(mc.level, c.x, c.y, c.z);
            LIVE.add(c);
        }
    }

    /** Packed light at a chip position. Outside the build height it is
     *  full sky light; inside a solid block it takes the brightest
     *  neighbouring cell so embedded chips don't read dark. */
    private static int lightAt(ClientLevel level, double px, double py, double pz) {
        // The 0.05 lift samples the open cell for a chip resting just below a block's top face.
        MP.set(Mth.floor(px), Mth.floor(py + 0.05), Mth.floor(pz));
        // Packed as sky 15 and block 0, so chips above or below the world are lit only by the sky.
        if (level.isOutsideBuildHeight(MP)) return 0xF00000;
        if (!level.getBlockState(MP).isSolidRender())
            return LightCoordsUtil.getLightCoords(level, MP);
        // On a solid surface: take max light over the neighbors.
        int bx = MP.getX(), by = MP.getY(), bz = MP.getZ();
        int block = 0, sky = 0;
        for (Direction d : Direction.values()) {
            MP.set(bx + d.getStepX(), by + d.getStepY(), bz + d.getStepZ());
            block = Math.max(block, level.getBrightness(LightLayer.BLOCK, MP));
            sky = Math.max(sky, level.getBrightness(LightLayer.SKY, MP));
        }
        return LightCoordsUtil.pack(block, sky);
    }

    /** Point-in-solid test for chip collision: cut logs test their voxel
     *  mask (solid if the entity is missing), other blocks test their
     *  collision boxes. */
    static boolean solid(ClientLevel level, double x, double y, double z) {
        // MP is shared with lightAt, so neither method may run inside the other or off the render
        // thread.
        MP.set(Mth.floor(x), Mth.floor(y), Mth.floor(z));
        BlockState bs = level.getBlockState(MP);
        if (bs.isAir()) return false;
        if (bs.getBlock() instanceof CutLogBlock) {
            CutLogBlockEntity be = CutLogBlock.entity(level, MP);
            if (be == null) return true;
            // A block holds 16 voxels per axis. The clamp keeps edge positions in range, e.g. a
            // local 0.999 gives 15.98, which becomes 15.
            int lx = Math.clamp((int) ((x - MP.getX()) * 16), 0, 15);
            int ly = Math.clamp((int) ((y - MP.getY()) * 16), 0, 15);
            int lz = Math.clamp((int) ((z - MP.getZ()) * 16), 0, 15);
            return Mask.get(be.bits(), lx, ly, lz);
        }
        VoxelShape shape = bs.getCollisionShape(level, MP);
        if (shape.isEmpty()) return false;
        // Identity test against the shared full-cube shape skips the box scan for plain solid
        // blocks.
        if (shape == Shapes.block()) return true;
        double lx = x - MP.getX(), ly = y - MP.getY(), lz = z - MP.getZ();
        for (AABB a : shape.toAabbs())
            if (a.contains(lx, ly, lz)) return true;
        return false;
    }

    static void tick() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != lastLevel) { lastLevel = level; LIVE.clear(); } // reload safety
        if (level == null) return;
        ticks++;
        // Walk backwards so that remove(i) does not shift chips that have not been visited yet.
        for (int i = LIVE.size() - 1; i >= 0; i--) {
            Chip c = LIVE.get(i);
            c.px = c.x; c.py = c.y; c.pz = c.z; c.pq.set(c.q);
            // One tick is 0.05 s, so age and life are in seconds and a chip lasts 6 to 11 s.
            c.age += 0.05f;
            if (c.age > c.life) { LIVE.remove(i); continue; }
            if (c.asleep) {
                // Resting chips re-check the floor every 10 ticks and wake
                // if their support is gone.
                if ((i + ticks) % 10 == 0
                        && !solid(level, c.x, c.y - c.hy - 0.04, c.z))
                    c.asleep = false;
            } else {
                // Substep cheap flight; expensive-ish collision per chip.
                for (int s = 0; s < 2; s++) step(level, c, 0.025f);
            }
            if ((i + ticks) % 4 == 0) c.light = lightAt(level, c.x, c.y, c.z);
        }
    }

    private static void step(ClientLevel level, Chip c, float dt) {
        c.vy -= GRAVITY * dt;
        // At dt 0.025 each substep keeps 97% of horizontal speed. Vertical speed has no drag.
        float drag = 1.0f - 1.2f * dt; // splinters roll, not parachute
        c.vx *= drag; c.vz *= drag;
        // X: bounce off the side of the nearest solid block the wedge
        // leads with (its half-width ahead).
        double nx = c.x + c.vx * dt;
        // Axes move one at a time, X then Z then Y, each tested from the already updated position.
        // A chip hitting a wall only loses that axis and keeps sliding along the others.
        if (solid(level, nx + Math.signum(c.vx) * c.hz, c.y, c.z)) {
            c.vx = -c.vx * 0.30;
            c.w.mul(0.7f);
        } else c.x = nx;
        double nz = c.z + c.vz * dt;
        if (solid(level, c.x, c.y, nz + Math.signum(c.vz) * c.hz)) {
            c.vz = -c.vz * 0.30;
            c.w.mul(0.7f);
        } else c.z = nz;
        double ny = c.y + c.vy * dt;
        if (solid(level, c.x, ny + Math.signum(c.vy) * c.hy, c.z)) {
            if (c.vy < 0.0) {
                if (!c.grounded) {
                    c.grounded = true;
                    // The long axis (+X) projected flat gives the
                    // spin-in-plane angle; randomize which face is down.
                    Vector3f a = c.q.transform(new Vector3f(1, 0, 0));
                    c.rest.rotationY((float) Math.atan2(-a.z, a.x))
                          .rotateX(rnd() < 0.5f ? 0f : (float) Math.PI);
                }
                // Damped bounce …
                c.vy = -c.vy * 0.20;
                c.vx *= 0.4; c.vz *= 0.4;
                c.w.mul(0.4f);
                // … then sleep once slow enough, snapped to the rest pose.
                if (c.vy < 0.8 && c.vx * c.vx + c.vz * c.vz < 0.2) {
                    c.asleep = true; c.vx = c.vz = c.vy = 0.0;
                    // pq keeps this tick's start pose, so the snap still blends in over the frame
                    // instead of popping.
                    c.q.set(c.rest);
                    return;
                }
            } else c.vy = -c.vy * 0.20; // bounce off a ceiling
        } else c.y = ny;
        if (c.grounded) {
            // Settle onto the laid face.
            c.q.slerp(c.rest, 0.3f);
        } else {
            // Integrates the angular velocity w as dq = ½·(w,0)·q·dt. Renormalizing afterwards
            // keeps q a unit rotation despite the first-order step.
            Quaternionf dq = new Quaternionf(
                c.w.x * 0.5f * dt, c.w.y * 0.5f * dt, c.w.z * 0.5f * dt, 0f)
                .mul(c.q);
            c.q.set(c.q.x + dq.x, c.q.y + dq.y, c.q.z + dq.z, c.q.w + dq.w)
              .normalize();
        }
    }

    private static final Quaternionf Q = new Quaternionf();
    private static final Vector3f V = new Vector3f(), N = new Vector3f();
    /** Local box per face: four corners (x y z), then the face normal. */
    private static final float[][] CUBE = {
        {-1,-1,-1, 1,-1,-1, 1,-1,1, -1,-1,1, 0,-1,0},
        {-1,1,-1, -1,1,1, 1,1,1, 1,1,-1, 0,1,0},
        {-1,-1,-1, -1,1,-1, 1,1,-1, 1,-1,-1, 0,0,-1},
        {-1,-1,1, 1,-1,1, 1,1,1, -1,1,1, 0,0,1},
        {-1,-1,-1, -1,-1,1, -1,1,1, -1,1,-1, -1,0,0},
        {1,-1,-1, 1,1,-1, 1,1,1, 1,-1,1, 1,0,0},
    };

    static void emit(PoseStack.Pose pose, VertexConsumer buf, Vec3 cam, float pt) {
        for (Chip c : LIVE) {
            // The fade covers the last 1.2 s, e.g. 0.6 s left gives 0.5.
            float fade = Math.clamp((c.life - c.age) / 1.2f, 0f, 1f);
            if (fade <= 0f) continue;
            float cx = (float) (c.px + (c.x - c.px) * pt - cam.x);
            float cy = (float) (c.py + (c.y - c.py) * pt - cam.y);
            float cz = (float) (c.pz + (c.z - c.pz) * pt - cam.z);
            // 4096 is 64 squared, which avoids a square root.
            if (cx * cx + cy * cy + cz * cz > 4096) continue; // beyond 64 blocks
            // Q, V and N are shared scratch objects, so emit is not reentrant.
            c.pq.slerp(c.q, pt, Q);
            // Only length and width shrink, so a fading chip keeps its thickness.
            float hx = c.hx * fade, hy = c.hy, hz = c.hz * fade;
            // Resting chips sink into the floor as they fade.
            if (c.asleep) cy -= c.hy * (1f - fade);
            for (float[] f : CUBE) {
                N.set(f[12], f[13], f[14]);
                Q.transform(N);
                for (int v = 0; v < 4; v++) {
                    V.set(f[v * 3] * hx, f[v * 3 + 1] * hy, f[v * 3 + 2] * hz);
                    Q.transform(V);
                    // Vertices 1 and 2 take u1, and vertices 2 and 3 take v0. Every face shows the
                    // same UV patch.
                    float u = (v == 1 || v == 2) ? c.u1 : c.u0;
                    float tv = v >= 2 ? c.v0 : c.v1;
                    buf.addVertex(pose, cx + V.x, cy + V.y, cz + V.z)
                       .setColor(255, 255, 255, 255).setUv(u, tv)
                       .setOverlay(OverlayTexture.NO_OVERLAY)
                       .setLight(c.light).setNormal(pose, N.x, N.y, N.z);
                }
            }
        }
    }
}

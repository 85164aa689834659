package bribelor;

import bribelor.net.ChopPayloads;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Server side of chopping: each axe strike cuts a wedge-shaped notch into the trunk, and once the
 * weakest remaining cross-section is thin enough the tree is felled. Tuning values are at the top.
 */
public final class Chopping {
    /** Length of a swing animation, in ticks. */
    public static final int CYCLE = 16;

    /** When the blade meets the wood is this many ticks into the animation. */
    public static final int IMPACT = 8;

    /** Wedges kept per notch, oldest thrown out. */
    private static final int WEDGES_PER_NOTCH = 8;

    /** Angles of the upper and lower faces of a chop's wedge, in degrees, before random jitter. */
    private static final double UP_DEG = 45.0;
    private static final double DOWN_DEG = 14.0;

    /**
     * Game time of each player's last accepted strike; hit() checks it before reach and tree
     * lookup, but only records it after a trunk is found.
     */
    private static final Map<UUID, Long> LAST_HIT = new HashMap<>();
    /**
     * Game time of each player's last relayed swing, kept separately so swing relays and strikes
     * are throttled independently.
     */
    private static final Map<UUID, Long> LAST_SWING = new HashMap<>();

    private Chopping() {}

    public static boolean isAxe(ItemStack stack) {
        return !stack.isEmpty() && stack.is(ItemTags.AXES);
    }

    /**
     * Wood taken per strike, as a depth toward the core: the player's mining speed on the log,
     * scaled by the configured chop power.
     */
    public static double depthPerStrike(Player player, BlockState state) {
        float speed = player.getDestroySpeed(state);
        // The player's own destroy speed already divides by five when off the ground, so
        // multiplying back keeps flying players at ground speed.
        if (!player.onGround() && player.getAbilities().flying) speed *= 5.0F; // undo the airborne penalty while flying
        // Clamped so even a slow tool makes some progress and a fast one does not cut through at once.
        return Math.clamp(0.023 * speed * BribelorConfig.chopPower, 0.02, 0.40);
    }

    // -----------------------------------------------------------------------------------------
    // Input
    // -----------------------------------------------------------------------------------------

    /**
     * The arm has swung: tell every player tracking this one so they can play the animation.
     */
    public static void swing(ServerPlayer player, BlockPos pos) {
        long gameTime = player.level().getGameTime();
        // At most one swing every ten ticks per player.
        Long prev = LAST_SWING.get(player.getUUID());
        // Both maps are keyed by UUID and are only ever written, never cleared, so each holds one
        // entry per player seen since the server started.
        if (prev != null && gameTime - prev < 10L) return;
        LAST_SWING.put(player.getUUID(), gameTime);

        // The payload carries the entity id and CYCLE so watchers can time the animation; the
        // swinging player is left out of the relay.
        var packet = new ChopPayloads.SwingSeen(player.getId(), CYCLE);
        for (var other : PlayerLookup.tracking(player)) {
            if (other != player && ServerPlayNetworking.canSend(other, ChopPayloads.SwingSeen.TYPE))
                ServerPlayNetworking.send(other, packet);
        }
    }

    /**
     * A swing that found a log. Checks cooldown, reach and permissions, then strikes if the block
     * belongs to the trunk of a tree.
     */
    public static void hit(ServerPlayer player, BlockPos pos, Vec3 hitPoint) {
        var level = player.level();
        if (!BribelorConfig.enabled || player.isSpectator() || !player.isAlive()) return;
        ItemStack stack = player.getMainHandItem();
        if (!isAxe(stack)) return;

        long gameTime = level.getGameTime();
        Long prev = LAST_HIT.get(player.getUUID());
        // Same ten-tick spacing as swing(); at CYCLE 16 that allows at most one strike per
        // animation.
        if (prev != null && gameTime - prev < 10L) return;

        // Reach: the hit point must be within interaction range plus a margin, and next to the block.
        double reach = player.blockInteractionRange() + 1.5;
        if (player.getEyePosition().distanceToSqr(hitPoint) > reach * reach) return;
        // The reported hit point must lie within one block of the block centre on every axis, so a
        // client cannot claim a hit on a block far from where it aimed.
        if (Math.abs(hitPoint.x - pos.getX() - 0.5) > 1
                || Math.abs(hitPoint.y - pos.getY() - 0.5) > 1
                || Math.abs(hitPoint.z - pos.getZ() - 0.5) > 1) return;
        if (!level.mayInteract(player, pos) || player.blockActionRestricted(level, pos, player.gameMode())) return;

        // A block that is no longer a natural log is ignored, and so is one that fails the trunk
        // check below, which keeps branches out of the cut.
        if (!Trees.naturalLog(level.getBlockState(pos))) return;
        // A stump is not cut any further.
        if (Trees.stump(level, pos)) return;

        Trees.Tree t = Trees.find(level, pos);
        if (t == null || !t.inTrunk(pos.getX(), pos.getZ())) {
            if (BribelorMod.DEBUG) BribelorMod.LOG.info("[Bribelor] hit at {}: {}", pos.toShortString(), t == null ? "no tree" : "not the trunk");
            return;
        }
        // The cooldown is only recorded for strikes that go ahead, so a miss on a branch does not
        // delay the next real hit.
        LAST_HIT.put(player.getUUID(), gameTime);
        strike(level, player, t, pos, hitPoint, stack, null);
    }

    // -----------------------------------------------------------------------------------------
    // The strike
    // -----------------------------------------------------------------------------------------

    record Section(LongArrayList cols, double cx, double cz) {}

    /** The columns of the trunk footprint that are still log at this height, and their centre. */
    static Section section(ServerLevel level, Trees.Tree t, int ly) {
        LongArrayList cols = new LongArrayList();
        double sx = 0, sz = 0;
        BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        for (long l : t.footprint) {
            int x = BlockPos.getX(l), z = BlockPos.getZ(l);
            if (!Trees.naturalLog(level.getBlockState(c.set(x, ly, z)))) continue;
            cols.add(l);
            sx += x + 0.5;
            sz += z + 0.5;
        }
        // When no column is still log at this height the tree's own axis is used as the centre, so
        // callers never divide by zero.
        return cols.isEmpty() ? new Section(cols, t.cx, t.cz) : new Section(cols, sx / cols.size(), sz / cols.size());
    }

    /** The notches stored in these columns between y0 and y1, keeping the most-struck copy of each. */
    static Map<Long, Notch> notchesNear(ServerLevel level, LongArrayList cols, int y0, int y1) {
        // Insertion-ordered so the notch search in strike() visits notches in a stable order; the
        // same notch can be stored in several blocks, and the copy with the most strikes is the
        // newest.
        Map<Long, Notch> near = new LinkedHashMap<>();
        BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos();
        for (long l : cols) for (int y = y0; y <= y1; y++) {
            CutLogBlockEntity be = CutLogBlock.entity(level, c.set(BlockPos.getX(l), y, BlockPos.getZ(l)));
            if (be == null) continue;
            for (Notch n : be.notches()) {
                Notch prev = near.get(n.id());
                if (prev == null || n.strikes() > prev.strikes()) near.put(n.id(), n);
            }
        }
        return near;
    }

    /**
     * Cut the tree: deepen or start a notch, carve its wedge into every touched log block, send the
     * chips to nearby clients, and fell the tree if the remaining hinge is too weak.
     *
     * @param pull the horizontal direction the notch faces, or null to face the player's eye
     */
    static void strike(ServerLevel level, ServerPlayer player, Trees.Tree t, BlockPos pos, Vec3 hitPoint,
            ItemStack stack, double @Nullable [] pull) {
        RandomSource rnd = level.getRandom();
        BlockState struck = level.getBlockState(pos);
        // A cut log keeps the original log state in its entity; that original decides speed,
        // particles and the chip block id.
        CutLogBlockEntity struckBe = struck.getBlock() instanceof CutLogBlock ? CutLogBlock.entity(level, pos) : null;
        BlockState log = struckBe != null ? struckBe.original() : struck;
        Section s = section(level, t, pos.getY());
        if (s.cols.isEmpty()) return;
        double cx = s.cx, cz = s.cz;

        // The notch faces the player (or the given direction) from the trunk axis.
        Vec3 eye = player.getEyePosition();
        double dx = pull != null ? pull[0] : eye.x - cx, dz = pull != null ? pull[1] : eye.z - cz;
        double len = Math.sqrt(dx * dx + dz * dz);
        // Closer than 0.2 of a block to the axis the direction is too unstable to use, so the
        // horizontal look vector is reversed instead, with +X as a last fallback when looking
        // straight up or down.
        if (len < 0.2) { // standing on the axis: face away from the camera
            Vec3 look = player.getLookAngle();
            dx = -look.x;
            dz = -look.z;
            len = Math.sqrt(dx * dx + dz * dz);
            if (len < 1e-3) { dx = 1; dz = 0; len = 1; }
        }
        double nx = dx / len, nz = dz / len;

        // How far this trunk section sticks out toward the player: the deepest entry plane to reach.
        double surface = 0;
        for (long l : s.cols) {
            int x = BlockPos.getX(l), z = BlockPos.getZ(l);
            // Corner i of the column is (x + (i & 1), z + (i >> 1)), so all four corners are
            // projected onto the normal, and the largest projection is how far the bark stands out
            // toward the player.
            for (int i = 0; i < 4; i++) surface = Math.max(surface, (x + (i & 1) - cx) * nx + (z + (i >> 1) - cz) * nz);
        }

        // Strength varies by ±15%: a step of 0.1 becomes anywhere from 0.085 to 0.115.
        double step = depthPerStrike(player, log) * (0.85 + 0.30 * rnd.nextDouble());
        Map<Long, Notch> near = notchesNear(level, s.cols, pos.getY() - 2, pos.getY() + 2);
        Notch notch = null;
        double dist = 1e9;
        for (Notch n : near.values()) {
            double dot = n.nx() * nx + n.nz() * nz; // facing roughly the same way
            double h = Math.abs(hitPoint.y - n.y0());
            // A strike continues an existing notch only if it faces within 55 degrees of it and
            // lands within half a block of its height; of those, the nearest in height wins.
            if (dot > Math.cos(Math.toRadians(55)) && h < 0.5 && h < dist) {
                notch = n;
                dist = h;
            }
        }
        if (notch == null) {
            // First strike: the notch starts at the struck height, just above the base.
            double y = Math.max(hitPoint.y, t.baseY + 0.06);
            // OR-ing in the low bit makes the id odd and so never zero.
            notch = new Notch(rnd.nextLong() | 1, cx, cz, nx, nz, y, surface, step, 1);
        } else {
            // Deeper: grow by the step, but no deeper than about twice the surface distance.
            double want = Math.min(step, Math.max(0, 2 * notch.surface() + 0.05 - notch.depth()));
            notch = notch.deeper(want);
        }

        // The wedge of this blow: its upper and lower faces each a few degrees off their aim, its
        // apex height slightly jittered.
        double up = Math.tan(Math.toRadians(UP_DEG + (rnd.nextDouble() * 2 - 1) * 6));
        double down = Math.tan(Math.toRadians(DOWN_DEG + (rnd.nextDouble() * 2 - 1) * 5));
        double apexY = notch.y0() + (rnd.nextDouble() * 2 - 1) * 0.015;
        Cutter wedge = Cutter.wedge(notch.id(), notch.apexX(), notch.apexZ(), apexY,
                notch.nx(), notch.nz(), up, down);

        // The wedge reaches depth * down below the apex and depth * up above it, plus a 0.05
        // margin; with depth 0.5, down ≈ 0.25 and up = 1 this spans about 0.18 below to 0.55
        // above.
        int y0 = Mth.floor(apexY - (notch.depth() * down + 0.05));
        int y1 = Mth.floor(apexY + (notch.depth() * up + 0.05));

        // Collect every log block the wedge touches, with copies of its current cuts and notches.
        // The world is only read here; the blocks are written in one pass further down.
        var c = new BlockPos.MutableBlockPos();
        var marked = new ArrayList<Piece>();
        for (long l : s.cols) {
            int x = BlockPos.getX(l), z = BlockPos.getZ(l);
            for (int y = y0; y <= y1; y++) {
                BlockPos p = c.set(x, y, z).immutable();
                BlockState here = level.getBlockState(p);
                if (!Trees.naturalLog(here)) continue;
                Cutter part = wedge.shifted(x, y, z);
                if (!part.touchesBlock()) continue;
                CutLogBlockEntity be = here.getBlock() instanceof CutLogBlock ? CutLogBlock.entity(level, p) : null;
                // Such a block is skipped: with no entity its existing cuts cannot be read, and
                // rewriting it would lose them.
                if (here.getBlock() instanceof CutLogBlock && be == null) continue; // cut block without its entity
                marked.add(new Piece(p, here, be,
                        be != null ? be.original() : here,
                        new ArrayList<>(be != null ? be.cuts() : List.of()),
                        new ArrayList<>(be != null ? be.notches() : List.of()), part));
            }
        }

        // Chips: random points inside the wedge that are still solid wood before this cut.
        var chips = new ArrayList<Vec3>();
        // (tx, ty) is the horizontal direction across the notch, perpendicular to its normal.
        double tx = -nz, ty = nx;
        double breadth = 0;
        for (long l : s.cols) for (int i = 0; i < 4; i++)
            breadth = Math.max(breadth, Math.abs((BlockPos.getX(l) + (i & 1) - cx) * tx + (BlockPos.getZ(l) + (i >> 1) - cz) * ty));
        // Sampling stops at 28 chips or after 300 tries, whichever comes first, and is skipped
        // when no block was touched.
        for (int tries = 0; tries < 300 && chips.size() < 28 && !marked.isEmpty(); tries++) {
            // The square root spreads chips evenly over the triangular wedge profile instead of
            // bunching them near the apex.
            double depth = notch.depth() * Math.sqrt(rnd.nextDouble());
            double side = (rnd.nextDouble() * 2 - 1) * breadth;
            double y = apexY + (-down + (up + down) * rnd.nextDouble()) * depth;
            double px = notch.apexX() + notch.nx() * depth + tx * side;
            double pz = notch.apexZ() + notch.nz() * depth + ty * side;
            int bx = Mth.floor(px), by = Mth.floor(y), bz = Mth.floor(pz);
            for (Piece m : marked) { // the piece the chip sprang from, if it was solid there
                if (m.pos.getX() != bx || m.pos.getY() != by || m.pos.getZ() != bz) continue;
                // Chips are tested against the cuts made before this blow, since m.local is only
                // added in the loop below.
                if (Cutter.solid(m.cuts, px - bx, y - by, pz - bz)) chips.add(new Vec3(px, y, pz));
                break;
            }
        }

        // Apply: each block gets this wedge added to its cuts and the updated notch in place of the old one.
        Notch cut = notch;
        int touched = 0;
        for (Piece m : marked) {
            m.cuts.add(m.local);
            // Only this notch's old wedges are pruned; wedges from other notches in the same block
            // stay.
            prune(m.cuts, cut.id());
            // The notch id is replaced, not appended, so each block holds at most one copy of each
            // notch.
            m.notches.removeIf(n -> n.id() == cut.id());
            m.notches.add(cut);
            apply(level, m.pos, m.state, m.be, m.original, m.cuts, m.notches);
            touched++;
        }
        if (BribelorMod.DEBUG) BribelorMod.LOG.info("[Bribelor] strike {} notch {} depth {} (step {}), {} blocks, {} chips, trunk {} columns",
                pos.toShortString(), Long.toHexString(notch.id()).substring(0, 6),
                String.format("%.3f", notch.depth()), String.format("%.3f", step), touched, chips.size(), s.cols.size());

        // Tell nearby clients about the chips, show particles at the notch tip and play the sound.
        Vec3 stuck = new Vec3(notch.apexX() + notch.nx() * notch.depth(), notch.y0(),
                notch.apexZ() + notch.nz() * notch.depth());
        float[] pts = new float[chips.size() * 3];
        for (int i = 0; i < chips.size(); i++) {
            pts[i * 3] = (float) chips.get(i).x;
            pts[i * 3 + 1] = (float) chips.get(i).y;
            pts[i * 3 + 2] = (float) chips.get(i).z;
        }
        var cp = new ChopPayloads.Chips(hitPoint.x, hitPoint.y, hitPoint.z,
                (float) notch.nx(), (float) notch.nz(), Block.getId(log),
                (float) (step / 0.14), pts);
        for (var other : PlayerLookup.around(level, hitPoint, 64)) {
            if (ServerPlayNetworking.canSend(other, ChopPayloads.Chips.TYPE))
                ServerPlayNetworking.send(other, cp);
        }
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, log),
                stuck.x, stuck.y, stuck.z, 6, 0.08, 0.08, 0.08, 0.05);
        // Passing the player as source means the player's own client is not sent the sound.
        level.playSound(player, hitPoint.x, hitPoint.y, hitPoint.z, BribelorSounds.CHOP, SoundSource.PLAYERS, 1, 0.90f + rnd.nextFloat() * 0.20f);

        var item = stack.getItem();
        if (!player.isCreative()) stack.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        player.causeFoodExhaustion(0.025f);
        player.awardStat(Stats.ITEM_USED.get(item));

        // If what is left at the weakest height is below the configured strength, the tree falls.
        Hinge hinge = hinge(level, t, s);
        if (BribelorMod.DEBUG && hinge != null) BribelorMod.LOG.info("[Bribelor] hinge: weakest at y {} holds {}% of the trunk",
                String.format("%.3f", hinge.y), Math.round(hinge.fraction * 100));
        // Felling happens only after the cut has been written into the world, so the hinge is
        // measured on the blocks as they now stand.
        if (hinge != null && hinge.fraction < BribelorConfig.hingeStrength) Felling.fell(level, t, hinge, notch, player);
    }

    private record Piece(BlockPos pos, BlockState state, @Nullable CutLogBlockEntity be, BlockState original, List<Cutter> cuts, List<Notch> notches, Cutter local) {}

    /** Keep at most WEDGES_PER_NOTCH cutters of this notch, dropping the oldest. */
    private static void prune(List<Cutter> list, long notchId) {
        int n = 0;
        for (var c : list) if (c.notch() == notchId) n++;
        // The list is in order of creation, so the earliest matches are dropped first; i-- keeps
        // the index on the element that shifts down into the removed slot.
        for (int i = 0; i < list.size() && n > WEDGES_PER_NOTCH; i++) {
            if (list.get(i).notch() == notchId) { list.remove(i--); n--; }
        }
    }

    // -----------------------------------------------------------------------------------------
    // The block
    // -----------------------------------------------------------------------------------------

    /**
     * Write the cuts at this position. With too little wood left the block becomes air; otherwise it
     * becomes a cut log whose full faces and block entity are updated.
     */
    static void apply(ServerLevel level, BlockPos pos, BlockState current,
            @Nullable CutLogBlockEntity be, BlockState original, List<Cutter> cuts, List<Notch> notches) {
        long[] voxels = Cutter.voxels(cuts);
        // Below 24 solid voxels the block is removed outright.
        if (Mask.count(voxels) < 24) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            return;
        }
        BlockState state = CutLogBlock.withFaces(BribelorMod.CUT_LOG.defaultBlockState(), Mask.fullFaces(voxels));
        if (be == null) {
            // UPDATE_KNOWN_SHAPE stops neighbours being updated here; that is done below, once the
            // entity holds the new cuts.
            level.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            be = CutLogBlock.entity(level, pos);
            // If the block entity still does not exist after placement, the cuts cannot be stored
            // and the block keeps its new state without them.
            if (be == null) return;
        } else if (state != current) {
            level.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
        be.set(original, cuts, notches);
        level.updateNeighborsAt(pos, state.getBlock(), null);
        state.updateNeighbourShapes(level, pos, Block.UPDATE_ALL);
    }

    // -----------------------------------------------------------------------------------------
    // The hinge
    // -----------------------------------------------------------------------------------------

    /** The weakest horizontal slice of the cut part of the trunk, and how much of it still holds. */
    public static final class Hinge {
        public double y; // where the fibres are fewest
        public double fraction; // of the trunk cross-section still together there, 0..1
        public double hx, hz; // centroid of the surviving fibres
        public final List<double[]> points = new ArrayList<>(); // the surviving fibres themselves
        public int columns; // trunk columns surveyed
    }

    /**
     * Find the weakest hinge: across the heights of the trunk that hold cut blocks, sample slices a
     * thirty-second of a block apart and keep the one with the fewest solid voxels.
     */
    static @Nullable Hinge hinge(ServerLevel level, Trees.Tree t, Section s) {
        LongArrayList cols = s.cols;
        if (cols.isEmpty()) return null;
        double best = Double.MAX_VALUE;
        double worst = -Double.MAX_VALUE;
        var p = new BlockPos.MutableBlockPos();
        int y0 = Integer.MAX_VALUE, y1 = Integer.MIN_VALUE;
        for (long l : cols) {
            int x = BlockPos.getX(l), z = BlockPos.getZ(l);
            // The scan goes up from the base, at most 64 blocks, and stops at the first non-log
            // block, so cut blocks above a gap are not found.
            for (int y = t.baseY; y < t.baseY + 64; y++) {
                BlockState here = level.getBlockState(p.set(x, y, z));
                if (!Trees.naturalLog(here)) break;
                if (here.getBlock() instanceof CutLogBlock) {
                    y0 = Math.min(y0, y);
                    y1 = Math.max(y1, y);
                }
            }
        }
        if (y0 > y1) return null; // no cut block in the trunk
        Hinge weakest = null;
        // Slices start 1/64 above the lowest cut block and are spaced 1/32 apart, so each samples
        // the middle of a 1/32 layer: 32 slices per block.
        for (double ly = y0 + 1.0 / 64; ly < y1 + 1; ly += 1.0 / 32) {
            int sub = Mth.floor(ly);
            double lf = ly - sub;
            int solid = 0;
            double cx = 0, cz = 0;
            var pts = new ArrayList<double[]>();
            for (long l : cols) {
                int x = BlockPos.getX(l), z = BlockPos.getZ(l);
                BlockState here = level.getBlockState(p.set(x, sub, z));
                if (!Trees.naturalLog(here)) continue;
                List<Cutter> cuts = here.getBlock() instanceof CutLogBlock && CutLogBlock.entity(level, p) != null
                        ? CutLogBlock.entity(level, p).cuts() : List.of();
                for (int v = 0; v < 16; v++) for (int u = 0; u < 16; u++) {
                    double fu = (u + 0.5) / 16, fv = (v + 0.5) / 16;
                    if (Cutter.solid(cuts, fu, lf, fv)) {
                        solid++;
                        cx += x + fu;
                        cz += z + fv;
                        pts.add(new double[]{ x + fu, z + fv });
                    }
                }
            }
            // The fraction is over full columns, 256 samples each, so a column that is no longer
            // log counts as wholly cut.
            double frac = (double) solid / (cols.size() * 16 * 16);
            // Strict less-than keeps the lowest slice when several are equally weak.
            if (weakest == null || frac < weakest.fraction) {
                weakest = new Hinge();
                weakest.y = ly;
                weakest.fraction = frac;
                weakest.hx = solid > 0 ? cx / solid : s.cx;
                weakest.hz = solid > 0 ? cz / solid : s.cz;
                weakest.points.addAll(pts);
                weakest.columns = cols.size();
            }
        }
        return weakest;
    }
}

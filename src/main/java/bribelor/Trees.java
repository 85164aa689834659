package bribelor;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BaseTorchBlock;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraft.world.level.block.HangingMossBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.MangrovePropaguleBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Flood-fills a tree from one of its logs into its logs, leaves and attached extras (vines, moss, beehives),
 * confined to a bounding box around the starting log.
 */
public final class Trees {
    public static final int MAX_LOGS = 800;
    public static final int MAX_LEAVES = 8000;
    public static final int MAX_EXTRAS = 2000;

    /**
     * The box spans 41 blocks across and runs from 32 below to 72 above the start, 105 layers in
     * all.
     */
    private static final int REACH_XZ = 20;
    private static final int REACH_DOWN = 32;
    private static final int REACH_UP = 72;

    private Trees() {}

    /** Whether {@code pos} is an upright natural log (or a cut log that is not a stump) within a tree's trunk footprint. */
    public static boolean looksLikeTree(final BlockGetter level, final BlockPos pos) {
        final BlockState state = level.getBlockState(pos);
        // A cut log stands in for a natural one unless it is a stump.
        if (state.getBlock() instanceof CutLogBlock) {
            if (stump(level, pos)) return false;
        } else {
            if (!naturalLog(state)) return false;
            if (state.hasProperty(RotatedPillarBlock.AXIS) && state.getValue(RotatedPillarBlock.AXIS) != Direction.Axis.Y) {
                return false; // lying logs, not a trunk
            }
        }
        // Rejects logs outside the base-level columns, such as branches standing off the trunk.
        final Tree t = find(level, pos);
        return t != null && t.inTrunk(pos.getX(), pos.getZ());
    }

    /** A cut log with no natural log in the three-by-three layer directly above it. */
    public static boolean stump(final BlockGetter level, final BlockPos bottom) {
        if (!(level.getBlockState(bottom).getBlock() instanceof CutLogBlock)) return false;
        final BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                // Only the layer at y + 1 is checked, diagonals included.
                if (naturalLog(level.getBlockState(at.set(bottom.getX() + dx, bottom.getY() + 1, bottom.getZ() + dz)))) {
                    return false; // a natural log still stands above
                }
            }
        }
        return true;
    }

    /** One neighbour offset plus its Manhattan distance from the centre block. */
    private record Step(BlockPos pos, int dist) {
    }

    /** The 26 neighbour offsets of a block. */
    private static final Step[] N26 = new Step[26];

    static {
        int i = 0;
        for (int y = -1; y <= 1; y++) {
            for (int z = -1; z <= 1; z++) {
                for (int x = -1; x <= 1; x++) {
                    // There are 26 entries with y outermost. dist is 1 for the six face
                    // neighbours, 2 for edges and 3 for corners.
                    if (x != 0 || y != 0 || z != 0) N26[i++] = new Step(new BlockPos(x, y, z), Math.abs(x) + Math.abs(y) + Math.abs(z));
                }
            }
        }
    }

    public static @Nullable Tree find(final BlockGetter level, final BlockPos start) {
        if (!naturalLog(level.getBlockState(start))) return null;
        final Tree tree = new Tree();
        final LongOpenHashSet done = new LongOpenHashSet();
        final ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start.immutable());
        // Marking the start before the loop keeps its neighbours from queueing it again.
        done.add(start.asLong());
        final BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        final int sx = start.getX(), by = start.getY(), sz = start.getZ();

        // Breadth-first over natural logs through all 26 neighbours, kept inside the box around the start.
        while (!queue.isEmpty()) {
            final BlockPos p = queue.poll();
            tree.logs.add(p);
            // The log that reaches the cap is kept, but its neighbours are never explored, so logs
            // never exceeds MAX_LOGS.
            if (tree.logs.size() >= MAX_LOGS) {
                tree.truncated = true;
                break;
            }
            final int px = p.getX(), py = p.getY(), pz = p.getZ();
            for (final Step off : N26) {
                at.set(px + off.pos.getX(), py + off.pos.getY(), pz + off.pos.getZ());
                if (Math.abs(at.getX() - sx) > REACH_XZ || Math.abs(at.getZ() - sz) > REACH_XZ
                        || at.getY() < by - REACH_DOWN || at.getY() > by + REACH_UP) continue;
                final long key = at.asLong();
                if (done.contains(key)) continue;
                final BlockState s = level.getBlockState(at);
                // A building block face-adjacent to a log means this is part of a structure, not a tree.
                final boolean flush = off.dist == 1;
                // Only face neighbours inside the box that are not yet visited are tested. A
                // single hit rejects the whole tree.
                if (flush && building(s)) return null;
                if (!naturalLog(s)) continue; // leaves are collected separately below
                done.add(key);
                queue.add(at.immutable()); // 'at' is reused — a mutable pos never enters the queue
            }
        }

        // The lowest log height is the tree's base.
        int baseY = Integer.MAX_VALUE;
        // logs always holds at least the start, so baseY ends as a real height.
        for (final BlockPos log : tree.logs) baseY = Math.min(baseY, log.getY());
        tree.baseY = baseY;
        // Centre of the distinct log columns at the base level.
        double wx = 0, wz = 0;
        for (final BlockPos log : tree.logs) {
            // Set.add returns false for a column already counted, so each base column is weighed
            // once. Base logs at x 3 and 4 on z 7 give cx 4.0 and cz 7.5.
            if (log.getY() != baseY || !tree.footprint.add(BlockPos.asLong(log.getX(), 0, log.getZ()))) continue;
            wx += log.getX() + 0.5;
            wz += log.getZ() + 0.5;
        }
        // footprint is never empty here, because the lowest log is itself a base column.
        tree.cx = wx / tree.footprint.size();
        tree.cz = wz / tree.footprint.size();

        // Leaves are reached face by face from the logs, at most six steps out.
        final Long2IntOpenHashMap dist = new Long2IntOpenHashMap();
        LongArrayList frontier = new LongArrayList();
        for (final BlockPos log : tree.logs) {
            // Logs start at distance 0, so the leaf search never steps back into them.
            dist.put(log.asLong(), 0);
            frontier.add(log.asLong());
        }
        final LongOpenHashSet seenExtra = new LongOpenHashSet();
        // A leaf is kept and expanded only if the step count does not exceed its decay distance.
        for (int d = 1; d <= 6 && !frontier.isEmpty(); d++) {
            final LongArrayList next = new LongArrayList();
            for (int i = 0; i < frontier.size(); i++) {
                final long key = frontier.getLong(i);
                final int px = BlockPos.getX(key);
                final int py = BlockPos.getY(key);
                final int pz = BlockPos.getZ(key);
                for (final Direction face : Direction.values()) {
                    at.set(px + face.getStepX(), py + face.getStepY(), pz + face.getStepZ());
                    final long k = at.asLong();
                    // Only logs and leaves enter dist. Other blocks may be read again from another
                    // side, and seenExtra keeps each extra single.
                    if (dist.containsKey(k)) continue;
                    final BlockState s = level.getBlockState(at);
                    if (naturalLeaves(s)) {
                        // A leaf is marked seen at its first, shortest step count, even when it is
                        // dropped. A leaf reached at step 3 with distance 2 is dropped and never
                        // expanded.
                        final int decay = s.getValue(LeavesBlock.DISTANCE);
                        dist.put(k, d);
                        if (d <= decay) {
                            tree.leaves.add(at.immutable());
                            next.add(k);
                        }
                    } else if (extra(s) && seenExtra.add(k)) {
                        tree.extras.add(at.immutable());
                    }
                }
            }
            frontier = next;
            // The cap is checked only after a whole ring, so the list can end above MAX_LEAVES by
            // up to one ring.
            if (tree.leaves.size() > MAX_LEAVES) {
                tree.truncated = true;
                break;
            }
        }
        // This also applies after a truncated search.
        if (tree.leaves.size() < 3) return null; // a trunk with no canopy is a log, not a tree

        // Follow hanging vines and moss downward while the same block continues below.
        for (int i = 0; i < tree.extras.size() && tree.extras.size() < MAX_EXTRAS; i++) {
            final BlockPos e = tree.extras.get(i);
            final BlockState s = level.getBlockState(e);
            if (!(s.getBlock() instanceof VineBlock) && !(s.getBlock() instanceof HangingMossBlock)) continue;
            final BlockPos under = e.below();
            // Compared by block instance, so a chain stops at any other block.
            if (!seenExtra.contains(under.asLong()) && level.getBlockState(under).getBlock() == s.getBlock()) {
                seenExtra.add(under.asLong());
                tree.extras.add(under);
            }
        }

        // Snow layers resting on the leaves go with the tree.
        for (final BlockPos leaf : tree.leaves) {
            final BlockPos above = leaf.above();
            if (level.getBlockState(above).getBlock() instanceof SnowLayerBlock && seenExtra.add(above.asLong())) {
                tree.extras.add(above);
            }
        }
        return tree;
    }

    /** The blocks that make up one tree. */
    public static final class Tree {
        public final List<BlockPos> logs = new ArrayList<>();
        public final List<BlockPos> leaves = new ArrayList<>();
        public final List<BlockPos> extras = new ArrayList<>();
        /** Log columns at the base level, packed with y = 0. */
        public final LongOpenHashSet footprint = new LongOpenHashSet();
        public int baseY;
        // Horizontal centre of the trunk at its lowest log.
        public double cx, cz;
        /**
         * Set when the log or leaf cap stopped the search early.
         */
        public boolean truncated;

        public boolean inTrunk(final int x, final int z) {
            // Height is ignored, so any y in a footprint column counts.
            return footprint.contains(BlockPos.asLong(x, 0, z));
        }
    }

    /** Cut logs and natural, unprocessed logs. */
    public static boolean naturalLog(final BlockState s) {
        // Cut logs pass regardless of tags.
        if (s.getBlock() instanceof CutLogBlock) return true;
        if (!s.is(BlockTags.LOGS)) return false;
        if (s.is(BlockTags.OVERWORLD_NATURAL_LOGS)) return true;
        // Other logs: reject stripped logs and wood/hyphae blocks by registry name.
        final String path = BuiltInRegistries.BLOCK.getKey(s.getBlock()).getPath();
        // The name test applies only to logs outside the natural overworld tag.
        return !path.contains("stripped") && !path.endsWith("_wood") && !path.endsWith("_hyphae");
    }

    public static boolean naturalLeaves(final BlockState s) {
        // Leaves lacking a PERSISTENT property are excluded along with persistent ones.
        return s.getBlock() instanceof LeavesBlock && s.hasProperty(LeavesBlock.PERSISTENT) && !s.getValue(LeavesBlock.PERSISTENT);
    }

    public static boolean extra(final BlockState s) {
        final Block b = s.getBlock();
        return b instanceof VineBlock || b instanceof CocoaBlock || b instanceof BeehiveBlock
                || b instanceof HangingMossBlock || b instanceof MangrovePropaguleBlock
                || b == Blocks.CREAKING_HEART;
    }

    public static boolean building(final BlockState s) {
        if (s.isAir()) return false;
        if (s.is(BlockTags.PLANKS) || s.is(BlockTags.STAIRS) || s.is(BlockTags.SLABS) || s.is(BlockTags.FENCES)
                || s.is(BlockTags.FENCE_GATES) || s.is(BlockTags.WALLS) || s.is(BlockTags.DOORS)
                || s.is(BlockTags.TRAPDOORS) || s.is(BlockTags.BEDS) || s.is(BlockTags.ALL_SIGNS)
                || s.is(BlockTags.WOOL) || s.is(BlockTags.WOOL_CARPETS) || s.is(BlockTags.IMPERMEABLE)) {
            return true;
        }
        final Block b = s.getBlock();
        if (b instanceof ChestBlock || b instanceof CraftingTableBlock || b instanceof AbstractFurnaceBlock
                || b instanceof BaseTorchBlock || b instanceof LanternBlock || b instanceof LadderBlock
                || b instanceof BarrelBlock || b instanceof IronBarsBlock) {
            return true;
        }
        // Stripped logs and wood blocks count as building material. Cut logs never do, because
        // naturalLog accepts them.
        return s.is(BlockTags.LOGS) && !naturalLog(s);
    }
}

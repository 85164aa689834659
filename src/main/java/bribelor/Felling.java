package bribelor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Turns a tree cut through at a hinge into a falling tree entity: the trunk
 * logs at the hinge level are split by the felling cut, everything above is
 * taken out of the world and handed to the entity.
 */
public final class Felling {
    private static final int REMOVE = 306;

    private Felling() {
    }

    /** Fells the tree at the given hinge. Null if there was nothing left to fall. */
    public static @Nullable FallingTree fell(ServerLevel level, Trees.Tree tree, Chopping.Hinge hinge, Notch notch, @Nullable ServerPlayer striker) {
        // Block layer of the hinge and the height within that block, e.g. hinge.y = 64.25 gives by
        // = 64 and bu = 0.25.
        final int by = Mth.floor(hinge.y);
        final double bu = hinge.y - by;
        // A small random tilt for the felling cut.
        RandomSource random = level.getRandom();
        // Each tilt is in -0.06..0.06 per block of horizontal distance.
        final double tiltX = (random.nextDouble() - 0.5) * 0.12;
        final double tiltZ = (random.nextDouble() - 0.5) * 0.12;

        Body.Builder body = new Body.Builder();
        List<BlockPos> remove = new ArrayList<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Body positions are stored relative to anchor, the block holding the hinge centre at the
        // hinge layer.
        BlockPos anchor = new BlockPos(
            Mth.floor(hinge.hx), by, Mth.floor(hinge.hz));
        double mass = 0;
        double mx = 0;
        double mz = 0;
        for (BlockPos p : tree.logs) {
            // Blocks below the hinge layer stay in the world and are not part of the body.
            if (p.getY() < by) continue;
            BlockState state = level.getBlockState(p);
            if (!Trees.naturalLog(state)) continue;
            CutLogBlockEntity cut = state.getBlock() instanceof CutLogBlock ? CutLogBlock.entity(level, p) : null;
            BlockState wood = cut != null ? cut.original() : state;
            // A copy, so adding the felling cut never changes the list held by the block entity.
            List<Cutter> cuts = new ArrayList<>(cut != null ? cut.cuts() : List.of());
            if (p.getY() == by && tree.inTrunk(p.getX(), p.getZ())) {
                // Trunk log at the hinge level: the part above the felling cut
                // falls, the part below stays as the stump with its notches.
                double cx = p.getX() + 0.5;
                double cz = p.getZ() + 0.5;
                // The same tilted plane through the hinge height at the block centre, facing both
                // ways: bodyCut keeps the part above for the body, stumpCut keeps the part below for
                // the stump.
                Cutter bodyCut = Cutter.beyond(tiltX, -1, tiltZ, -(hinge.y - tiltX * cx - tiltZ * cz)).shifted(p.getX(), p.getY(), p.getZ());
                Cutter stumpCut = Cutter.beyond(-tiltX, 1, -tiltZ, (hinge.y - tiltX * cx - tiltZ * cz)).shifted(p.getX(), p.getY(), p.getZ());
                List<Cutter> bodyCuts = new ArrayList<>(cuts);
                bodyCuts.add(bodyCut);
                List<Cutter> stumpCuts = new ArrayList<>(cuts);
                stumpCuts.add(stumpCut);
                body.add(p.getX() - anchor.getX(), p.getY() - anchor.getY(), p.getZ() - anchor.getZ(), wood, bodyCuts);
                Chopping.apply(level, p, state, cut, wood, stumpCuts, cut != null ? cut.notches() : List.of());
                // Only the part above the hinge counts towards the falling mass.
                double weight = Body.LOG_MASS * (1 - bu);
                mass += weight;
                mx += weight * cx;
                mz += weight * cz;
                continue;
            }
            body.add(p.getX() - anchor.getX(), p.getY() - anchor.getY(), p.getZ() - anchor.getZ(), wood, cuts);
            remove.add(p);
            // Partly cut logs weigh in proportion to the wood left in them.
            double weight = Body.LOG_MASS * (cut != null ? cut.fraction() : 1f);
            mass += weight;
            mx += weight * (p.getX() + 0.5);
            mz += weight * (p.getZ() + 0.5);
        }
        // Leaves add a little weight; extras ride along without any.
        for (BlockPos p : tree.leaves) {
            if (p.getY() < by) continue;
            body.add(p.getX() - anchor.getX(), p.getY() - anchor.getY(), p.getZ() - anchor.getZ(),
                level.getBlockState(p), null);
            remove.add(p);
            mass += Body.LEAF_MASS;
            mx += Body.LEAF_MASS * (p.getX() + 0.5);
            mz += Body.LEAF_MASS * (p.getZ() + 0.5);
        }
        for (BlockPos p : tree.extras) {
            if (p.getY() < by) continue;
            body.add(p.getX() - anchor.getX(), p.getY() - anchor.getY(), p.getZ() - anchor.getZ(),
                level.getBlockState(p), null);
            remove.add(p);
        }
        // No fall when nothing would move or only weightless extras were found.
        if (body.size() == 0 || mass <= 0) return null;

        // The fall direction points from the hinge to the centre of mass, or
        // along the notch when the mass sits right over the hinge. The pivot is
        // the hinge point reaching furthest in that direction.
        double fx = mx / mass - hinge.hx;
        double fz = mz / mass - hinge.hz;
        double fl = Math.sqrt(fx * fx + fz * fz);
        // Under 0.03 blocks the direction to the centre of mass is too unsteady, so the notch
        // direction is used, taken as a unit vector.
        if (fl < 0.03) {
            fx = notch.nx();
            fz = notch.nz();
            fl = 1;
        }
        fx /= fl;
        fz /= fl;
        double reach = 0;
        // reach starts at 0, so the pivot never lies behind the hinge centre along the fall
        // direction.
        for (double[] pt : hinge.points) reach = Math.max(reach, (pt[0] - hinge.hx) * fx + (pt[1] - hinge.hz) * fz);
        Vec3 pivot = new Vec3(hinge.hx + fx * reach, hinge.y, hinge.hz + fz * reach);

        // Take the falling blocks out of the world.
        for (int i = remove.size() - 1; i >= 0; i--) {
            level.setBlock(remove.get(i), Blocks.AIR.defaultBlockState(), REMOVE);
        }
        BlockState air = Blocks.AIR.defaultBlockState();
        // Neighbour shapes are updated only after every block is gone, so no update runs against a
        // block that is about to be removed.
        for (BlockPos p : remove) air.updateNeighbourShapes(level, p, Block.UPDATE_ALL);

        FallingTree entity = new FallingTree(BribelorMod.FALLING_TREE, level);
        // Set up before it is added to the level, so the first tracking packet already carries the
        // body.
        entity.setup(body.build(), anchor, pivot, fx, fz, striker);
        level.addFreshEntity(entity);
        level.playSound(null, pivot.x, pivot.y + 1, pivot.z, BribelorSounds.CREAK,
            SoundSource.BLOCKS, 1.4f, 0.9f + random.nextFloat() * 0.2f);

        if (BribelorMod.DEBUG) {
            BribelorMod.LOG.info(
                "[Bribelor] felled: {} blocks ({} logs, {} leaves), hinge at y {} holding {}%, falls towards {} {}, pivot {}",
                entity.body().size(), tree.logs.size(), tree.leaves.size(),
                String.format("%.3f", hinge.y), Math.round(hinge.fraction * 100.0),
                String.format("%.2f", fx), String.format("%.2f", fz), pivot);
        }
        return entity;
    }
}

// Stand-in for the game's VoxelShape: a block-local shape made of boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public abstract class VoxelShape {
    private @Nullable Boolean full;

    public abstract List<AABB> toAabbs();

    public boolean isEmpty() {
        return toAabbs().isEmpty();
    }

    public double min(Direction.Axis axis) {
        double m = Double.POSITIVE_INFINITY;
        for (var b : toAabbs()) m = Math.min(m, axis.choose(b.minX, b.minY, b.minZ));
        return m;
    }

    public double max(Direction.Axis axis) {
        double m = Double.NEGATIVE_INFINITY;
        for (var b : toAabbs()) m = Math.max(m, axis.choose(b.maxX, b.maxY, b.maxZ));
        return m;
    }

    public AABB bounds() {
        if (isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        return new AABB(min(Direction.Axis.X), min(Direction.Axis.Y), min(Direction.Axis.Z),
            max(Direction.Axis.X), max(Direction.Axis.Y), max(Direction.Axis.Z));
    }

    /** Whether the boxes together fill the whole unit cube, tested on a 1/16 grid. */
    public boolean isFullBlock() {
        if (full == null) {
            boolean all = true;
            var boxes = toAabbs();
            for (int i = 0; i < 4096 && all; i++) {
                double x = ((i & 15) + 0.5) / 16, y = ((i >> 8) + 0.5) / 16, z = (((i >> 4) & 15) + 0.5) / 16;
                boolean in = false;
                for (var b : boxes) if (b.contains(x, y, z)) { in = true; break; }
                all = in;
            }
            full = all;
        }
        return full;
    }

    /** Where the segment from a to b first meets the shape placed at pos, or null. */
    public @Nullable BlockHitResult clip(Vec3 a, Vec3 b, BlockPos pos) {
        // A start point inside the shape is never flagged as inside, and a zero-length segment is
        // clipped like any other, while the game returns an inside hit or null for these.
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (var box : toAabbs()) {
            var moved = box.move(pos.getX(), pos.getY(), pos.getZ());
            var hit = moved.clip(a, b);
            if (hit.isEmpty()) continue;
            double d = hit.get().distanceToSqr(a);
            if (d < bestDist) {
                bestDist = d;
                best = new BlockHitResult(hit.get(), faceOf(moved, hit.get()), pos, false);
            }
        }
        return best;
    }

    /**
     * The face is taken as the nearest side of the box, with ties going to the earlier of down,
     * up, north, south, west and east; the game takes it from the plane the ray crossed.
     */
    private static Direction faceOf(AABB box, Vec3 p) {
        Direction face = Direction.UP;
        double best = Double.MAX_VALUE;
        double[][] sides = {{p.y - box.minY}, {box.maxY - p.y}, {p.z - box.minZ}, {box.maxZ - p.z}, {p.x - box.minX}, {box.maxX - p.x}};
        for (int i = 0; i < 6; i++) {
            double d = Math.abs(sides[i][0]);
            if (d < best) {
                best = d;
                face = Direction.values()[i];
            }
        }
        return face;
    }
}

/*
 * Describes one removed region of a log as a convex intersection of half spaces in block
 * coordinates, where the block spans 0 to 1 on each axis. wedge and beyond build such regions.
 * voxels tests every voxel center against a list of cuts through solid and contains, giving the
 * mask of remaining wood. touchesBlock checks whether a cut reaches the block at all. The notch
 * value is carried unchanged through shifted and the codec.
 */
package bribelor;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The geometry of one cut: an intersection of half spaces, stored four floats to a plane
 * ({@code nx, ny, nz, d}); a point is inside when {@code nx * x + ny * y + nz * z <= d} for every plane.
 */
public record Cutter(long notch, float[] planes) {
    /**
     * Planes are stored as one flat float list; on decode an incomplete trailing plane is dropped,
     * e.g. 10 floats keep the first 8, which is two planes.
     */
    public static final Codec<Cutter> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.LONG.optionalFieldOf("n", 0L).forGetter(Cutter::notch),
        Codec.FLOAT.listOf().fieldOf("p").forGetter(c -> {
            var result = new ArrayList<Float>(c.planes.length);
            for (var v : c.planes) {
                result.add(v);
            }
            return result;
        })).apply(i, (notch, planes) -> {
        var arr = new float[planes.size() - planes.size() % 4];
        for (var n = 0; n < arr.length; n++) {
            arr[n] = planes.get(n);
        }
        return new Cutter(notch, arr);
    }));

    public int count() {
        return planes.length / 4;
    }

    /** Whether the point lies on the inner side of every plane. */
    public boolean contains(double x, double y, double z) {
        // An empty plane array sets no constraint, so it contains every point.
        for (var n = 0; n < planes.length; n += 4) {
            if (planes[n] * x + planes[n + 1] * y + planes[n + 2] * z > planes[n + 3]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The same cut in coordinates offset by {@code (x, y, z)}: the result contains {@code p}
     * when this cut contains {@code p + (x, y, z)}.
     */
    public Cutter shifted(double x, double y, double z) {
        var result = planes.clone();
        for (var n = 0; n < result.length; n += 4) {
            // For example, the plane x <= 0.5 shifted by x = 1 becomes x <= -0.5, so a point at
            // -0.6 is inside because -0.6 + 1 = 0.4 is inside the original.
            result[n + 3] = (float) (planes[n + 3] - planes[n] * x - planes[n + 1] * y - planes[n + 2] * z);
        }
        return new Cutter(notch, result);
    }

    /** Whether any point of the block's 1/16 grid, bounds included, lies inside the cut. */
    public boolean touchesBlock() {
        // 17 points per axis, so faces and corners at 1 are sampled too.
        for (var y = 0; y <= 16; y++) {
            for (var z = 0; z <= 16; z++) {
                for (var x = 0; x <= 16; x++) {
                    if (contains(x / 16.0, y / 16.0, z / 16.0)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether the point lies outside every cut. */
    public static boolean solid(List<Cutter> cuts, double x, double y, double z) {
        for (int n = 0, size = cuts.size(); n < size; n++) {
            if (cuts.get(n).contains(x, y, z)) {
                return false;
            }
        }
        return true;
    }

    /** The voxel mask of what is left: a voxel is removed when its center lies inside a cut. */
    public static long[] voxels(List<Cutter> cuts) {
        var result = Mask.full();
        // No cuts leaves every voxel standing without any sampling.
        if (cuts.isEmpty()) {
            return result;
        }
        for (var y = 0; y < 16; y++) {
            for (var z = 0; z < 16; z++) {
                for (var x = 0; x < 16; x++) {
                    // Voxel x = 0 is tested at 0.03125, the middle of its 1/16 cell.
                    if (!solid(cuts, (x + 0.5) / 16.0, (y + 0.5) / 16.0, (z + 0.5) / 16.0)) {
                        Mask.clear(result, Mask.idx(x, y, z));
                    }
                }
            }
        }
        return result;
    }

    /**
     * A wedge whose edge is the horizontal line through {@code (x, y, z)} across the direction
     * {@code (dx, dz)}; at distance {@code s} along that direction it spans from
     * {@code y - lower * s} up to {@code y + upper * s}.
     */
    public static Cutter wedge(long notch, double x, double z, double y, double dx, double dz, double upper, double lower) {
        // off moves both planes so the edge passes through (x, z); e.g. dx=1, dz=0, x=0, y=0.5,
        // upper=1 and lower=0.5 give 0.5 - 0.5s <= y <= 0.5 + s, so at s = 0.2 the wedge spans 0.4
        // to 0.7.
        var off = dx * x + dz * z;
        return new Cutter(notch, new float[]{
            (float) (-upper * dx), 1, (float) (-upper * dz), (float) (y - upper * off),
            (float) (-lower * dx), -1, (float) (-lower * dz), (float) (-y - lower * off)});
    }

    /**
     * A cut removing everything on the side of the plane {@code (nx, ny, nz, d)} that the normal
     * points to.
     */
    public static Cutter beyond(double nx, double ny, double nz, double d) {
        // Negating all four values flips the inside to nx * x + ny * y + nz * z >= d.
        return new Cutter(0, new float[]{(float) -nx, (float) -ny, (float) -nz, (float) -d});
    }
}

/*
 * Stores a 16x16x16 voxel grid in 64 longs, with static methods that read, set, count and test
 * these arrays in place. Each long holds four X rows of 16 bits: the word is (y << 2) | (z >> 2)
 * and the bit is ((z & 3) << 4) | x. So the DOWN and UP faces are whole words, the WEST and EAST
 * faces are fixed bit columns in every word, and NORTH and SOUTH need rows pulled out one at a
 * time. No method checks coordinates or array length.
 */
package bribelor;

import java.util.Arrays;

import net.minecraft.core.Direction;

/**
 * A micro-voxel occupancy mask: 16 x 16 x 16 voxels in 64 longs, bit index
 * (y << 8) | (z << 4) | x.
 */
public final class Mask {
    public static final int N = 16;
    public static final int WORDS = 64;
    public static final int VOXELS = N * N * N;
    /** One voxel's edge, in blocks. */
    public static final float VOX = 1f / N;

    private Mask() {
    }

    public static long[] full() {
        long[] mask = new long[WORDS];
        // An all-ones word means all 64 of its voxels are set.
        Arrays.fill(mask, -1L);
        return mask;
    }

    public static int idx(int x, int y, int z) {
        // For example, idx(3, 2, 5) = ((2 << 4 | 5) << 4) | 3 = 595, which is word 9, bit 19.
        return ((y << 4 | z) << 4) | x;
    }

    public static boolean get(long[] m, int x, int y, int z) {
        int i = idx(x, y, z);
        // i >> 6 picks the word, and i & 63 picks the bit inside it.
        return (m[i >> 6] >>> (i & 63) & 1L) != 0;
    }

    public static boolean get(long[] m, int i) {
        return (m[i >> 6] >>> (i & 63) & 1L) != 0;
    }

    public static void clear(long[] m, int i) {
        m[i >> 6] &= ~(1L << (i & 63));
    }

    public static void set(long[] m, int i) {
        m[i >> 6] |= 1L << (i & 63);
    }

    public static int count(long[] m) {
        int n = 0;
        for (long word : m) n += Long.bitCount(word);
        return n;
    }

    public static boolean isEmpty(long[] m) {
        for (long word : m) if (word != 0) return false;
        return true;
    }

    public static boolean isFull(long[] m) {
        for (long word : m) if (word != -1L) return false;
        return true;
    }

    /** Row (y, z) as 16 bits along X. */
    public static int row(long[] m, int y, int z) {
        int i = (y << 4) | z;
        // Word i >> 2 holds four rows, and (i & 3) * 16 is this row's shift. For y = 1 and z = 6,
        // i is 22, giving word 5 and shift 32.
        return (int) (m[i >> 2] >>> ((i & 3) << 4)) & 0xFFFF;
    }

    /** Whether every voxel on the given face is set. */
    public static boolean faceFull(long[] m, Direction dir) {
        return switch (dir) {
            case DOWN -> m[0] == -1L && m[1] == -1L && m[2] == -1L && m[3] == -1L;
            case UP -> m[60] == -1L && m[61] == -1L && m[62] == -1L && m[63] == -1L;
            case NORTH -> {
                for (int y = 0; y < N; y++) if (row(m, y, 0) != 0xFFFF) yield false;
                yield true;
            }
            case SOUTH -> {
                for (int y = 0; y < N; y++) if (row(m, y, N - 1) != 0xFFFF) yield false;
                yield true;
            }
            case WEST -> {
                // Bits 0, 16, 32 and 48 are x = 0 for the four rows in each word, and the EAST
                // mask below does the same for x = 15.
                for (long word : m) if ((word & 0x0001_0001_0001_0001L) != 0x0001_0001_0001_0001L) yield false;
                yield true;
            }
            case EAST -> {
                for (long word : m) if ((word & 0x8000_8000_8000_8000L) != 0x8000_8000_8000_8000L) yield false;
                yield true;
            }
        };
    }

    /** Bitmask over ordinals of the entirely-set faces. */
    public static int fullFaces(long[] m) {
        // Bit d.ordinal() is set for each Direction whose face is entirely full.
        int faces = 0;
        for (Direction d : Direction.values()) {
            if (faceFull(m, d)) faces |= 1 << d.ordinal();
        }
        return faces;
    }

    /**
     * Inclusive-exclusive set-voxel bounds, or all zeros when empty —
     * {minX,minY,minZ,maxX,maxY,maxZ}.
     */
    public static int[] bounds(long[] m) {
        // The minimums start at N so any set row pulls them down, and the maximums are one past
        // the last set index.
        int minX = N;
        int minY = N;
        int minZ = N;
        int maxX = 0;
        int maxY = 0;
        int maxZ = 0;
        for (int y = 0; y < N; y++) {
            for (int z = 0; z < N; z++) {
                int rows = row(m, y, z);
                if (rows == 0) continue;
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y + 1);
                minZ = Math.min(minZ, z);
                maxZ = Math.max(maxZ, z + 1);
                minX = Math.min(minX, Integer.numberOfTrailingZeros(rows));
                // 32 minus the number of leading zeros is one past the highest set bit. For rows =
                // 0b0110 this gives minX 1 and maxX 3.
                maxX = Math.max(maxX, 32 - Integer.numberOfLeadingZeros(rows));
            }
        }
        // Any non-empty row makes maxX at least 1, so 0 here means no voxel is set.
        if (maxX == 0) return new int[6];
        return new int[] {minX, minY, minZ, maxX, maxY, maxZ};
    }
}

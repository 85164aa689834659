// Stand-in for the game's Direction: the six faces of a block and their axes.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y), UP(0, 1, 0, Axis.Y), NORTH(0, 0, -1, Axis.Z), SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X), EAST(1, 0, 0, Axis.X);

    private final int sx, sy, sz;
    private final Axis axis;

    Direction(int sx, int sy, int sz, Axis axis) {
        this.sx = sx;
        this.sy = sy;
        this.sz = sz;
        this.axis = axis;
    }

    public int getStepX() { return sx; }
    public int getStepY() { return sy; }
    public int getStepZ() { return sz; }
    public Axis getAxis() { return axis; }

    public org.joml.Vector3fc getUnitVec3f() {
        return new org.joml.Vector3f(sx, sy, sz);
    }

    /** The face whose normal lies closest to the given vector. */
    public static Direction getApproximateNearest(float x, float y, float z) {
        Direction best = NORTH;
        // Starting from negative infinity, a zero vector gives DOWN, the first face tried; the
        // game starts from Float.MIN_VALUE, so there a zero vector gives NORTH.
        float most = Float.NEGATIVE_INFINITY;
        for (var d : values()) {
            float dot = x * d.sx + y * d.sy + z * d.sz;
            if (dot > most) {
                most = dot;
                best = d;
            }
        }
        return best;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    public enum Axis {
        X, Y, Z;

        public String getName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        public double choose(double x, double y, double z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}

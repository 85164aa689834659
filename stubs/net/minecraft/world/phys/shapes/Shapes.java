// Stand-in for the game's Shapes: builds block shapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new BoxShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    private static final VoxelShape EMPTY = new BoxShape(List.of());

    private Shapes() {
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    /**
     * Swapped corners are quietly put in order here, while the game's Shapes.box throws.
     */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new BoxShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /**
     * Boxes are only concatenated, with overlaps kept, unlike the game's merged union.
     */
    public static VoxelShape or(VoxelShape a, VoxelShape... more) {
        var boxes = new ArrayList<>(a.toAabbs());
        for (var s : more) boxes.addAll(s.toAabbs());
        return new BoxShape(List.copyOf(boxes));
    }

    private static final class BoxShape extends VoxelShape {
        private final List<AABB> boxes;

        BoxShape(List<AABB> boxes) {
            this.boxes = boxes;
        }

        @Override
        public List<AABB> toAabbs() {
            return boxes;
        }
    }
}

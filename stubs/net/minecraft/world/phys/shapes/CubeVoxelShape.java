// Stand-in for the game's CubeVoxelShape: a cell grid spread over the unit cube, as boxes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class CubeVoxelShape extends VoxelShape {
    private final List<AABB> boxes;

    /** Each row of filled cells along x becomes one box. */
    public CubeVoxelShape(DiscreteVoxelShape shape) {
        var out = new ArrayList<AABB>();
        int nx = shape.getXSize(), ny = shape.getYSize(), nz = shape.getZSize();
        for (int y = 0; y < ny; y++) {
            for (int z = 0; z < nz; z++) {
                for (int x = 0; x < nx; x++) {
                    if (!shape.isFull(x, y, z)) continue;
                    int end = x;
                    while (end + 1 < nx && shape.isFull(end + 1, y, z)) end++;
                    out.add(new AABB((double) x / nx, (double) y / ny, (double) z / nz,
                        (double) (end + 1) / nx, (double) (y + 1) / ny, (double) (z + 1) / nz));
                    x = end;
                }
            }
        }
        boxes = List.copyOf(out);
    }

    @Override
    public List<AABB> toAabbs() {
        return boxes;
    }
}

// Stand-in for the game's BitSetDiscreteVoxelShape: a grid of cells kept in a bit set.
package net.minecraft.world.phys.shapes;

import java.util.BitSet;

public final class BitSetDiscreteVoxelShape extends DiscreteVoxelShape {
    private final BitSet cells;

    public BitSetDiscreteVoxelShape(int xSize, int ySize, int zSize) {
        super(xSize, ySize, zSize);
        cells = new BitSet(xSize * ySize * zSize);
    }

    private int index(int x, int y, int z) {
        return (x * ySize + y) * zSize + z;
    }

    public void fill(int x, int y, int z) {
        cells.set(index(x, y, z));
    }

    @Override
    public boolean isFull(int x, int y, int z) {
        // Cells outside the grid read as empty here, while the game's isFull does no range check.
        return x >= 0 && y >= 0 && z >= 0 && x < xSize && y < ySize && z < zSize && cells.get(index(x, y, z));
    }
}

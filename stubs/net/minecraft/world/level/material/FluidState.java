// Stand-in for the game's FluidState: the fluid in a block; the stand-in world holds none.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(false, false);
    private final boolean fluid, source;

    public FluidState(boolean fluid, boolean source) {
        this.fluid = fluid;
        this.source = source;
    }

    public boolean isEmpty() {
        return !fluid;
    }

    public boolean isSource() {
        return source;
    }
}

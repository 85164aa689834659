// Stand-in for the game's DeltaTracker: how far the frame being drawn is between two ticks.
package net.minecraft.client;

public final class DeltaTracker {
    private float partialTick = 1f;

    public float getGameTimeDeltaPartialTick(boolean ignoreFrozen) {
        return partialTick;
    }
}

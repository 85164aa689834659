// Stand-in for the game's EntityRenderState: what a renderer took from an entity for one frame.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public double x, y, z;
    public float ageInTicks;
    /** Packed light: block light in bits 4-7, sky light in bits 20-23. */
    public int lightCoords;
}

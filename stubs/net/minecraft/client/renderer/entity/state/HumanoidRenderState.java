// Stand-in for the game's HumanoidRenderState: the render state of a humanoid.
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends ArmedEntityRenderState {
    public float ageScale = 1f;
}

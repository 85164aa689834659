// Stand-in for the game's CameraRenderState: where the camera is and how it is turned this frame.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public float xRot, yRot, zRot;
}

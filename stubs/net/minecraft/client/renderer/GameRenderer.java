// Stand-in for the game's GameRenderer: the camera's hurt bob and the first-person hands' renderer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;

import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

public class GameRenderer {
    private static final int HURT_TICKS = 10;
    public final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private @Nullable LocalPlayer watched;
    private float lastHealth;
    private int hurtTicks;

    /** Once a client tick: a drop in the local player's health starts the hurt bob. */
    public void tick() {
        var player = Minecraft.getInstance().player;
        if (hurtTicks > 0) hurtTicks--;
        if (player == null) return;
        if (player == watched && player.getHealth() < lastHealth) hurtTicks = HURT_TICKS;
        watched = player;
        lastHealth = player.getHealth();
    }

    /** Rolls the camera for the recent damage: up to about 14 degrees, fading out over ten ticks. */
    public void bobHurt(CameraRenderState cameraState, PoseStack poseStack) {
        float left = hurtTicks - Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
        if (left > 0) {
            float t = left / HURT_TICKS;
            poseStack.mulPose(Axis.ZP.rotationDegrees(-14f * Mth.sin(t * t * t * t * Mth.PI)));
        }
    }

    /** The camera's pitch and roll offset in degrees after bobHurt ran on a fresh pose stack. */
    public float[] cameraAngles(CameraRenderState cameraState) {
        var stack = new PoseStack();
        bobHurt(cameraState, stack);
        // The matrix read as rotations about x, then y, then z.
        var angles = stack.last().pose().getEulerAnglesXYZ(new Vector3f());
        return new float[] {angles.x * Mth.RAD_TO_DEG + 0f, angles.z * Mth.RAD_TO_DEG + 0f};
    }
}

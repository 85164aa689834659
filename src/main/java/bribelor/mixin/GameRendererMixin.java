/*
 * Adds a camera shake on top of the hurt bob: once vanilla bobHurt finishes, it asks Shake for
 * angles at the current partial tick and rotates the same pose stack that the hurt bob used.
 */
package bribelor.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import bribelor.client.Shake;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public class GameRendererMixin {
    @Inject(method = "bobHurt", at = @At("TAIL"))
    private void bribelor$shake(CameraRenderState state, PoseStack stack, CallbackInfo info) {
        float[] angles = Shake.now(Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false));
        // A zero angle is skipped so that no rotation is pushed for it; index 0 pitches about X
        // and index 1 rolls about Z.
        if (angles[0] != 0f) stack.mulPose(Axis.XP.rotationDegrees(angles[0]));
        if (angles[1] != 0f) stack.mulPose(Axis.ZP.rotationDegrees(angles[1]));
    }
}

package bribelor.mixin;

import bribelor.client.ThirdPerson;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Blends the chop pose over the vanilla one, after the model has set up its own animation.
 */
@Mixin(HumanoidModel.class)
public class HumanoidModelMixin {
    @Inject(method = "setupAnim", at = @At("TAIL"))
    private void bribelor$pose(HumanoidRenderState state, CallbackInfo info) {
        ThirdPerson.pose((HumanoidModel<?>) (Object) this, state);
    }
}

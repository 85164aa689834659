/*
 * Forwards each player's filled-in render state to ThirdPerson.extract once the game's own state
 * extraction has finished.
 */
package bribelor.mixin;

import bribelor.client.ChopHolder;
import bribelor.client.ThirdPerson;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands each player's render state its chop value once the vanilla state is filled in.
 */
@Mixin(AvatarRenderer.class)
public class AvatarRendererMixin {
    /**
     * At TAIL the call runs after the vanilla method body, so every field the game sets on the
     * state is already in place when ThirdPerson reads it.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V", at = @At("TAIL"))
    private void bribelor$extract(Avatar entity, AvatarRenderState state, float partial, CallbackInfo info) {
        // The cast throws ClassCastException unless the state object also implements ChopHolder.
        ThirdPerson.extract(entity, (ChopHolder) state, partial);
    }
}

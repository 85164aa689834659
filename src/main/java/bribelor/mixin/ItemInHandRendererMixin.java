/*
 * Lets FirstPerson take over drawing the first-person arm and item. At the start of
 * submitArmWithItem it hands over the renderer, player, partial tick, hand, item, equip progress,
 * pose stack, collector and light. When FirstPerson returns true, the vanilla method is cancelled;
 * otherwise vanilla draws as usual.
 */
package bribelor.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import bribelor.client.FirstPerson;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public class ItemInHandRendererMixin {
    @Inject(method = "submitArmWithItem", at = @At("HEAD"), cancellable = true)
    private void bribelor$chop(AbstractClientPlayer player, float partial, float pitch, InteractionHand hand, float swing, ItemStack item, float equipProgress, PoseStack pose, SubmitNodeCollector batch, int light, CallbackInfo info) {
        // The pitch and swing arguments are not passed on; the cast through Object is needed
        // because the mixin class is not an ItemInHandRenderer to the compiler.
        if (FirstPerson.render((ItemInHandRenderer) (Object) this, player, partial, hand, item, equipProgress, pose, batch, light)) info.cancel();
    }
}

/*
 * Lets ThirdPerson change the pose stack of a held item in third person, right before the game
 * draws that item.
 */
package bribelor.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import bribelor.client.ThirdPerson;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tilts the held item once the layer has placed it at the hand, just before it is submitted.
 */
@Mixin(ItemInHandLayer.class)
public class ItemInHandLayerMixin {
    /**
     * The INVOKE point targets the renderItem call inside submitArmWithItem, so the hook runs
     * after the layer's own hand transforms, and any change made to the pose stack here applies to
     * the item drawn by that call.
     */
    @Inject(method = "submitArmWithItem", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;I)V"))
    private void bribelor$turnItem(ArmedEntityRenderState state, ItemStack stack, HumanoidArm arm, PoseStack pose, SubmitNodeCollector collector, int light, CallbackInfo info) {
        // Only the state, the arm and the pose stack are passed on; the item stack, collector and
        // light are not used.
        ThirdPerson.turnItem(state, arm, pose);
    }
}

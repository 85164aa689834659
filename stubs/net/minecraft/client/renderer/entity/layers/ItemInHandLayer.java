// Stand-in for the game's ItemInHandLayer: draws each held item at the hand of its arm.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * This stub reads ItemStacks from the state and draws them through ItemInHandRenderer with no
 * entity, while the game's layer submits item render states prepared during extraction.
 */
public class ItemInHandLayer {
    private final HumanoidModel<?> model;
    private final ItemInHandRenderer itemInHandRenderer;

    public ItemInHandLayer(HumanoidModel<?> model, ItemInHandRenderer itemInHandRenderer) {
        this.model = model;
        this.itemInHandRenderer = itemInHandRenderer;
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, ArmedEntityRenderState state) {
        if (!state.rightHandItem.isEmpty()) submitArmWithItem(state, state.rightHandItem, HumanoidArm.RIGHT, poseStack, collector, light);
        if (!state.leftHandItem.isEmpty()) submitArmWithItem(state, state.leftHandItem, HumanoidArm.LEFT, poseStack, collector, light);
    }

    /** Places the item at the arm's hand (model space, in pixels from the shoulder pivot), then submits it. */
    protected void submitArmWithItem(ArmedEntityRenderState state, ItemStack stack, HumanoidArm arm, PoseStack poseStack, SubmitNodeCollector collector, int light) {
        boolean left = arm == HumanoidArm.LEFT;
        poseStack.pushPose();
        (left ? model.leftArm : model.rightArm).translateAndRotate(poseStack);
        poseStack.mulPose(Axis.XP.rotationDegrees(-90f));
        poseStack.mulPose(Axis.YP.rotationDegrees(180f));
        poseStack.translate((left ? -1f : 1f) / 16f, 0.125f, -0.625f);
        itemInHandRenderer.renderItem(null, stack, left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
            poseStack, collector, light);
        poseStack.popPose();
    }
}

// Stand-in for the game's ItemInHandRenderer: the first-person hands and items, and item geometry.
package net.minecraft.client.renderer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class ItemInHandRenderer {
    /** Who drew one first-person hand this frame ("the game", "the mod" or "nobody"), and how many arms and items. */
    public static final class Drawn {
        public String by = "nobody";
        public int arms, items;

        @Override
        public String toString() {
            return by + ", " + arms + " arm(s), " + items + " item(s)";
        }
    }

    private final Map<InteractionHand, Drawn> frame = new EnumMap<>(InteractionHand.class);
    private @Nullable InteractionHand current;
    private boolean vanilla;

    /** Draws both first-person hands for one frame, starting a fresh record. */
    public void renderHandsWithItems(float partialTick, PoseStack poseStack, SubmitNodeCollector collector, AbstractClientPlayer player, int light) {
        frame.clear();
        for (var hand : InteractionHand.values()) {
            current = hand;
            frame.put(hand, new Drawn());
            submitArmWithItem(player, partialTick, player.getXRot(), hand, 0f, player.getItemInHand(hand), 0f, poseStack, collector, light);
            vanilla = false;
        }
        current = null;
    }

    /** The record of the last frame's first-person hands. */
    public Map<InteractionHand, Drawn> drawnThisFrame() {
        return frame;
    }

    public void recordArm() {
        record(true);
    }

    private void record(boolean arm) {
        var drawn = current == null ? null : frame.get(current);
        if (drawn == null) return;
        drawn.by = vanilla ? "the game" : "the mod";
        if (arm) drawn.arms++;
        else drawn.items++;
    }

    /** The vanilla hand: an empty main hand shows the arm, a held item is drawn at the hand's side. */
    public void submitArmWithItem(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand, float swingProgress, ItemStack stack,
                                  float equippedProgress, PoseStack poseStack, SubmitNodeCollector collector, int light) {
        vanilla = true;
        boolean right = (hand == InteractionHand.MAIN_HAND) == (player.getMainArm() == HumanoidArm.RIGHT);
        float side = right ? 1f : -1f;
        float swing = Mth.sin(Mth.sqrt(swingProgress) * Mth.PI);
        poseStack.pushPose();
        if (stack.isEmpty()) {
            if (hand == InteractionHand.MAIN_HAND && !player.isInvisible()) {
                poseStack.translate(side * 0.64f, -0.6f - equippedProgress * 0.6f, -0.72f);
                poseStack.mulPose(Axis.YP.rotationDegrees(side * 45f));
                poseStack.mulPose(Axis.ZP.rotationDegrees(side * -70f * swing));
                var avatar = Minecraft.getInstance().getEntityRenderDispatcher().getPlayerRenderer(player);
                Identifier skin = player.getSkin().body().texturePath();
                if (right) avatar.renderRightHand(poseStack, collector, light, skin, player.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE));
                else avatar.renderLeftHand(poseStack, collector, light, skin, player.isModelPartShown(PlayerModelPart.LEFT_SLEEVE));
            }
        } else {
            poseStack.translate(side * 0.56f, -0.52f - equippedProgress * 0.6f, -0.72f);
            poseStack.mulPose(Axis.XP.rotationDegrees(-80f * swing));
            renderItem(player, stack, right ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, poseStack, collector, light);
        }
        poseStack.popPose();
        vanilla = false;
    }

    /** The pitch, in degrees, at which the last item was held in a third-person hand; the frame sets NaN before each entity. */
    public float heldItemPitch;

    /** Submits the item's geometry: a cube for a block item, a thin flat box for any other. */
    public void renderItem(@Nullable LivingEntity entity, ItemStack stack, ItemDisplayContext context, PoseStack poseStack, SubmitNodeCollector collector, int light) {
        if (stack.isEmpty()) return;
        record(false);
        if (context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND)
            heldItemPitch = poseStack.last().pose().getEulerAnglesXYZ(new org.joml.Vector3f()).x * net.minecraft.util.Mth.RAD_TO_DEG;
        boolean block = stack.getItem().getBlock() != null;
        var key = Objects.requireNonNullElse(BuiltInRegistries.ITEM.getKey(stack.getItem()), Identifier.withDefaultNamespace("missing"));
        var texture = key.withPath("textures/" + (block ? "block/" : "item/") + key.getPath() + ".png");
        float h = block ? 0.25f : 0.5f, d = block ? 0.25f : 1f / 32f;
        collector.submitCustomGeometry(poseStack, RenderTypes.itemEntityTranslucentCull(texture),
            (pose, consumer) -> ModelPart.emitBox(pose, consumer, -h, -h, -d, h, h, d, light));
    }
}

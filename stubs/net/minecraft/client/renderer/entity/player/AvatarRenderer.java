// Stand-in for the game's AvatarRenderer: draws players with the player model and their held items.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;

/**
 * Unlike the game's player renderer, which also adds armour, cape and other layers, this stub
 * draws only the model parts and the held items.
 */
public class AvatarRenderer<T extends Avatar> extends EntityRenderer<T, AvatarRenderState> {
    private final PlayerModel model = new PlayerModel();
    private final ItemInHandRenderer itemInHandRenderer;
    private final ItemInHandLayer itemLayer;

    public AvatarRenderer(EntityRendererProvider.Context context) {
        super(context);
        shadowRadius = 0.5f;
        itemInHandRenderer = context.getItemInHandRenderer();
        itemLayer = new ItemInHandLayer(model, itemInHandRenderer);
    }

    public PlayerModel getModel() {
        return model;
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(T entity, AvatarRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.mainArm = entity.getMainArm();
        state.ageScale = 1f;
        state.xRot = entity.getXRot();
        // Body yaw is the entity's current yaw here, while the game interpolates a body yaw that
        // lags behind the head.
        state.bodyRot = entity.getYRot();
        boolean right = state.mainArm == HumanoidArm.RIGHT;
        state.rightHandItem = right ? entity.getMainHandItem() : entity.getOffhandItem();
        state.leftHandItem = right ? entity.getOffhandItem() : entity.getMainHandItem();
        if (entity instanceof Player player) state.skin = player.getSkin().body().texturePath();
    }

    /** The model is flipped upright from model space (y down, 16 pixels a block) with its feet at the entity's position. */
    @Override
    public void submit(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        model.setupAnim(state);
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(180f - state.bodyRot));
        // No 0.9375 player scale follows, so the model is drawn at full size, unlike the game.
        poseStack.scale(-1f, -1f, 1f);
        poseStack.translate(0f, -1.501f, 0f);
        var type = RenderTypes.entityCutoutNoCull(state.skin);
        for (var part : model.parts()) part.submit(poseStack, collector, type, state.lightCoords, 0f);
        itemLayer.submit(poseStack, collector, state.lightCoords, state);
        poseStack.popPose();
    }

    public void renderRightHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve) {
        renderHand(model.rightArm, poseStack, collector, light, skin, sleeve);
    }

    public void renderLeftHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve) {
        renderHand(model.leftArm, poseStack, collector, light, skin, sleeve);
    }

    private void renderHand(ModelPart arm, PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve) {
        itemInHandRenderer.recordArm();
        arm.resetPose();
        arm.submit(poseStack, collector, RenderTypes.entitySolid(skin), light, 0f);
        if (sleeve) arm.submit(poseStack, collector, RenderTypes.entityCutoutNoCull(skin), light, 0.25f);
    }
}

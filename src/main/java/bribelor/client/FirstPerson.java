package bribelor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import bribelor.BribelorConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** First-person rendering of the chop animation: the held item posed by ChopAnim, optionally
 *  with both arms gripping it. Everything is mirrored in x for a left main arm. */
public final class FirstPerson {
    private FirstPerson() {}

    private static final Vector3f SHOULDER_R = new Vector3f(0.46f, -0.78f, 0.12f);
    private static final Vector3f SHOULDER_L = new Vector3f(-0.40f, -0.80f, 0.12f);

    public static boolean render(ItemInHandRenderer renderer, AbstractClientPlayer player, float partialTick,
                                 InteractionHand hand, ItemStack stack, float equipProgress, PoseStack pose,
                                 SubmitNodeCollector collector, int light) {
        float t = ChopClient.progress(player, partialTick);
        // A negative progress means no chop is running, so the caller draws the hand normally.
        if (t < 0) return false;
        // While chopping, the off-hand item is not drawn.
        if (hand == InteractionHand.OFF_HAND) return true;

        boolean mainRight = player.getMainArm() == HumanoidArm.RIGHT;
        // A shared Pose instance is overwritten on every call, so rendering must stay on a single
        // thread.
        var p = POSE;
        ChopAnim.firstPerson(t, ChopClient.hit(player), p);

        var g = new Vector3f(ChopAnim.GRIP0);
        var handle = new Vector3f(ChopAnim.H0);
        // Lowers the item while it is being equipped, as the vanilla hand does.
        var gcur = new Vector3f(p.g).add(0, equipProgress * -0.6f, 0);
        var qcur = new Quaternionf(p.q);
        if (!mainRight) {
            gcur.x = -gcur.x;
            g.x = -g.x;
            handle.x = -handle.x;
            // Mirroring in x negates the y and z parts of a rotation quaternion.
            qcur.set(qcur.x, -qcur.y, -qcur.z, qcur.w);
        }
        // Steps apply to points from last to first: the grip point moves to the origin, is scaled
        // and rotated, then moved to gcur.
        var mat = new Matrix4f()
                .translate(gcur)
                .rotate(qcur)
                .scale(p.s)
                .translate(-g.x, -g.y, -g.z); // grip point to the origin, then scaled, rotated and moved to gcur

        // Two-handed grip: main hand further along the handle axis, other hand just behind
        // the grip point.
        if (BribelorConfig.twoHands && !player.isInvisible()) {
            // Both hand points are taken in item space and then transformed, so they follow the
            // item's motion.
            var mainHandLocal = new Vector3f(handle).mul(0.10f).add(g);
            var offHandLocal = new Vector3f(handle).mul(-0.02f).add(g);
            var mainHand = mat.transformPosition(mainHandLocal);
            var offHand = mat.transformPosition(offHandLocal);
            // Palm direction: the handle axis in render space.
            var palm = mat.transformDirection(new Vector3f(handle)).normalize();

            var renderers = Minecraft.getInstance().getEntityRenderDispatcher();
            var avatarRenderer = renderers.getPlayerRenderer(player);
            Identifier skin = player.getSkin().body().texturePath();
            arm(pose, collector, light, avatarRenderer, skin, player,
                    mainRight ? HumanoidArm.RIGHT : HumanoidArm.LEFT, mainHand,
                    mainRight ? SHOULDER_R : flip(SHOULDER_R), palm);
            arm(pose, collector, light, avatarRenderer, skin, player,
                    mainRight ? HumanoidArm.LEFT : HumanoidArm.RIGHT, offHand,
                    mainRight ? SHOULDER_L : flip(SHOULDER_L), palm);
        }

        pose.pushPose();
        pose.mulPose(mat);
        renderer.renderItem(player, stack,
                mainRight ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                pose, collector, light);
        pose.popPose();
        return true;
    }

    private static final ChopAnim.Pose POSE = new ChopAnim.Pose();

    private static Vector3f flip(Vector3f v) {
        return new Vector3f(-v.x, v.y, v.z);
    }

    /** Draws one arm aimed from the shoulder at the given hand point, offset by the model
     *  part's initial pose. */
    private static void arm(PoseStack pose, SubmitNodeCollector collector, int light,
                            AvatarRenderer<AbstractClientPlayer> ar,
                            Identifier skin, AbstractClientPlayer player,
                            HumanoidArm which, Vector3f itemHand, Vector3f shoulder, Vector3f palm) {
        PlayerModel mp = ar.getModel();
        PartPose origin = (which == HumanoidArm.RIGHT ? mp.rightArm : mp.leftArm).getInitialPose();
        boolean right = which == HumanoidArm.RIGHT;
        float splay = right ? 0.1f : -0.1f;
        float side = (right ? -1f : 1f) / 16f;
        float jut = 10f / 16f;

        var dir = new Vector3f(itemHand).sub(shoulder).normalize();
        // Roll about the aim axis: the palm direction with its component along the aim removed.
        var n = new Vector3f(dir).mul(dir.dot(palm));
        var up = new Vector3f(palm).sub(n);
        // When the aim is parallel to the palm direction, there is no roll information left. A
        // fixed up vector avoids normalizing a zero vector.
        if (up.lengthSquared() < 1e-6f) up.set(0, 0, -1);
        up.normalize().negate();
        // Builds an orthonormal basis from the aim. The arm's local y axis becomes the aim
        // direction.
        var lat = new Vector3f(dir).cross(up).normalize();
        up = new Vector3f(lat).cross(dir).normalize();
        var basis = new Quaternionf().setFromNormalized(new Matrix3f(lat, dir, up));

        pose.pushPose();
        pose.translate(itemHand.x, itemHand.y, itemHand.z);
        pose.mulPose(basis);
        // Moves from the hand back to the shoulder end of the arm model. jut is 10 pixels of the
        // 16-per-block model scale.
        pose.translate(-side, -jut, 0);
        pose.mulPose(Axis.ZP.rotation(-splay));
        // Cancels the part's initial pivot offset, which is in model pixels, so 1/16 of a block
        // each.
        pose.translate(-origin.x() / 16f, -origin.y() / 16f, -origin.z() / 16f);
        if (right) ar.renderRightHand(pose, collector, light, skin, player.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE));
        else ar.renderLeftHand(pose, collector, light, skin, player.isModelPartShown(PlayerModelPart.LEFT_SLEEVE));
        pose.popPose();
    }
}

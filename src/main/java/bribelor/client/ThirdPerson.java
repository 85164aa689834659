package bribelor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import bribelor.BribelorMod;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Third-person chop: both arms and the body yaw are blended toward the pose from ChopAnim by its
 * weight, mirrored for a left main arm, and the held item is tilted to match.
 */
public final class ThirdPerson {
    /**
     * Scratch pose shared by every call and overwritten by each ChopAnim.thirdPerson call, so it
     * only holds one entity's values at a time.
     */
    private static final float[] POSE = new float[8];

    private ThirdPerson() {}

    public static void extract(Entity entity, ChopHolder holder, float partial) {
        holder.bribelor$set(ChopClient.progress(entity, partial), ChopClient.hit(entity));
    }

    public static void pose(HumanoidModel<?> model, HumanoidRenderState state) {
        if (!(state instanceof ChopHolder holder)) return;
        float chop = holder.bribelor$chop();
        // A negative chop value means no chop is running, and the vanilla pose is left untouched.
        if (chop < 0) return;
        ChopAnim.thirdPerson(chop, holder.bribelor$hit(), POSE);
        float s = ChopAnim.weight(chop);
        // The pose is authored for a right main arm; for a left main arm the yaw and roll terms
        // are negated and the arm roles swap.
        boolean right = state.mainArm == HumanoidArm.RIGHT;
        float mirror = right ? 1 : -1;
        ModelPart weapon = right ? model.rightArm : model.leftArm;
        ModelPart brace = right ? model.leftArm : model.rightArm;
        // part of the head's pitch is added to both arms' pitch
        float headPitch = Math.clamp(model.head.xRot, -0.6f, 0.9f) * 0.5f;
        weapon.xRot = Mth.lerp(s, weapon.xRot, POSE[0] + headPitch);
        weapon.yRot = Mth.lerp(s, weapon.yRot, mirror * POSE[1]);
        weapon.zRot = Mth.lerp(s, weapon.zRot, mirror * POSE[2]);
        brace.xRot = Mth.lerp(s, brace.xRot, POSE[3] + headPitch);
        brace.yRot = Mth.lerp(s, brace.yRot, mirror * POSE[4]);
        brace.zRot = Mth.lerp(s, brace.zRot, mirror * POSE[5]);
        // The yaw is already scaled by the weight, so it is not lerped again; at weight 0 the body
        // yaw becomes 0 whatever it was before.
        float yaw = s * mirror * POSE[6];
        // turn the body and carry the shoulders around with it (radius 5, scaled by age)
        model.body.yRot = yaw;
        float scale = state.ageScale;
        // The shoulders sit on a circle about the body axis. At yaw 0 the right arm is at x -5, z
        // 0 and the left arm at x 5; a child-scaled state shrinks that radius.
        model.rightArm.z = Mth.sin(yaw) * 5 * scale;
        model.rightArm.x = -Mth.cos(yaw) * 5 * scale;
        model.leftArm.z = -Mth.sin(yaw) * 5 * scale;
        model.leftArm.x = Mth.cos(yaw) * 5 * scale;
        // This is added after the lerp above so that both arms turn with the body on top of their
        // own blended yaw.
        model.rightArm.yRot += yaw;
        model.leftArm.yRot += yaw;
    }

    public static void turnItem(ArmedEntityRenderState state, HumanoidArm arm, PoseStack stack) {
        // Only the main-arm item is tilted; the other hand's item keeps its normal transform.
        if (!(state instanceof ChopHolder holder) || state.mainArm != arm) return;
        float chop = holder.bribelor$chop();
        if (chop < 0) return;
        ChopAnim.thirdPerson(chop, holder.bribelor$hit(), POSE);
        // A NaN debug tilt means no override, and the pose's own tilt is used.
        float tilt = Float.isNaN(BribelorMod.debugTilt) ? POSE[7] : BribelorMod.debugTilt;
        stack.mulPose(Axis.XP.rotationDegrees(tilt * ChopAnim.weight(chop)));
    }
}

// Stand-in for the game's HumanoidModel: head, body, arms and legs, posed from a render state.
package net.minecraft.client.model;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.util.Mth;

public class HumanoidModel<S extends HumanoidRenderState> {
    public final ModelPart head = part(0, 0, 0, -4, -8, -4, 8, 8, 8);
    public final ModelPart body = part(0, 0, 0, -4, 0, -2, 8, 12, 4);
    public final ModelPart rightArm = part(-5, 2, 0, -3, -2, -2, 4, 12, 4);
    public final ModelPart leftArm = part(5, 2, 0, -1, -2, -2, 4, 12, 4);
    public final ModelPart rightLeg = part(-1.9f, 12, 0, -2, 0, -2, 4, 12, 4);
    public final ModelPart leftLeg = part(1.9f, 12, 0, -2, 0, -2, 4, 12, 4);

    private static ModelPart part(float px, float py, float pz, float x, float y, float z, float w, float h, float d) {
        return new ModelPart(new PartPose(px, py, pz, 0, 0, 0), x, y, z, w, h, d);
    }

    public List<ModelPart> parts() {
        return List.of(head, body, rightArm, leftArm, rightLeg, leftLeg);
    }

    /** Resets every part, then the idle pose: head pitch, arms raised a little when holding, breathing sway. */
    public void setupAnim(S state) {
        for (var p : parts()) p.resetPose();
        head.xRot = state.xRot * Mth.DEG_TO_RAD;
        if (!state.rightHandItem.isEmpty()) rightArm.xRot = -Mth.PI / 10;
        if (!state.leftHandItem.isEmpty()) leftArm.xRot = -Mth.PI / 10;
        float t = state.ageInTicks;
        float sway = Mth.cos(t * 0.09f) * 0.05f + 0.05f, swing = Mth.sin(t * 0.067f) * 0.05f;
        rightArm.zRot += sway;
        leftArm.zRot -= sway;
        rightArm.xRot += swing;
        leftArm.xRot -= swing;
    }

    /** The body yaw and both arms' rotations in degrees, for the frame summary. */
    public String angles() {
        return String.format(Locale.ROOT, "body yaw %.1f, right arm %s, left arm %s", body.yRot * Mth.RAD_TO_DEG, deg(rightArm), deg(leftArm));
    }

    private static String deg(ModelPart p) {
        return String.format(Locale.ROOT, "(%.1f, %.1f, %.1f)", p.xRot * Mth.RAD_TO_DEG, p.yRot * Mth.RAD_TO_DEG, p.zRot * Mth.RAD_TO_DEG);
    }
}

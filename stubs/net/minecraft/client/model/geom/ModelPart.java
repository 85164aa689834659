// Stand-in for the game's ModelPart: one box of a model, posed about its pivot (16 pixels a block).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Quaternionf;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    private final PartPose initial;
    private final float[] lo, hi;

    /** A part with one box from (x0, y0, z0) of the given size, in pixels relative to the pivot. */
    public ModelPart(PartPose initial, float x0, float y0, float z0, float w, float h, float d) {
        this.initial = initial;
        lo = new float[] {x0, y0, z0};
        hi = new float[] {x0 + w, y0 + h, z0 + d};
        resetPose();
    }

    public PartPose getInitialPose() {
        return initial;
    }

    public void resetPose() {
        x = initial.x(); y = initial.y(); z = initial.z();
        xRot = initial.xRot(); yRot = initial.yRot(); zRot = initial.zRot();
    }

    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0 || yRot != 0 || zRot != 0) pose.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }

    /** Submits the posed box, grown by the given pixels on every side (sleeves): 6 quads. */
    public void submit(PoseStack pose, SubmitNodeCollector collector, RenderType type, int light, float grow) {
        pose.pushPose();
        translateAndRotate(pose);
        float g = grow, s = 16f;
        collector.submitCustomGeometry(pose, type, (p, vc) -> emitBox(p, vc, (lo[0] - g) / s, (lo[1] - g) / s, (lo[2] - g) / s,
            (hi[0] + g) / s, (hi[1] + g) / s, (hi[2] + g) / s, light));
        pose.popPose();
    }

    /** Emits the six faces of a box (in blocks), each with its outward normal. */
    public static void emitBox(PoseStack.Pose pose, VertexConsumer vc, float x0, float y0, float z0, float x1, float y1, float z1, int light) {
        float[] lo = {x0, y0, z0}, hi = {x1, y1, z1}, v = new float[3];
        for (int a = 0; a < 3; a++) {
            int b = (a + 1) % 3, c = (a + 2) % 3;
            for (int s = 0; s < 2; s++) {
                float[] n = new float[3];
                n[a] = s * 2 - 1;
                for (int k = 0; k < 4; k++) {
                    // Counter-clockwise seen from outside: reversed order on the low side.
                    int i = s == 1 ? k : 3 - k;
                    boolean ub = i == 1 || i == 2, uc = i >= 2;
                    v[a] = s == 1 ? hi[a] : lo[a];
                    v[b] = ub ? hi[b] : lo[b];
                    v[c] = uc ? hi[c] : lo[c];
                    vc.addVertex(pose, v[0], v[1], v[2]).setColor(255, 255, 255, 255).setUv(ub ? 1 : 0, uc ? 1 : 0)
                        .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, n[0], n[1], n[2]);
                }
            }
        }
    }
}

// Stand-in for the game's PoseStack: a stack of transforms.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class PoseStack {
    private final ArrayDeque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        stack.push(new Pose(new Matrix4f(last().pose), new Matrix3f(last().normal)));
    }

    public void popPose() {
        stack.pop();
    }

    public Pose last() {
        return stack.peek();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        last().pose.rotate(rotation);
        last().normal.rotate(rotation);
    }

    public void mulPose(Matrix4f matrix) {
        last().pose.mul(matrix);
        // Normals follow the inverse transpose of the upper 3x3.
        last().normal.mul(matrix.normal(new Matrix3f()));
    }

    public void scale(float x, float y, float z) {
        last().pose.scale(x, y, z);
        // A zero factor leaves the normal matrix untouched here, while the game's PoseStack has no
        // such zero check.
        if (x != 0 && y != 0 && z != 0) last().normal.scale(1 / x, 1 / y, 1 / z);
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        public Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }

        public Vector3f transformNormal(Vector3fc n, Vector3f dest) {
            return transformNormal(n.x(), n.y(), n.z(), dest);
        }

        public Vector3f transformNormal(float x, float y, float z, Vector3f dest) {
            // This always normalizes; the game's Pose skips normalizing while its normals are
            // still trusted, a flag this stub lacks.
            return normal.transform(x, y, z, dest).normalize();
        }
    }
}

/*
 * Draws a FallingTree entity from the ClientTree's cached TreeMesh. extractRenderState copies the
 * pivot, origin, fall axis, angle and offset into the State, and leaves the mesh null when no
 * client tree exists. submit composes one pose that moves mesh vertices to the rotated position,
 * then queues one custom-geometry call per non-empty layer, each of which calls TreeMesh.emit with
 * the tree's sampled light arrays.
 */
package bribelor.client;

import com.mojang.blaze3d.vertex.PoseStack;

import bribelor.FallingTree;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Renders a falling tree as one custom-geometry submission per render layer: the cached mesh is
 * offset, rotated about the pivot and placed at the tree's origin by a single pose transform.
 */
public class TreeRenderer extends EntityRenderer<FallingTree, TreeRenderer.State> {
    /**
     * Entry i is the render type for mesh.layers[i], so this order must match TreeMesh's layer
     * indices.
     */
    private static final RenderType[] LAYER_TYPES = {
        RenderTypes.solidMovingBlock(), RenderTypes.cutoutMovingBlock(), RenderTypes.translucentMovingBlock()
    };

    public static class State extends EntityRenderState {
        ClientTree tree;
        TreeMesh mesh;
        float angle;
        /**
         * p is the pivot, o the tree origin and s the fall offset at the current angle.
         */
        double px, py, pz, ox, oy, oz, sx, sy, sz;
        /**
         * Horizontal rotation axis; (fz, -fx) is perpendicular to the fall direction (fx, fz)
         * since fx*fz - fz*fx = 0.
         */
        float kx, kz;
    }

    public TreeRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A radius of 0 turns off the entity shadow.
        this.shadowRadius = 0;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    protected AABB getBoundingBoxForCulling(FallingTree tree) {
        ClientTree clientTree = ClientTree.of(tree);
        // The culling box is a cube of half-size r around the pivot; 6 blocks when no client tree
        // is known yet.
        double r = clientTree != null ? clientTree.radius : 6.0;
        Vec3 p = tree.pivot();
        return new AABB(p.x - r, p.y - r, p.z - r, p.x + r, p.y + r, p.z + r);
    }

    @Override
    public void extractRenderState(FallingTree tree, State state, float partial) {
        super.extractRenderState(tree, state, partial);
        ClientTree clientTree = ClientTree.of(tree);
        state.tree = clientTree;
        state.mesh = clientTree != null ? clientTree.mesh(tree) : null;
        // With no client tree the remaining fields keep stale values, but submit returns early on
        // the null mesh.
        if (clientTree == null) return;
        state.angle = clientTree.angle(partial);
        Vec3 p = tree.pivot();
        state.px = p.x; state.py = p.y; state.pz = p.z;
        state.ox = tree.origin().getX(); state.oy = tree.origin().getY(); state.oz = tree.origin().getZ();
        state.kx = (float) tree.fz(); state.kz = (float) -tree.fx();
        // The offset is computed for the interpolated angle, so it moves in step with the
        // rotation.
        Vec3 s = tree.offset(state.angle);
        state.sx = s.x; state.sy = s.y; state.sz = s.z;
    }

    @Override
    public void submit(State state, PoseStack stack, SubmitNodeCollector collector, CameraRenderState camera) {
        TreeMesh mesh = state.mesh;
        ClientTree tree = state.tree;
        if (mesh == null || tree == null) return;
        stack.pushPose();
        // Read bottom-up, a vertex v lands at pivot + s + R(origin + v - pivot) minus the entity
        // position, because the render pose is already centered on the entity.
        stack.translate(state.px - state.x + state.sx, state.py - state.y + state.sy, state.pz - state.z + state.sz);
        stack.mulPose(new Quaternionf().rotationAxis(state.angle, state.kx, 0, state.kz));
        stack.translate(state.ox - state.px, state.oy - state.py, state.oz - state.pz);
        byte[] sky = tree.worldSky;
        byte[] block = tree.worldBlock;
        for (int i = 0; i < TreeMesh.LAYERS; i++) {
            // An empty layer is skipped, except the solid layer when cut faces exist, since those
            // are emitted with it.
            if (mesh.layers[i].count == 0 && !(i == 0 && mesh.cuts.count != 0)) continue;
            // A final copy of i is needed for the lambda to capture.
            int layer = i;
            collector.submitCustomGeometry(stack, LAYER_TYPES[i],
                (pose, consumer) -> mesh.emit(layer, pose, consumer, sky, block));
        }
        stack.popPose();
    }
}

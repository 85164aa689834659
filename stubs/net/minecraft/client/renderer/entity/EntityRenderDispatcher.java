// Stand-in for the game's EntityRenderDispatcher: the entity renderers, and drawing one entity for a frame.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private @Nullable AvatarRenderer<AbstractClientPlayer> playerRenderer;

    /** Makes the renderers from the providers registered so far; players get an AvatarRenderer. */
    public void createRenderers(EntityRendererProvider.Context context) {
        renderers.clear();
        EntityRendererRegistry.providers().forEach((type, provider) -> renderers.put(type, provider.create(context)));
        playerRenderer = new AvatarRenderer<>(context);
    }

    /** Makes the renderers with the client's own context (its game renderer's item-in-hand renderer). */
    public void createRenderers() {
        createRenderers(new EntityRendererProvider.Context(Minecraft.getInstance().gameRenderer.itemInHandRenderer));
    }

    private AvatarRenderer<AbstractClientPlayer> players() {
        if (playerRenderer == null) createRenderers();
        return playerRenderer;
    }

    public @Nullable EntityRenderer<?, ?> getRenderer(Entity entity) {
        var players = players();
        return entity instanceof AbstractClientPlayer ? players : renderers.get(entity.getType());
    }

    public AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(AbstractClientPlayer player) {
        return players();
    }

    /** The frustum in plain form: a box is seen when the camera is inside it or a corner lies in front of the camera. */
    private static boolean inView(AABB box, CameraRenderState camera) {
        var cam = camera.pos;
        if (box.contains(cam.x, cam.y, cam.z)) return true;
        double pitch = Math.toRadians(camera.xRot), yaw = Math.toRadians(-camera.yRot);
        double lx = Math.sin(yaw) * Math.cos(pitch), ly = -Math.sin(pitch), lz = Math.cos(yaw) * Math.cos(pitch);
        for (int i = 0; i < 8; i++) {
            double x = (i & 1) == 0 ? box.minX : box.maxX, y = (i & 2) == 0 ? box.minY : box.maxY, z = (i & 4) == 0 ? box.minZ : box.maxZ;
            if ((x - cam.x) * lx + (y - cam.y) * ly + (z - cam.z) * lz > 0) return true;
        }
        return false;
    }

    /** Extracts and submits one entity, placed relative to the camera; false when it has no renderer, is too far for it or out of view. */
    @SuppressWarnings("unchecked")
    public <E extends Entity> boolean render(E entity, float partialTick, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        var renderer = (EntityRenderer<E, EntityRenderState>) getRenderer(entity);
        if (renderer == null) return false;
        var cam = camera.pos;
        if (!entity.shouldRenderAtSqrDistance(entity.position().distanceToSqr(cam)) || !inView(renderer.getBoundingBoxForCulling(entity), camera)) return false;
        var state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, partialTick);
        poseStack.pushPose();
        poseStack.translate(state.x - cam.x, state.y - cam.y, state.z - cam.z);
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
        return true;
    }
}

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

import org.jspecify.annotations.Nullable;

public class EntityRenderDispatcher {
    private static final double VIEW_DISTANCE = 64;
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

    /** Extracts and submits one entity, placed relative to the camera; false when it has no renderer or is out of view. */
    @SuppressWarnings("unchecked")
    public <E extends Entity> boolean render(E entity, float partialTick, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        var renderer = (EntityRenderer<E, EntityRenderState>) getRenderer(entity);
        if (renderer == null) return false;
        var box = renderer.getBoundingBoxForCulling(entity);
        var cam = camera.pos;
        double dx = Math.max(0, Math.max(box.minX - cam.x, cam.x - box.maxX));
        double dy = Math.max(0, Math.max(box.minY - cam.y, cam.y - box.maxY));
        double dz = Math.max(0, Math.max(box.minZ - cam.z, cam.z - box.maxZ));
        if (dx * dx + dy * dy + dz * dz > VIEW_DISTANCE * VIEW_DISTANCE) return false;
        var state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, partialTick);
        poseStack.pushPose();
        poseStack.translate(state.x - cam.x, state.y - cam.y, state.z - cam.z);
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
        return true;
    }
}

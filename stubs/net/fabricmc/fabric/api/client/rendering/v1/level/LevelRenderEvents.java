// Stand-in for Fabric API's LevelRenderEvents: hooks into the level render, here the collection of submits.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public final class LevelRenderEvents {
    /** Called once a frame while the level's submits are collected. */
    public static final Event<CollectSubmits> COLLECT_SUBMITS = Event.create(CollectSubmits.class, handlers -> context -> {
        for (var h : handlers) h.collectSubmits(context);
    });

    private LevelRenderEvents() {
    }

    @FunctionalInterface
    public interface CollectSubmits {
        void collectSubmits(Context context);
    }

    public record Context(LevelRenderState levelState, SubmitNodeCollector submitNodeCollector, PoseStack poseStack) {
    }
}

// Stand-in for the game's LevelRenderer: draws one frame through the renderers and prints what was submitted.
package net.minecraft.client.renderer;

import java.util.Locale;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.entity.player.Player;

/**
 * This renderer is static and only prints: submitted geometry is counted, not drawn to the screen
 * as in the game.
 */
public final class LevelRenderer {
    /** Blocks and entities this far from the camera are drawn. */
    private static final int VIEW = 48;

    private LevelRenderer() {
    }

    /** The camera after bobHurt, the world's blocks, the entities, the mods' submits, then the hand in first person. */
    public static void renderFrame(Minecraft mc, boolean thirdPerson) {
        var player = mc.player;
        var level = mc.level;
        float partial = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        var state = new LevelRenderState();
        var camera = state.cameraRenderState;
        camera.pos = player.getEyePosition();
        camera.xRot = player.getXRot();
        camera.yRot = player.getYRot();
        float[] angles = mc.gameRenderer.cameraAngles(camera);
        print(String.format(Locale.ROOT, "[render] camera at %s, angles after bobHurt: pitch %.2f, roll %.2f", camera.pos, angles[0], angles[1]));

        var collector = new SubmitNodeStorage();
        var renderer = new ModelBlockRenderer(mc.options.ambientOcclusion().get(), true, mc.getBlockColors());
        var models = mc.getModelManager().getBlockStateModelSet();
        int blocks = 0, total = 0;
        // These blocks are tesselated afresh every frame and only their quads are counted; the
        // game compiles meshes per chunk section and draws those.
        for (long key : level.changedBlocks().keySet()) {
            var pos = BlockPos.of(key);
            var block = level.getBlockState(pos);
            if (block.isAir() || pos.getCenter().distanceTo(camera.pos) > VIEW) continue;
            int[] quads = {0};
            renderer.tesselateBlock((dx, dy, dz, quad, instance) -> quads[0]++, 0, 0, 0, level, pos, block, models.get(block), block.getSeed(pos));
            blocks++;
            total += quads[0];
            if (block.is(BlockTags.LOGS) || level.getBlockEntity(pos) != null)
                print("[render] " + BuiltInRegistries.BLOCK.getKey(block.getBlock()) + " at " + pos.toShortString() + ": " + quads[0] + " quads");
        }
        print("[render] world: " + blocks + " blocks, " + total + " quads");

        var pose = new PoseStack();
        var dispatcher = mc.getEntityRenderDispatcher();
        var hands = mc.gameRenderer.itemInHandRenderer;
        for (var entity : level.entities()) {
            if (entity == player && !thirdPerson) continue;
            hands.heldItemPitch = Float.NaN;
            if (!dispatcher.render(entity, partial, pose, collector, camera)) continue;
            var top = collector.top();
            var line = "[render] " + (entity instanceof Player p ? p.getScoreboardName() : entity.getType() + " #" + entity.getId()) + ": " + quads(collector.takeQuads());
            if (top != null) line += String.format(Locale.ROOT, "; top (%.2f, %.2f, %.2f)", camera.pos.x + top.x, camera.pos.y + top.y, camera.pos.z + top.z);
            if (entity instanceof AbstractClientPlayer p) line += "; " + dispatcher.getPlayerRenderer(p).getModel().angles();
            if (!Float.isNaN(hands.heldItemPitch)) line += String.format(Locale.ROOT, ", item pitch %.1f", hands.heldItemPitch);
            print(line);
        }
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderEvents.Context(state, collector, pose));
        var submitted = collector.takeQuads();
        if (!submitted.isEmpty()) print("[render] level submits: " + quads(submitted));

        if (!thirdPerson) {
            hands.renderHandsWithItems(partial, new PoseStack(), collector, player, LightCoordsUtil.getLightCoords(level, player.blockPosition()));
            hands.drawnThisFrame().forEach((hand, drawn) -> print("[render] " + hand.name().toLowerCase(Locale.ROOT) + ": " + drawn));
            collector.takeQuads();
        }
    }

    private static String quads(Map<String, Integer> counts) {
        if (counts.isEmpty()) return "nothing";
        var out = new StringBuilder();
        counts.forEach((type, n) -> out.append(out.isEmpty() ? "" : ", ").append(type).append(' ').append(n));
        return out.toString();
    }

    private static void print(String line) {
        System.out.println(line);
    }
}

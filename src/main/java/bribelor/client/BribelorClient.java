/*
 * Sets up the mod's client side at startup. It wraps the baked models of cut log blocks, routes
 * block attacks to ChopClient and registers the falling tree renderer. Payload receivers feed
 * Chips, ChopClient and the per-tree ClientTree state. A client hook lets each falling tree's
 * client tick reach its ClientTree. Each client tick drives ChopClient, Chips and Shake, and
 * disconnecting clears chip and chop state. An options button is added, and live chips are
 * submitted as custom geometry while the level renders.
 */
package bribelor.client;

import bribelor.CutLogBlock;
import bribelor.BribelorMod;
import bribelor.FallingTree;
import bribelor.net.ChopPayloads;
import bribelor.net.TreePayloads;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class BribelorClient implements ClientModInitializer {
    /**
     * Chip geometry is drawn with the block texture atlas through an entity cutout render type.
     */
    private static final RenderType CHIPS = RenderTypes.entityCutout(TextureAtlas.LOCATION_BLOCKS);

    @Override
    public void onInitializeClient() {
        // Cut log blocks get their baked model wrapped in CutModel.
        ModelLoadingPlugin.register(context -> context.modifyBlockModelAfterBake()
                .register(ModelModifier.WRAP_PHASE, (model, ctx) ->
                        ctx.state().getBlock() instanceof CutLogBlock ? new CutModel(model)
                                : model));
        AttackBlockCallback.EVENT.register(ChopClient::attackBlock);
        EntityRendererRegistry.register(BribelorMod.FALLING_TREE, TreeRenderer::new);
        ClientPlayNetworking.registerGlobalReceiver(ChopPayloads.Chips.TYPE, (p, c) -> Chips.add(p));
        ClientPlayNetworking.registerGlobalReceiver(ChopPayloads.SwingSeen.TYPE, (p, c) -> ChopClient.seen(p));
        // Tree-related receivers do nothing when no level is loaded or the id does not resolve to
        // a FallingTree.
        ClientPlayNetworking.registerGlobalReceiver(TreePayloads.Shape.TYPE, (p, c) -> {
            if (c.client().level != null && c.client().level.getEntity(p.id()) instanceof FallingTree t) {
                t.clientSetup(p.body(), p.origin(),
                        new Vec3(p.px(), p.py(), p.pz()), p.fx(), p.fz());
                // This uses ClientTree.get, while the event receiver and the tick hook use
                // ClientTree.of and skip a null result, so events and ticks for a tree are ignored
                // until something has set up its ClientTree.
                ClientTree.get(t).setBody(t, p.body());
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(TreePayloads.Event.TYPE, (p, c) -> {
            if (c.client().level != null && c.client().level.getEntity(p.id()) instanceof FallingTree t) {
                ClientTree ct = ClientTree.of(t);
                if (ct != null)
                    ct.event(t, p);
            }
        });
        // FallingTree's client tick reaches ClientTree only through this hook, and only when the
        // tree already has a ClientTree.
        BribelorMod.CLIENT_HOOKS = new BribelorMod.ClientHooks() {
            @Override
            public void clientTick(FallingTree tree) {
                ClientTree ct = ClientTree.of(tree);
                if (ct != null)
                    ct.tick(tree);
            }
        };
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // ChopClient ticks before the pause check, so it keeps running while the game is
            // paused.
            ChopClient.tick(mc);
            if (mc.isPaused())
                return; // chips and shake stay frozen while the game is paused
            Chips.tick();
            Shake.tick();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((listener, mc) -> {
            // Clearing here keeps live chips and chop state from carrying over into the next
            // connection.
            Chips.clear();
            ChopClient.reset();
        });
        // Adds the mod's options button to the vanilla options screen.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            if (screen instanceof OptionsScreen)
                BribelorOptionsScreen.addToOptionsGrid(screen, new BribelorOptionsScreen.ModOptionsButton(
                        Component.translatable("bribelor.options.button"),
                        b -> client.gui.setScreen(new BribelorOptionsScreen(screen))));
        });
        LevelRenderEvents.COLLECT_SUBMITS.register(ctx -> {
            // With no live chips, nothing is submitted this frame.
            if (Chips.LIVE.isEmpty())
                return;
            var mc = Minecraft.getInstance();
            // The camera position and partial tick are read once per frame and captured for the
            // geometry callback that Chips.emit runs in.
            Vec3 cam = ctx.levelState().cameraRenderState.pos;
            float deltaT = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
            ctx.submitNodeCollector().submitCustomGeometry(ctx.poseStack(), CHIPS,
                    (pose, vc) -> Chips.emit(pose, vc, cam, deltaT));
        });
    }
}

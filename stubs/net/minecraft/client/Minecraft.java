// Stand-in for the game's Minecraft: the client, its level and player, options, screens, sounds and renderers, and the person at the keyboard.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;

    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    public @Nullable HitResult hitResult;
    public final Options options = new Options();
    public final Gui gui;
    public final GameRenderer gameRenderer = new GameRenderer();
    private final Window window = new Window(854, 480);
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final SoundManager soundManager = new SoundManager();
    private final ModelManager modelManager = new ModelManager();
    private final BlockColors blockColors = new BlockColors();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private @Nullable MinecraftServer singleplayerServer;
    private @Nullable ClientPacketListener connection;
    /** The block being mined by holding attack, its progress, and whether the attack callback let vanilla mining go ahead. */
    private @Nullable BlockPos destroying;
    private float destroyProgress;
    private boolean mining;
    private boolean thirdPerson;

    public Minecraft() {
        instance = this;
        gui = new Gui(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() { return window; }
    public DeltaTracker getDeltaTracker() { return deltaTracker; }
    public SoundManager getSoundManager() { return soundManager; }
    public ModelManager getModelManager() { return modelManager; }
    public BlockColors getBlockColors() { return blockColors; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public @Nullable ClientPacketListener getConnection() { return connection; }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    /** A pause screen open in a single-player game stops the game. */
    public boolean isPaused() {
        var screen = gui.screen();
        // The game also keeps a world opened to LAN running under a pause screen; this checks only
        // for a single-player server and a pause screen.
        return hasSingleplayerServer() && screen != null && screen.isPauseScreen();
    }

    /** The client's start after the mods' client entrypoints: models baked, renderers made. */
    public void start() {
        modelManager.bake();
        entityRenderDispatcher.createRenderers();
    }

    /** Connects to the integrated server as the given player: the level is copied, and the client's channels are told. */
    public void joinWorld(MinecraftServer server, ServerPlayer serverPlayer) {
        singleplayerServer = server;
        level = new ClientLevel();
        player = new LocalPlayer(level, serverPlayer.getScoreboardName());
        player.setId(serverPlayer.getId());
        player.setUUID(serverPlayer.getUUID());
        level.addFreshEntity(player);
        connection = new ClientPacketListener(this, serverPlayer);
        serverPlayer.clientChannels.addAll(ClientPlayNetworking.channels());
        serverPlayer.link = connection;
        for (long pos : server.overworld().changedBlocks().keySet()) connection.blockChanged(BlockPos.of(pos));
        connection.sync();
        hitResult = pick();
    }

    public void disconnect() {
        if (connection == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        connection.serverPlayer().link = null;
        connection = null;
        level = null;
        player = null;
        singleplayerServer = null;
        gui.setScreen(null);
    }

    /** What the cross-hair shows: the first block outline along the look, within reach. */
    private @Nullable HitResult pick() {
        if (player == null || level == null) return null;
        var eye = player.getEyePosition();
        var end = eye.add(player.getLookAngle().scale(player.blockInteractionRange()));
        // Only blocks are traced here, while the game's pick also looks for entities along the
        // look and can give an entity hit.
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    /** One client tick: the mirror follows the server, entities tick, the held attack mines, then the mods' tick callbacks run. */
    public void tick() {
        if (connection != null && level != null) {
            connection.sync();
            level.tick();
            hitResult = pick();
            if (options.keyAttack.isDown()) continueAttack();
            gameRenderer.tick();
        }
        // The open screen ticks after END_CLIENT_TICK here, whereas the game ticks the screen
        // earlier in its tick and Fabric fires END_CLIENT_TICK at the very end of it.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        gui.tick();
        if (level != null) {
            var particles = level.takeParticles();
            if (particles != null) System.out.println(particles);
        }
    }

    /** Pressing attack on the block in the cross-hair: the attack callback may take it; otherwise vanilla mining starts. */
    private void startAttack() {
        destroying = null;
        destroyProgress = 0;
        if (!(hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;
        var pos = hit.getBlockPos();
        destroying = pos;
        var result = AttackBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, pos, hit.getDirection());
        mining = result == InteractionResult.PASS;
        if (mining && player.isCreative()) destroyBlock(pos);
    }

    private void continueAttack() {
        if (!(hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            destroying = null;
            return;
        }
        if (!hit.getBlockPos().equals(destroying)) {
            startAttack();
            return;
        }
        // A held attack in creative breaks nothing more here, while in the game it breaks blocks
        // again after a short delay.
        if (!mining || player.isCreative()) return;
        var state = level.getBlockState(destroying);
        destroyProgress += state.getDestroyProgress(player, level, destroying);
        if (destroyProgress >= 1) destroyBlock(destroying);
    }

    /** The client breaks the block at once for itself, and the server breaks it for real. */
    private void destroyBlock(BlockPos pos) {
        var state = level.getBlockState(pos);
        state.getBlock().playerWillDestroy(level, pos, state, player);
        connection.serverPlayer().destroyBlock(pos);
        destroying = null;
        destroyProgress = 0;
    }

    /** A line from the person at the keyboard; false when it is not one. */
    public boolean handleInput(String line) {
        var words = line.split("\\s+");
        if (connection != null) connection.sync();
        switch (words[0]) {
            case "attack" -> {
                options.keyAttack.setDown(true);
                startAttack();
            }
            case "release" -> {
                options.keyAttack.setDown(false);
                destroying = null;
            }
            case "sneak", "stand" -> connection.serverPlayer().setShiftKeyDown(words[0].equals("sneak"));
            case "pick" -> {
                if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                    var state = level.getBlockState(hit.getBlockPos());
                    var stack = state.getBlock().cloneItemStack(level, hit.getBlockPos(), state);
                    connection.serverPlayer().setItemInHand(InteractionHand.MAIN_HAND, stack);
                    System.out.println("[hand] " + stack);
                }
            }
            case "view" -> {
                thirdPerson = !thirdPerson;
                System.out.println("[view] " + (thirdPerson ? "third person" : "first person"));
            }
            case "render" -> net.minecraft.client.renderer.LevelRenderer.renderFrame(this, thirdPerson);
            case "options" -> gui.setScreen(new net.minecraft.client.gui.screens.options.OptionsScreen(null, options));
            case "click" -> gui.click(line.substring(line.indexOf(' ') + 1).strip());
            case "resize" -> window.resize(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            case "close" -> gui.close();
            default -> {
                return false;
            }
        }
        return true;
    }
}

package bribelor.client;

import bribelor.Chopping;
import bribelor.CutLogBlock;
import bribelor.BribelorConfig;
import bribelor.BribelorMod;
import bribelor.BribelorSounds;
import bribelor.Trees;
import bribelor.net.ChopPayloads;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Client-side chopping: which swings are playing, plus a local guess at contact that
 * times the chop sound and sends the hit to the server.
 */
public final class ChopClient {

    /**
     * One chop. {@code cycle} is how many ticks this swing lasts.
     */
    static final class Swing {
        final long start;
        final int cycle;
        boolean hit = true;
        boolean landed;
        final @Nullable BlockPos target;

        Swing(long start, int cycle, @Nullable BlockPos target) {
            this.start = start;
            this.cycle = cycle;
            this.target = target;
        }
    }

    private static final Map<Integer, Swing> SWINGS = new HashMap<>();
    private static long clock;
    /**
     * Starts far in the past so sinceBite reads about 5 seconds before any hit has landed.
     */
    static long lastBite = -100L;

    private ChopClient() {}

    /**
     * Attacking a tree with an axe starts a chop swing instead of vanilla block breaking.
     */
    public static InteractionResult attackBlock(Player player, Level level, InteractionHand hand, BlockPos pos, Direction face) {
        if (!level.isClientSide() || !BribelorConfig.enabled || player.isSpectator()) return InteractionResult.PASS;

        // Without the server side of the mod a chop could never resolve, so mine normally.
        if (!ClientPlayNetworking.canSend(ChopPayloads.Hit.TYPE)) return InteractionResult.PASS;

        if (!Chopping.isAxe(player.getMainHandItem())) return InteractionResult.PASS;
        if (BribelorConfig.sneakMines && player.isShiftKeyDown()) return InteractionResult.PASS;
        if (!Trees.looksLikeTree(level, pos)) return InteractionResult.PASS;

        if (!(player instanceof LocalPlayer local)) return InteractionResult.PASS;
        // A swing already playing is left alone, so holding attack does not restart it every tick.
        if (!SWINGS.containsKey(local.getId())) start(local, pos);
        // FAIL cancels vanilla block breaking.
        return InteractionResult.FAIL;
    }

    private static void start(LocalPlayer local, BlockPos pos) {
        int cycle = cycleTicks(local);
        SWINGS.put(local.getId(), new Swing(clock, cycle, pos));
        if (ClientPlayNetworking.canSend(ChopPayloads.Swing.TYPE))
            ClientPlayNetworking.send(new ChopPayloads.Swing(pos));
    }

    /**
     * Length of one full chopping cycle in ticks.
     */
    private static int cycleTicks(Player owner) {
        // Fixed at 16 ticks; the swish at tick 6 and the landing at tick 8 assume this length.
        return Chopping.CYCLE;
    }

    /**
     * Another entity's swing reported by the server; our own is already playing locally.
     */
    static void seen(ChopPayloads.SwingSeen swing) {
        Minecraft mc = Minecraft.getInstance();
        // Our own swing is started locally, so the echo from the server is ignored to avoid
        // restarting it.
        if (mc.player != null && swing.entity() == mc.player.getId()) return;
        SWINGS.put(swing.entity(), new Swing(clock, swing.cycle(), null));
    }

    static void tick(Minecraft mc) {
        if (mc.isPaused()) return; // the swing clock stops while paused
        clock++;

        LocalPlayer self = mc.player;
        var it = SWINGS.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            Swing swing = entry.getValue();
            long elapsed = clock - swing.start;
            boolean mine = self != null && entry.getKey() == self.getId();

            // Switching away from the axe ends our own swing.
            if (mine && !Chopping.isAxe(self.getMainHandItem())) {
                it.remove();
                continue;
            }

            // The swish plays once, on the one tick when elapsed equals 6.
            if (mine && elapsed == 6) {
                mc.getSoundManager().play(new SimpleSoundInstance(
                    BribelorSounds.SWISH, SoundSource.PLAYERS, 0.35f, 0.9f + (float) Math.random() * 0.2f,
                    SoundInstance.createUnseededRandom(), self.getX(), self.getEyeY(), self.getZ()));
            }

            // Contact is checked once per swing, at tick 8, which is half of the 16-tick cycle and
            // so matches IMPACT at 0.50.
            if (mine && !swing.landed && elapsed >= Chopping.IMPACT) {
                swing.landed = true;
                land(mc, self, swing);
            }

            // Removed when the cycle ends, which lets the check below start the next swing on the
            // same tick.
            if (elapsed >= swing.cycle) it.remove();
        }

        // Holding attack on a tree starts the next swing once the previous one ends.
        if (self == null || mc.level == null) { SWINGS.clear(); return; }
        if (!SWINGS.containsKey(self.getId()) && BribelorConfig.enabled
            && mc.gui.screen() == null && mc.options.keyAttack.isDown()
            && !self.isSpectator() && ClientPlayNetworking.canSend(ChopPayloads.Hit.TYPE)
            && Chopping.isAxe(self.getMainHandItem())
            && !(BribelorConfig.sneakMines && self.isShiftKeyDown())
            && mc.hitResult instanceof BlockHitResult hit
            && hit.getType() == HitResult.Type.BLOCK
            && Trees.looksLikeTree(mc.level, hit.getBlockPos())) {
            start(self, hit.getBlockPos());
        }
    }

    private static void land(Minecraft mc, LocalPlayer self, Swing swing) {
        Vec3 eye = self.getEyePosition();
        Vec3 end = eye.add(self.getLookAngle().scale(self.blockInteractionRange()));
        BlockHitResult hit = mc.level.clip(new ClipContext(
            eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, self));

        // A ray that misses or ends on something that does not look like a tree marks the swing as
        // a miss, which drives the follow-through animation.
        if (hit.getType() != HitResult.Type.BLOCK || !Trees.looksLikeTree(mc.level, hit.getBlockPos())) {
            swing.hit = false;
            return;
        }

        swing.hit = true;
        lastBite = clock;

        // Play the chop where the blade lands and tell the server about hits on logs.
        BlockPos pos = hit.getBlockPos();
        Vec3 at = hit.getLocation();
        BlockState state = mc.level.getBlockState(pos);

        float pitch = 0.9f + (float) Math.random() * 0.2f;
        mc.getSoundManager().play(new SimpleSoundInstance(
            BribelorSounds.CHOP, SoundSource.PLAYERS, 1f, pitch,
            SoundInstance.createUnseededRandom(), at.x, at.y, at.z));

        // Only logs are reported to the server; other tree blocks still get the chop sound.
        if (state.getBlock() instanceof CutLogBlock || Trees.naturalLog(state))
            if (ClientPlayNetworking.canSend(ChopPayloads.Hit.TYPE))
                ClientPlayNetworking.send(new ChopPayloads.Hit(pos, at.x, at.y, at.z));
    }

    /**
     * -1 when not animating, otherwise the swing's progress from 0 to 1.
     */
    static float progress(Entity entity, float partialTick) {
        if (BribelorMod.debugPose >= 0 && entity instanceof Avatar)
            return BribelorMod.debugPose;
        Swing s = SWINGS.get(entity.getId());
        if (s == null) return -1;
        float p = (clock - s.start + partialTick) / s.cycle;
        // The last frame reports -1 so the pose snaps back once the cycle ends; a start after the
        // clock is clamped to 0.
        return p >= 1 ? -1 : Math.max(0, p);
    }

    /** Whether the drawn swing connected; a miss drives the follow-through instead of contact. */
    static boolean hit(Entity entity) {
        if (BribelorMod.debugPose >= 0) return !BribelorMod.debugMiss;
        Swing s = SWINGS.get(entity.getId());
        // Without a swing, or before the blow has landed, it counts as a hit.
        return s == null || s.hit || !s.landed;
    }

    /** Seconds since the last predicted bite. */
    static float sinceBite(float partialTick) {
        // 20 ticks per second.
        return (clock - lastBite + partialTick) / 20f;
    }

    static void reset() {
        SWINGS.clear();
    }
}

// Stand-in for the game's ServerLevel: the server's world; says what players would see and hear, and tracks who sees which entity.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;

import org.jspecify.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final GameRules gameRules = new GameRules();
    private final Map<Integer, Set<ServerPlayer>> trackers = new HashMap<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    @Override
    public List<ServerPlayer> players() {
        var out = new ArrayList<ServerPlayer>();
        for (var e : entities.values()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public int sendParticles(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        server.print(String.format(Locale.ROOT, "[particles] %s x%d at (%.2f, %.2f, %.2f)", options, count, x, y, z));
        // Returns the count asked for, while the game's sendParticles returns how many players it
        // sent them to.
        return count;
    }

    @Override
    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        server.print(String.format(Locale.ROOT, "[sound] %s at (%.2f, %.2f, %.2f) volume %.2f pitch %.2f%s", sound, x, y, z, volume, pitch,
            except instanceof ServerPlayer p ? " (not to " + p.getScoreboardName() + ")" : ""));
    }

    /** A broken block: its destroy particles and break sound. */
    @Override
    public void levelEvent(@Nullable Entity except, int type, BlockPos pos, int data) {
        // Only block destruction is shown here, while the game forwards every level event to
        // nearby players' clients, which make the particles and sound.
        if (type != LevelEvent.PARTICLES_DESTROY_BLOCK) return;
        var state = Block.stateById(data);
        server.print("[particles] destroy " + state + " at " + pos.toShortString() + (except instanceof ServerPlayer p ? " (not to " + p.getScoreboardName() + ")" : ""));
        var sound = state.getSoundType();
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound.getBreakSound(), SoundSource.BLOCKS, (sound.getVolume() + 1) / 2, sound.getPitch() * 0.8f);
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
        for (var p : players()) if (p.link != null) p.link.blockChanged(pos.immutable());
    }

    @Override
    protected void entityAdded(Entity entity) {
        if (!(entity instanceof ServerPlayer)) server.print("[entity+] " + entity.describe());
    }

    @Override
    public void entityRemoved(Entity entity) {
        super.entityRemoved(entity);
        for (var p : trackers.getOrDefault(entity.getId(), Set.of())) if (p.link != null) p.link.remove(entity.getId());
        trackers.remove(entity.getId());
        if (!(entity instanceof ServerPlayer)) server.print("[entity-] " + entity.describe());
    }

    public Collection<ServerPlayer> trackers(Entity entity) {
        return List.copyOf(trackers.getOrDefault(entity.getId(), Set.of()));
    }

    @Override
    public void tick() {
        super.tick();
        updateTracking();
    }

    /** A player sees an entity within its type's tracking range, at most the view distance of ten chunks of 16 blocks, counted across; its client is sent the entity first. */
    public void updateTracking() {
        for (var e : entities()) {
            if (e.isRemoved()) continue;
            var seen = trackers.computeIfAbsent(e.getId(), id -> new LinkedHashSet<>());
            double range = Math.min(e.getType().clientTrackingRange(), 10) * 16;
            for (var p : players()) {
                if (p == e) continue;
                double dx = p.getX() - e.getX(), dz = p.getZ() - e.getZ();
                // The range test is a square on the larger axis distance, while the game's
                // tracking uses the round horizontal distance.
                boolean near = Math.max(Math.abs(dx), Math.abs(dz)) <= range;
                if (near && seen.add(p)) {
                    if (p.link != null) p.link.spawn(e);
                    EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(e, p);
                } else if (!near && seen.remove(p) && p.link != null) {
                    p.link.remove(e.getId());
                }
            }
        }
    }
}

// Stand-in for the game's ClientLevel: the client's mirror of the server's level, with light, tints and particles.
package net.minecraft.client.multiplayer;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.fabric.api.blockgetter.v2.FabricBlockGetter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;

import org.jspecify.annotations.Nullable;

public class ClientLevel extends Level implements BlockAndTintGetter, FabricBlockGetter {
    private static final int TORCH_LIGHT = 14;
    private final Map<String, Integer> particles = new TreeMap<>();

    public ClientLevel() {
        super(true);
    }

    /** The client re-draws a block when told; the frame reads the level as it stands, so nothing is kept. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
    }

    /** Sounds come to the client from the server; the client's own are played through its sound manager. */
    @Override
    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** A block broken here: its destroy particles come from its model's particle material. */
    @Override
    public void levelEvent(@Nullable Entity except, int type, BlockPos pos, int data) {
        if (type != LevelEvent.PARTICLES_DESTROY_BLOCK) return;
        var state = Block.stateById(data);
        var model = Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state);
        System.out.println("[particles] destroy " + model.particleMaterial(this, pos, state).sprite() + " at " + pos.toShortString() + " (client)");
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        particles.merge(String.valueOf(options.getType()), 1, Integer::sum);
    }

    /** The particles added since the last call, by kind, as one line; null when there were none. */
    public @Nullable String takeParticles() {
        if (particles.isEmpty()) return null;
        var line = new StringBuilder("[particles] client:");
        particles.forEach((kind, n) -> line.append(String.format(Locale.ROOT, " %s x%d", kind, n)));
        particles.clear();
        return line.toString();
    }

    @Override
    public int getHeight() {
        return MAX_Y - MIN_Y + 1;
    }

    @Override
    public LevelLightEngine getLightEngine() {
        return this::getBrightness;
    }

    /** Sky light is full under open sky and none under an opaque block; block light falls off from torches. */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            var at = new BlockPos.MutableBlockPos();
            for (int y = pos.getY() + 1; y <= MAX_Y; y++)
                if (getBlockState(at.set(pos.getX(), y, pos.getZ())).isSolidRender()) return 0;
            return 15;
        }
        int light = 0;
        for (var e : blocks.entrySet()) {
            if (e.getValue().getBlock() != Blocks.TORCH) continue;
            long p = e.getKey();
            int d = Math.abs(BlockPos.getX(p) - pos.getX()) + Math.abs(BlockPos.getY(p) - pos.getY()) + Math.abs(BlockPos.getZ(p) - pos.getZ());
            light = Math.max(light, TORCH_LIGHT - d);
        }
        return light;
    }

    @Override
    public int getRawBrightness(BlockPos pos, int scatter) {
        return Math.max(getBrightness(LightLayer.SKY, pos) - scatter, getBrightness(LightLayer.BLOCK, pos));
    }

    @Override
    public CardinalLighting cardinalLighting() {
        return CardinalLighting.DEFAULT;
    }

    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        return resolver.getColor(pos.getX(), pos.getZ());
    }
}

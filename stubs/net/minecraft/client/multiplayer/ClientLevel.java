// Stand-in for the game's ClientLevel: the client's mirror of the server's level.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.blockgetter.v2.FabricBlockGetter;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;

import org.jspecify.annotations.Nullable;

public class ClientLevel extends Level implements BlockAndTintGetter, FabricBlockGetter {
    public ClientLevel() {
        super(true);
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
    }

    @Override
    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public void levelEvent(@Nullable Entity except, int type, BlockPos pos, int data) {
    }

    @Override
    public int getHeight() {
        return MAX_Y - MIN_Y + 1;
    }

    @Override
    public LevelLightEngine getLightEngine() {
        return this::getBrightness;
    }

    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return 15;
    }

    @Override
    public int getRawBrightness(BlockPos pos, int scatter) {
        return Math.max(0, getBrightness(LightLayer.SKY, pos) - scatter);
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

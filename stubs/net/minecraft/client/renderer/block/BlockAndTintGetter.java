// Stand-in for the game's BlockAndTintGetter: a block getter with light and tints, read by block models.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.lighting.LevelLightEngine;

public interface BlockAndTintGetter extends BlockGetter {
    int getHeight();

    int getMinY();

    LevelLightEngine getLightEngine();

    int getBrightness(LightLayer layer, BlockPos pos);

    int getRawBrightness(BlockPos pos, int scatter);

    CardinalLighting cardinalLighting();

    int getBlockTint(BlockPos pos, ColorResolver resolver);
}

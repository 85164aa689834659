// Stand-in for the game's LevelLightEngine: light values of a level; EMPTY has none.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;

public interface LevelLightEngine {
    LevelLightEngine EMPTY = (layer, pos) -> 0;

    int getLayerListener(LightLayer layer, BlockPos pos);
}

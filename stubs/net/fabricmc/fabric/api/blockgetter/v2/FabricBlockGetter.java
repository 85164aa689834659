// Stand-in for Fabric API's FabricBlockGetter: reads the render data a block entity hands its model.
package net.fabricmc.fabric.api.blockgetter.v2;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

import org.jspecify.annotations.Nullable;

public interface FabricBlockGetter {
    default @Nullable Object getBlockEntityRenderData(BlockPos pos) {
        return ((BlockGetter) this).getBlockEntity(pos) instanceof RenderDataBlockEntity data ? data.getRenderData() : null;
    }
}

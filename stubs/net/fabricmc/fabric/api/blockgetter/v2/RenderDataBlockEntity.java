// Stand-in for Fabric API's RenderDataBlockEntity: a block entity that hands data to its block's model.
package net.fabricmc.fabric.api.blockgetter.v2;

import org.jspecify.annotations.Nullable;

public interface RenderDataBlockEntity {
    @Nullable Object getRenderData();
}

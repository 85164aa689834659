// Stand-in for the game's BakedQuad: four corners with packed UVs, a face, a tint index and a sprite.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

public record BakedQuad(Vector3fc[] positions, long[] packedUVs, Direction direction, int tintIndex,
                        @Nullable TextureAtlasSprite sprite, MaterialInfo materialInfo) {
    public Vector3fc position(int corner) {
        return positions[corner];
    }

    public long packedUV(int corner) {
        return packedUVs[corner];
    }

    public record MaterialInfo(ChunkSectionLayer layer, int lightEmission) {
    }
}

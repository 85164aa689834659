// Stand-in for the game's ChunkSectionLayer: the layers block quads are sorted into.
package net.minecraft.client.renderer.chunk;

public enum ChunkSectionLayer {
    SOLID, CUTOUT, TRANSLUCENT
}

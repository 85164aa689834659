// Stand-in for the game's TextureAtlas: block textures packed as 16x16 tiles into one 1024x1024 atlas.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureAtlas {
    public static final Identifier LOCATION_BLOCKS = Identifier.withDefaultNamespace("textures/atlas/blocks.png");
    private static final int SIZE = 1024, TILE = 16, PER_ROW = SIZE / TILE;

    private final Map<Identifier, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    /** The sprite of a texture, given the next free tile the first time it is asked for. */
    public TextureAtlasSprite getSprite(Identifier name) {
        return sprites.computeIfAbsent(name, n -> {
            int i = sprites.size();
            if (i >= PER_ROW * PER_ROW) throw new IllegalStateException("Block atlas full at " + n);
            return new TextureAtlasSprite(n, i % PER_ROW * TILE, i / PER_ROW * TILE, TILE, SIZE);
        });
    }
}

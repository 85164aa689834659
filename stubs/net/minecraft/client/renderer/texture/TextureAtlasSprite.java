// Stand-in for the game's TextureAtlasSprite: one texture's area of the atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final Identifier name;
    private final float u0, v0, u1, v1;

    public TextureAtlasSprite(Identifier name, int x, int y, int size, int atlasSize) {
        this.name = name;
        u0 = (float) x / atlasSize;
        v0 = (float) y / atlasSize;
        u1 = (float) (x + size) / atlasSize;
        v1 = (float) (y + size) / atlasSize;
    }

    /** The texture's id, e.g. minecraft:block/oak_log. */
    public Identifier name() {
        return name;
    }

    /** Atlas u of a fraction 0..1 across the sprite. */
    public float getU(float f) {
        return u0 + (u1 - u0) * f;
    }

    public float getV(float f) {
        return v0 + (v1 - v0) * f;
    }

    @Override
    public String toString() {
        return name.toString();
    }
}

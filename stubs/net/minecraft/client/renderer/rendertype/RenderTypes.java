// Stand-in for the game's RenderTypes: the render types entities and moving blocks are drawn with.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;

/**
 * Each entity method builds a new record on every call, whereas the game caches one render type
 * per texture.
 */
public final class RenderTypes {
    private static final RenderType SOLID_MOVING = new RenderType("solid_moving_block", TextureAtlas.LOCATION_BLOCKS);
    private static final RenderType CUTOUT_MOVING = new RenderType("cutout_moving_block", TextureAtlas.LOCATION_BLOCKS);
    private static final RenderType TRANSLUCENT_MOVING = new RenderType("translucent_moving_block", TextureAtlas.LOCATION_BLOCKS);

    private RenderTypes() {
    }

    public static RenderType entityCutout(Identifier texture) {
        return new RenderType("entity_cutout", texture);
    }

    public static RenderType entitySolid(Identifier texture) {
        return new RenderType("entity_solid", texture);
    }

    public static RenderType entityCutoutNoCull(Identifier texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType itemEntityTranslucentCull(Identifier texture) {
        return new RenderType("item_entity_translucent_cull", texture);
    }

    public static RenderType solidMovingBlock() {
        return SOLID_MOVING;
    }

    public static RenderType cutoutMovingBlock() {
        return CUTOUT_MOVING;
    }

    public static RenderType translucentMovingBlock() {
        return TRANSLUCENT_MOVING;
    }
}

// Stand-in for the game's EntityRenderDispatcher. (Contract placeholder, filled in by the entity render part.)
package net.minecraft.client.renderer.entity;

public class EntityRenderDispatcher {
}

// Stand-in for the game's BlockStateModelSet. (Contract placeholder, filled in by the render part.)
package net.minecraft.client.renderer.block;

public class BlockStateModelSet {
}

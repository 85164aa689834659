// Stand-in for the game's BlockColors. (Contract placeholder, filled in by the render part.)
package net.minecraft.client.color.block;

public class BlockColors {
}

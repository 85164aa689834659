// Stand-in for the game's GameRenderer. (Contract placeholder, filled in by the entity render part.)
package net.minecraft.client.renderer;

public class GameRenderer {
}

// Stand-in for the game's ColorResolver: the colour of grass, foliage or water at a place.
package net.minecraft.world.level;

@FunctionalInterface
public interface ColorResolver {
    int getColor(double x, double z);
}

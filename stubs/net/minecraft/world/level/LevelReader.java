// Stand-in for the game's LevelReader: a block getter with a build height.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
    int getMinY();

    int getMaxY();
}

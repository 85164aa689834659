// Stand-in for the game's NumericTag: the common type of the number tags.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
}

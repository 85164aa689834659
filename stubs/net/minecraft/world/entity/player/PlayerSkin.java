// Stand-in for the game's PlayerSkin: the textures a player is drawn with.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Texture body) {
    public static final PlayerSkin DEFAULT = new PlayerSkin(new Texture(Identifier.withDefaultNamespace("entity/player/wide/steve")));

    public record Texture(Identifier texturePath) {
    }
}

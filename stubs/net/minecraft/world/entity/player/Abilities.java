// Stand-in for the game's Abilities: what a player's game mode lets them do.
package net.minecraft.world.entity.player;

public final class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
}

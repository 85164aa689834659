// Stand-in for the game's Options. (Contract placeholder, filled in by the GUI part.)
package net.minecraft.client;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack");
}

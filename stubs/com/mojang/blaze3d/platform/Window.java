// Stand-in for the game's Window. (Contract placeholder, filled in by the GUI part.)
package com.mojang.blaze3d.platform;

public class Window {
    public Window(int width, int height) {
    }
}

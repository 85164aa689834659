// Stand-in for the game's Window: its size in pixels and the GUI-scaled size screens are laid out at.
package com.mojang.blaze3d.platform;

import net.minecraft.client.Minecraft;

public class Window {
    private static final int GUI_SCALE = 2;
    private int width, height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getGuiScaledWidth() {
        return (width + GUI_SCALE - 1) / GUI_SCALE;
    }

    public int getGuiScaledHeight() {
        return (height + GUI_SCALE - 1) / GUI_SCALE;
    }

    /** Resizes to the given GUI-scaled size; an open screen is laid out again. */
    public void resize(int guiWidth, int guiHeight) {
        width = guiWidth * GUI_SCALE;
        height = guiHeight * GUI_SCALE;
        var mc = Minecraft.getInstance();
        if (mc != null) mc.gui.resized();
    }
}

// Stand-in for the game's Gui. (Contract placeholder, filled in by the GUI part.)
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class Gui {
    public Gui(Minecraft minecraft) {
    }

    public Object screen() {
        return null;
    }
}

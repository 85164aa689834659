// Stand-in for the game's QuadInstance: the per-corner colour and light of one quad as placed in the world.
package com.mojang.blaze3d.vertex;

public class QuadInstance {
    private final int[] colors = new int[4];
    private final int[] lights = new int[4];

    public void set(int corner, int color, int light) {
        colors[corner] = color;
        lights[corner] = light;
    }

    public int getColor(int corner) {
        return colors[corner];
    }

    /** The corner's packed light with its block light raised to at least the quad's own emission. */
    public int getLightCoordsWithEmission(int corner, int emission) {
        int light = lights[corner];
        return light & 0xFFFF0000 | Math.max(light & 0xFFFF, emission << 4);
    }
}

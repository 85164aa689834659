// Stand-in for Fabric API's Renderer: the active renderer, here only a maker of meshes.
package net.fabricmc.fabric.api.client.renderer.v1;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableMesh;

public final class Renderer {
    private static final Renderer INSTANCE = new Renderer();

    private Renderer() {
    }

    public static Renderer get() {
        return INSTANCE;
    }

    public MutableMesh mutableMesh() {
        return new MutableMesh();
    }
}

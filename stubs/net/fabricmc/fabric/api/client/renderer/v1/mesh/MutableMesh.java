// Stand-in for Fabric API's MutableMesh: a growable buffer of quads written through its emitter.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class MutableMesh {
    private final List<QuadView> quads = new ArrayList<>();
    private final QuadEmitter emitter = new QuadEmitter(quads::add);

    public QuadEmitter emitter() {
        return emitter;
    }

    public void clear() {
        quads.clear();
    }

    public void forEach(Consumer<QuadView> action) {
        quads.forEach(action);
    }
}

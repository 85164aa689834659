// Stand-in for Fabric API's ModelLoadingPlugin: mods hook into model baking through it.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

@FunctionalInterface
public interface ModelLoadingPlugin {
    /** Every registered plugin, initialized anew each time the models are baked. */
    List<ModelLoadingPlugin> REGISTERED = new ArrayList<>();

    static void register(ModelLoadingPlugin plugin) {
        REGISTERED.add(plugin);
    }

    void initialize(Context context);

    interface Context {
        Registrar<ModelModifier.AfterBakeBlock> modifyBlockModelAfterBake();
    }

    /** Takes callbacks in a named phase. */
    @FunctionalInterface
    interface Registrar<T> {
        void register(Identifier phase, T callback);
    }
}

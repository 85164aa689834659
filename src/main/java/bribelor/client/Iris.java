package bribelor.client;

import java.lang.reflect.Method;

/** Checks through reflection whether an Iris shader pack is in use; false when the Iris API
 *  is not available. */
final class Iris {
    private Iris() {}

    private static Method inUse;
    private static Object api;
    private static boolean tried;

    /**
     * The lookup runs only once, even when it fails. Later calls reuse the cached result or the
     * cached absence.
     */
    private static synchronized void init() {
        if (tried) return;
        tried = true;
        try {
            Class<?> irisApi = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            api = irisApi.getMethod("getInstance").invoke(null);
            inUse = irisApi.getMethod("isShaderPackInUse");
        } catch (ReflectiveOperationException | LinkageError e) {
            api = null; // Iris missing or its API incompatible
        }
    }

    static boolean active() {
        init();
        if (api == null || inUse == null) return false;
        try {
            return (boolean) inUse.invoke(api);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}

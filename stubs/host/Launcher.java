// Stand-in for Fabric Loader's launcher: loads the game and the mods through a class loader of its own and starts the game's main.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        run(args, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    /** Runs the game on the given input lines, printing to out; returns when the input ends or the game stops. */
    public static void run(String[] args, BufferedReader in, PrintStream out) throws Exception {
        var oldOut = System.out;
        var oldLoader = Thread.currentThread().getContextClassLoader();
        System.setOut(out);
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.levelInBrackets", "true");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        try {
            var transformer = KnotMixinService.transformer(!List.of(args).contains("--server"));
            var loader = new GameClassLoader(Launcher.class.getClassLoader(), transformer);
            Thread.currentThread().setContextClassLoader(loader);
            // Unlike Fabric Loader, which starts the client and the server each through its own
            // main class, this stub starts both through a run method of net.minecraft.server.Main
            // that also takes the input lines, and --server only picks the mixin side.
            Class.forName("net.minecraft.server.Main", true, loader)
                .getMethod("run", String[].class, BufferedReader.class).invoke(null, args, in);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception cause) throw cause;
            throw e;
        } finally {
            out.flush();
            System.setOut(oldOut);
            Thread.currentThread().setContextClassLoader(oldLoader);
        }
    }

    /** Reads the game's and the mods' classes from the class path itself, so each start gets its own copy, woven by the mixins. */
    static final class GameClassLoader extends ClassLoader {
        private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.asm.", "com.google.", "host.", "org.junit.", "org.opentest4j."};

        static {
            registerAsParallelCapable();
        }

        private final IMixinTransformer transformer;

        GameClassLoader(ClassLoader parent, IMixinTransformer transformer) {
            super("game", parent);
            this.transformer = transformer;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            for (var prefix : PARENT_FIRST) if (name.startsWith(prefix)) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                var found = findLoadedClass(name);
                if (found == null) found = findClass(name);
                if (resolve) resolveClass(found);
                return found;
            }
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            byte[] bytes;
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                bytes = in.readAllBytes();
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
            bytes = transformer.transformClassBytes(name, name, bytes);
            return defineClass(name, bytes, 0, bytes.length);
        }
    }
}

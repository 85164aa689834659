// Stands in for Fabric Loader's Mixin service for the Knot class loader: starts the Mixin library, gives it the configs and class bytes.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.google.gson.JsonParser;

import org.jspecify.annotations.Nullable;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

public final class KnotMixinService extends MixinServiceAbstract
    implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
    private static final Map<IPropertyKey, Object> PROPERTIES = Collections.synchronizedMap(new HashMap<>());
    private static final Set<String> CONFIGS = new HashSet<>();
    private static @Nullable IMixinTransformer transformer;
    private @Nullable IConsumer<Phase> phases;

    private record Key(String name) implements IPropertyKey {
    }

    /**
     * Starts the library once per JVM, adds the mods' configs for this side not added yet and returns the one transformer.
     * The library keeps one side per JVM, but each start here picks its own, so it is set again;
     * a config reads the side once, when first used.
     */
    static synchronized IMixinTransformer transformer(boolean client) throws IOException, ReflectiveOperationException {
        if (transformer == null) {
            System.setProperty("mixin.service", KnotMixinService.class.getName());
            MixinBootstrap.init();
        }
        var side = client ? Side.CLIENT : Side.SERVER;
        var env = MixinEnvironment.getDefaultEnvironment();
        if (env.setSide(side).getSide() != side) {
            var field = MixinEnvironment.class.getDeclaredField("side");
            field.setAccessible(true);
            field.set(env, side);
        }
        var loader = KnotMixinService.class.getClassLoader();
        for (var url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                var mixins = new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("mixins");
                if (mixins == null) continue;
                for (var entry : mixins) {
                    var object = entry.isJsonObject() ? entry.getAsJsonObject() : null;
                    var config = object != null ? object.get("config").getAsString() : entry.getAsString();
                    var environment = object != null && object.has("environment") ? object.get("environment").getAsString() : "*";
                    boolean here = environment.equals("*") || environment.equals(client ? "client" : "server");
                    if (here && CONFIGS.add(config)) Mixins.addConfiguration(config);
                }
            }
        }
        if (transformer == null) {
            var service = (KnotMixinService) MixinService.getService();
            Objects.requireNonNull(service.phases, "phases not wired").accept(Phase.DEFAULT);
            transformer = service.getInternal(IMixinTransformerFactory.class).createTransformer();
        }
        return transformer;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void wire(Phase phase, IConsumer<Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        phases = phaseConsumer;
    }

    @Override
    protected ILogger createLogger(String name) {
        return new LoggerAdapterConsole(name);
    }

    @Override public String getName() { return "Knot (stand-in)"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public @Nullable ITransformerProvider getTransformerProvider() { return null; }
    @Override public @Nullable IClassTracker getClassTracker() { return null; }
    @Override public @Nullable IMixinAuditTrail getAuditTrail() { return null; }
    /**
     * Returns no agents, where Fabric Loader's Knot service lists Mixin's default platform agent.
     */
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override @SuppressWarnings("deprecation") public URL[] getClassPath() { return new URL[0]; }

    @Override
    public @Nullable InputStream getResourceAsStream(String name) {
        return KnotMixinService.class.getClassLoader().getResourceAsStream(name);
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return findClass(name, true);
    }

    /** Classes the library asks for come from the running game's loader. */
    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        // Uses the thread's context class loader; Fabric Loader's service asks its launcher for
        // the target class loader instead.
        return Class.forName(name, initialize, Thread.currentThread().getContextClassLoader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, KnotMixinService.class.getClassLoader());
    }

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    /** The untransformed class straight from the class path. */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        // runTransformers is ignored; Fabric Loader hands it to its launcher, which gives
        // transformed bytes when it is set.
        try (var in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            var node = new ClassNode();
            new ClassReader(in).accept(node, readerFlags);
            return node;
        }
    }

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @Override public void setProperty(IPropertyKey key, Object value) { PROPERTIES.put(key, value); }
    @Override @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key) { return (T) PROPERTIES.get(key); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) {
        return (T) PROPERTIES.getOrDefault(key, defaultValue);
    }

    @Override
    public String getPropertyString(IPropertyKey key, String defaultValue) {
        var value = PROPERTIES.get(key);
        return value != null ? value.toString() : defaultValue;
    }
}

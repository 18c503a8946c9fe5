// Stand-in for the mod loader's class loading: defines every game class itself, passed through
// Mixin's transformer, with the mixin configs that the mods' metadata declares. Works when created
// by Launcher and as the system class loader (-Djava.system.class.loader=host.GameClassLoader).
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class GameClassLoader extends ClassLoader {
    /** Loaded by the parent: the JDK, Mixin and its libraries, and this loader's own classes. */
    private static final List<String> SHARED = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.", "org.w3c.",
            "org.xml.", "org.spongepowered.", "org.objectweb.asm.", "com.google.", "com.electronwill.",
            "host.GameClassLoader", "host.MixinService", "host.GlobalProperties", "host.Launcher");

    static GameClassLoader instance;
    private IMixinTransformer transformer;

    public GameClassLoader(ClassLoader parent) {
        super(parent);
        instance = this;
    }

    /** The mod metadata file that the game loads. */
    public static Path metadata() throws Exception {
        return Path.of(GameClassLoader.class.getResource("/META-INF/neoforge.mods.toml").toURI());
    }

    public static Config readMetadata(Path file) {
        return TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR);
    }

    /** The mixin configs named by the metadata's [[mixins]] entries. */
    public static List<String> mixinConfigs(Config metadata) {
        List<Config> mixins = metadata.getOrElse("mixins", List.of());
        return mixins.stream().map(entry -> entry.<String>get("config")).toList();
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Names outside SHARED are not delegated to the parent, unlike the JDK ClassLoader's
        // parent-first delegation: their bytes are read from the parent's resources and defined
        // here after Mixin's transformer.
        if (SHARED.stream().anyMatch(name::startsWith)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes = classBytes(name);
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                bytes = transformer().transformClassBytes(name, name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            return loaded;
        }
    }

    byte[] classBytes(String name) throws ClassNotFoundException {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    private synchronized IMixinTransformer transformer() throws ClassNotFoundException {
        if (transformer == null) {
            try {
                MixinBootstrap.init();
                mixinConfigs(readMetadata(metadata())).forEach(Mixins::addConfiguration);
                // The side is always CLIENT here, whereas a mod loader sets it from the
                // distribution it runs.
                MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
                Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
                gotoPhase.setAccessible(true);
                gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
                gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
                transformer = MixinService.transformerFactory.createTransformer();
            } catch (Exception e) {
                throw new ClassNotFoundException("Mixin could not start", e);
            }
        }
        return transformer;
    }
}

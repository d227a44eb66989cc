// The stand-in loader (not NeoForge's): as a Java agent it boots the real Mixin and applies the
// mixin configs named in each mod's META-INF/neoforge.mods.toml to classes as they load; then
// loadMods constructs each mod's @Mod class and registers its client @EventBusSubscriber classes
// on the game bus, found by reading the mod's class files, so no mixin class is ever loaded.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.nukateam.chassis_core.client.events.PlayerEvents;

import java.io.Reader;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.neoforge.common.NeoForge;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    private Launcher() {}

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        // The side is fixed to client here, while NeoForge sets it from the dist the game runs on.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (URL toml : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
            for (Config mixins : read(toml).<List<Config>>getOrElse("mixins", List.of())) {
                Mixins.addConfiguration(mixins.get("config"));
            }
        }
        IMixinTransformer transformer = MixinService.enterDefaultPhase();
        ClassLoader app = ClassLoader.getSystemClassLoader();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                if (loader != app || name == null || name.startsWith("org/spongepowered/")
                        || name.startsWith("org/objectweb/asm/")) return null;
                try {
                    String className = name.replace('/', '.');
                    return transformer.transformClassBytes(className, className, bytes);
                } catch (Throwable t) {
                    // The JVM drops whatever a transformer throws.
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    /** The chassis mod's own subscriber is registered last, so it gets each event after the mods. */
    public static void loadMods() throws Exception {
        // Mods are handled in classpath order here, not sorted by their declared dependencies as
        // NeoForge sorts them.
        for (URL toml : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
            List<Config> mods = read(toml).get("mods");
            // Only the first [[mods]] entry of each file is loaded here, whereas NeoForge loads
            // every entry.
            String modId = mods.get(0).get("modId");
            List<String> modClasses = new ArrayList<>();
            List<String> subscribers = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root(toml))) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    ClassNode node = new ClassNode();
                    new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                    String name = node.name.replace('/', '.');
                    for (AnnotationNode annotation : node.visibleAnnotations == null
                            ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                        if (annotation.desc.equals(MOD) && modId.equals(value(annotation, "value", null))) {
                            modClasses.add(name);
                        } else if (annotation.desc.equals(SUBSCRIBER) && forClient(annotation)
                                && modId.equals(value(annotation, "modid", modId))) {
                            subscribers.add(name);
                        }
                    }
                }
            }
            // Only a no-argument constructor is used here, whereas NeoForge can also pass the
            // mod's event bus, container or dist. A throwing constructor ends loadMods at once,
            // while NeoForge gathers such errors for its loading-error screen.
            for (String modClass : modClasses) Class.forName(modClass).getDeclaredConstructor().newInstance();
            for (String subscriber : subscribers) NeoForge.EVENT_BUS.register(Class.forName(subscriber));
        }
        NeoForge.EVENT_BUS.register(PlayerEvents.class);
    }

    private static Config read(URL toml) throws Exception {
        try (Reader in = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            return new TomlParser().parse(in);
        }
    }

    private static Path root(URL toml) throws Exception {
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException alreadyOpen) {
                // opened for an earlier look
            }
        }
        return Path.of(uri).getParent().getParent();
    }

    private static Object value(AnnotationNode annotation, String key, Object absent) {
        List<Object> values = annotation.values == null ? List.of() : annotation.values;
        for (int i = 0; i < values.size(); i += 2) {
            if (key.equals(values.get(i))) return values.get(i + 1);
        }
        return absent;
    }

    /** No sides named means both. */
    private static boolean forClient(AnnotationNode subscriber) {
        for (Object side : (List<?>) value(subscriber, "value", List.<Object>of(new String[] {"", "CLIENT"}))) {
            if ("CLIENT".equals(((String[]) side)[1])) return true;
        }
        return false;
    }
}

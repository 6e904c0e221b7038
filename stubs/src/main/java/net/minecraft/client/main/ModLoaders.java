// Stand-in for the mod loaders' start-up: Fabric Loader's entrypoints and NeoForge/FML's @Mod construction and lifecycle events.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

final class ModLoaders {
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";

    private ModLoaders() {
    }

    /** Runs every fabric.mod.json's client entrypoints; returns the last modmenu entrypoint, or null. */
    static ModMenuApi startFabric(Path gameDir) throws Exception {
        new FabricLoader(gameDir);
        ModMenuApi modMenu = null;
        for (URL url : Collections.list(ModLoaders.class.getClassLoader().getResources("fabric.mod.json"))) {
            JsonObject entrypoints;
            try (InputStream input = url.openStream()) {
                entrypoints = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("entrypoints");
            }
            // Only the client entrypoints run here; Fabric Loader runs each mod's main entrypoints
            // before them on a client.
            for (Object entrypoint : entrypoints(entrypoints, "client")) {
                ((ClientModInitializer) entrypoint).onInitializeClient();
            }
            for (Object entrypoint : entrypoints(entrypoints, "modmenu")) {
                modMenu = (ModMenuApi) entrypoint;
            }
        }
        return modMenu;
    }

    private static List<Object> entrypoints(JsonObject entrypoints, String key) throws Exception {
        List<Object> created = new ArrayList<>();
        if (entrypoints != null && entrypoints.has(key)) {
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                // Each value is taken as a class built by its no-argument constructor, whereas
                // Fabric's default adapter also accepts a Class::member reference, which
                // Class.forName fails on here.
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                created.add(Class.forName(name, true, ModLoaders.class.getClassLoader()).getDeclaredConstructor().newInstance());
            }
        }
        return created;
    }

    /**
     * Builds each @Mod class found in the class path's folders with the mod bus and its container,
     * then posts the sound-event registration and client setup, and runs the enqueued work.
     * Returns the last mod's container, or null.
     */
    static ModContainer startNeoForge(Path gameDir) throws Exception {
        FMLPaths.setup(gameDir);
        // All mods share this one bus, unlike NeoForge, which gives each mod its own mod event
        // bus.
        IEventBus bus = BusBuilder.builder().build();
        ModContainer container = null;
        for (String mod : findMods()) {
            container = new ModContainer();
            Constructor<?> constructor = Class.forName(mod, true, ModLoaders.class.getClassLoader()).getConstructors()[0];
            Object[] arguments = new Object[constructor.getParameterCount()];
            for (int i = 0; i < arguments.length; i++) {
                Class<?> type = constructor.getParameterTypes()[i];
                arguments[i] = type == IEventBus.class ? bus : type == ModContainer.class ? container : null;
            }
            constructor.newInstance(arguments);
        }
        // Only the sound-event registry gets a RegisterEvent here; NeoForge posts one for every
        // registry.
        bus.post(new RegisterEvent(BuiltInRegistries.SOUND_EVENT));
        FMLClientSetupEvent setup = bus.post(new FMLClientSetupEvent());
        setup.runEnqueuedWork();
        return container;
    }

    /** The name of each class carrying @Mod, read with ASM without loading the classes. */
    private static List<String> findMods() throws IOException {
        List<String> mods = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!Files.isDirectory(Path.of(entry))) continue;
            try (Stream<Path> files = Files.walk(Path.of(entry))) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                        private String name;

                        @Override
                        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                            this.name = name.replace('/', '.');
                        }

                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            if (descriptor.equals(MOD_ANNOTATION)) mods.add(name);
                            return null;
                        }
                    }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                }
            }
        }
        return mods;
    }
}

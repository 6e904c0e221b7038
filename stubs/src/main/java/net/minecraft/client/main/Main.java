// Stand-in for the game's launcher (as Fabric's Knot or FML start it): boots Mixin, then runs the client through the transforming class loader.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        String loader = Client.option(args, "--loader", 1, "fabric")[0];
        if (!loader.equals("fabric") && !loader.equals("neoforge")) {
            System.err.println("error: --loader must be fabric or neoforge, not " + loader);
            System.exit(2);
        }
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(Path.of(entry).toUri().toURL());
        }
        GameClassLoader classLoader = new GameClassLoader(urls.toArray(URL[]::new));
        MixinBootService.classLoader = classLoader;
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : mixinConfigs(loader)) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        Thread.currentThread().setContextClassLoader(classLoader);
        classLoader.loadClass("net.minecraft.client.main.Client").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** The Mixin configs that the loader's mod metadata names: fabric.mod.json "mixins", or neoforge.mods.toml [[mixins]]. */
    private static List<String> mixinConfigs(String loader) throws IOException {
        List<String> configs = new ArrayList<>();
        String metadata = loader.equals("fabric") ? "fabric.mod.json" : "META-INF/neoforge.mods.toml";
        for (URL url : Collections.list(Main.class.getClassLoader().getResources(metadata))) {
            try (InputStream input = url.openStream()) {
                if (loader.equals("fabric")) {
                    var mixins = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("mixins");
                    for (JsonElement mixin : mixins == null ? List.<JsonElement>of() : mixins.asList()) {
                        // Fabric also reads an entry's "environment" field and skips configs meant
                        // for the other side; this reads only "config", so every entry is added.
                        configs.add(mixin.isJsonObject() ? mixin.getAsJsonObject().get("config").getAsString() : mixin.getAsString());
                    }
                } else {
                    String toml = new String(input.readAllBytes(), StandardCharsets.UTF_8);
                    // Only a config key directly after the [[mixins]] header matches, whereas
                    // NeoForge parses the TOML and accepts the keys in any order.
                    Matcher matcher = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"").matcher(toml);
                    while (matcher.find()) {
                        configs.add(matcher.group(1));
                    }
                }
            }
        }
        return configs;
    }
}

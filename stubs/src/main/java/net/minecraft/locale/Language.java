// Stand-in for Minecraft's language table: the loaded assets/*/lang/en_us.json files.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class Language {
    private static Map<String, String> table = Map.of();

    private Language() {
    }

    /** Reads every pack's en_us.json, later packs overriding earlier ones. */
    public static void load(ResourceManager resources) {
        Map<String, String> loaded = new HashMap<>();
        // Only en_us files are read; Minecraft loads en_us and then lays the selected language
        // over it.
        for (List<Resource> stack : resources.listResourceStacks("lang", id -> id.getPath().equals("lang/en_us.json")).values()) {
            for (Resource resource : stack) {
                try (Reader reader = resource.openAsReader()) {
                    loaded.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        table = Map.copyOf(loaded);
    }

    public static String get(String key) {
        return table.get(key);
    }
}

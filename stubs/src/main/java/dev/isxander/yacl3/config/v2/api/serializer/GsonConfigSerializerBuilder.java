// Stand-in for YACL's Gson serializer: every @SerialEntry field, written with Gson and read leniently.
package dev.isxander.yacl3.config.v2.api.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import dev.isxander.yacl3.config.v2.api.ConfigClassHandler;
import dev.isxander.yacl3.config.v2.api.SerialEntry;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.slf4j.LoggerFactory;

public final class GsonConfigSerializerBuilder<T> {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final ConfigClassHandler<T> handler;
    private Path path;

    private GsonConfigSerializerBuilder(ConfigClassHandler<T> handler) {
        this.handler = handler;
    }

    public static <T> GsonConfigSerializerBuilder<T> create(ConfigClassHandler<T> handler) {
        return new GsonConfigSerializerBuilder<>(handler);
    }

    public GsonConfigSerializerBuilder<T> setPath(Path path) {
        this.path = path;
        return this;
    }

    /** Plain JSON is valid JSON5 and reading is lenient either way, so nothing changes. */
    public GsonConfigSerializerBuilder<T> setJson5(boolean json5) {
        // The flag is ignored, so the file is always written as plain pretty-printed JSON; YACL's
        // own builder switches to JSON5 output when it is set.
        return this;
    }

    public ConfigSerializer<T> build() {
        Path file = path;
        List<Field> fields = Arrays.stream(handler.configClass().getDeclaredFields())
                .filter(field -> field.isAnnotationPresent(SerialEntry.class) && !Modifier.isStatic(field.getModifiers()))
                .toList();
        return new ConfigSerializer<>() {
            /** A field missing from the file keeps its value; a file that cannot be parsed is left alone. */
            @Override
            public boolean load() {
                if (!Files.exists(file)) return false;
                try (Reader reader = Files.newBufferedReader(file)) {
                    // JsonParser reads leniently: comments, unquoted keys and single quotes are taken.
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Field field : fields) {
                        JsonElement value = json.get(field.getName());
                        if (value != null) field.set(handler.instance(), GSON.fromJson(value, field.getGenericType()));
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                } catch (JsonParseException | IllegalStateException e) {
                    LoggerFactory.getLogger("yacl").error("Failed to read config {}, keeping defaults", file, e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }

            @Override
            public void save() {
                JsonObject json = new JsonObject();
                try {
                    for (Field field : fields) {
                        json.add(field.getName(), GSON.toJsonTree(field.get(handler.instance()), field.getGenericType()));
                    }
                    Files.createDirectories(file.toAbsolutePath().getParent());
                    Files.writeString(file, GSON.toJson(json) + "\n");
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}

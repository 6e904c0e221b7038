// Stand-in for YACL's Gson serializer: every @SerialEntry field, written with Gson and read leniently.
package dev.isxander.yacl3.config.v2.api.serializer;

import dev.isxander.yacl3.config.v2.api.ConfigClassHandler;

import java.nio.file.Path;

public final class GsonConfigSerializerBuilder<T> {
    private final ConfigClassHandler<T> handler;
    private Path path;
    private boolean json5;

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

    public GsonConfigSerializerBuilder<T> setJson5(boolean json5) {
        this.json5 = json5;
        return this;
    }

    public ConfigSerializer<T> build() {
        throw new UnsupportedOperationException("serializer not written yet");
    }
}

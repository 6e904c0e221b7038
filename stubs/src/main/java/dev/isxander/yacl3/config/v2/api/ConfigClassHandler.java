// Stand-in for YACL's config class handler: one instance of the config class, loaded, saved and turned into a GUI.
package dev.isxander.yacl3.config.v2.api;

import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.config.v2.api.serializer.ConfigSerializer;

import java.util.function.Function;

import net.minecraft.resources.Identifier;

public final class ConfigClassHandler<T> {
    private final Class<T> configClass;
    private final Identifier id;
    private final ConfigSerializer<T> serializer;
    private final T instance;

    private ConfigClassHandler(Builder<T> builder) {
        this.configClass = builder.configClass;
        this.id = builder.id;
        this.instance = newInstance();
        this.serializer = builder.serializer.apply(this);
    }

    public static <T> Builder<T> createBuilder(Class<T> configClass) {
        return new Builder<>(configClass);
    }

    public Identifier id() {
        return id;
    }

    public Class<T> configClass() {
        return configClass;
    }

    public T instance() {
        return instance;
    }

    /** A fresh instance holding the defaults of the config class. */
    public T newInstance() {
        try {
            return configClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Config class needs a no-argument constructor", e);
        }
    }

    /** Reads the stored config; with nothing stored, saves the defaults. */
    public boolean load() {
        if (serializer.load()) return true;
        serializer.save();
        return false;
    }

    public void save() {
        serializer.save();
    }

    public YetAnotherConfigLib generateGui() {
        throw new UnsupportedOperationException("config GUI generation not written yet");
    }

    public static final class Builder<T> {
        private final Class<T> configClass;
        private Identifier id;
        private Function<ConfigClassHandler<T>, ConfigSerializer<T>> serializer;

        private Builder(Class<T> configClass) {
            this.configClass = configClass;
        }

        public Builder<T> id(Identifier id) {
            this.id = id;
            return this;
        }

        public Builder<T> serializer(Function<ConfigClassHandler<T>, ConfigSerializer<T>> serializer) {
            this.serializer = serializer;
            return this;
        }

        public ConfigClassHandler<T> build() {
            return new ConfigClassHandler<>(this);
        }
    }
}

// Stand-in for YACL's config class handler: one instance of the config class, loaded, saved and turned into a GUI.
package dev.isxander.yacl3.config.v2.api;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.Controller;
import dev.isxander.yacl3.api.controller.ControllerBuilder;
import dev.isxander.yacl3.api.controller.CyclingListControllerBuilder;
import dev.isxander.yacl3.config.v2.api.autogen.AutoGen;
import dev.isxander.yacl3.config.v2.api.autogen.EnumCycler;
import dev.isxander.yacl3.config.v2.api.autogen.FloatSlider;
import dev.isxander.yacl3.config.v2.api.autogen.IntSlider;
import dev.isxander.yacl3.config.v2.api.serializer.ConfigSerializer;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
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

    /**
     * One category per @AutoGen category in field order, each holding its fields' options in its root
     * group. An option is named yacl3.config.<id>.<field>, bound to the instance's field and defaults
     * to a fresh instance's value.
     */
    public YetAnotherConfigLib generateGui() {
        String prefix = "yacl3.config." + id + ".";
        T defaults = newInstance();
        Map<String, ConfigCategory.Builder> categories = new LinkedHashMap<>();
        for (Field field : configClass.getDeclaredFields()) {
            AutoGen autoGen = field.getAnnotation(AutoGen.class);
            if (autoGen == null) continue;
            // Each option lands in its category's root group because this stub's AutoGen carries
            // only a category. YACL's AutoGen also takes a group name and puts the option in that
            // named group.
            categories.computeIfAbsent(autoGen.category(), category -> ConfigCategory.createBuilder()
                    .name(Component.translatable(prefix + "category." + category)))
                    .option(generateOption(field, prefix + field.getName(), defaults));
        }
        YetAnotherConfigLib.Builder gui = YetAnotherConfigLib.createBuilder()
                .title(Component.translatable(prefix + "title"))
                .save(this::save);
        categories.values().forEach(category -> gui.category(category.build()));
        return gui.build();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Option<?> generateOption(Field field, String key, T defaults) {
        if (field.isAnnotationPresent(dev.isxander.yacl3.config.v2.api.autogen.Boolean.class)) {
            return boundOption(field, key, defaults, BooleanControllerBuilder::create);
        }
        IntSlider ints = field.getAnnotation(IntSlider.class);
        if (ints != null) {
            return this.<Integer>boundOption(field, key, defaults,
                    option -> () -> slider(Integer::valueOf, ints.min(), ints.max(), ints.step(), String::valueOf));
        }
        FloatSlider floats = field.getAnnotation(FloatSlider.class);
        if (floats != null) {
            return this.<Float>boundOption(field, key, defaults, option -> () -> slider(Float::valueOf,
                    floats.min(), floats.max(), floats.step(), value -> String.format(Locale.ROOT, floats.format(), value)));
        }
        if (field.isAnnotationPresent(EnumCycler.class)) {
            Class<? extends Enum> type = (Class<? extends Enum>) field.getType();
            return this.<Enum>boundOption(field, key, defaults, option -> CyclingListControllerBuilder.create(option)
                    .values(List.of(type.getEnumConstants()))
                    .valueFormatter(value -> Component.translatableWithFallback(
                            "yacl3.config.enum." + type.getSimpleName() + "." + value.name().toLowerCase(Locale.ROOT), value.name())));
        }
        // This stub handles only its Boolean, IntSlider, FloatSlider and EnumCycler annotations
        // and throws for any other field. YACL's autogen offers more controllers, such as TickBox
        // and StringField.
        throw new IllegalStateException("No controller annotation on " + field);
    }

    @SuppressWarnings("unchecked")
    private <V> Option<V> boundOption(Field field, String key, T defaults, Function<Option<V>, ControllerBuilder<V>> controller) {
        return Option.<V>createBuilder()
                .name(Component.translatable(key))
                .description(OptionDescription.createBuilder().text(Component.translatable(key + ".desc")).build())
                .binding((V) read(field, defaults), () -> (V) read(field, instance), value -> {
                    try {
                        field.set(instance, value);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                })
                .controller(controller)
                .build();
    }

    private static Object read(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes only values from min to max that lie a whole number of steps above min. */
    private static <N extends Number> Controller<N> slider(Function<String, N> parse, double min, double max, double step,
            Function<N, String> format) {
        return new Controller<>() {
            @Override
            public N parse(String text) {
                N value = parse.apply(text);
                double number = value.doubleValue();
                if (!(number >= min && number <= max)) {
                    throw new IllegalArgumentException(text + " is outside " + plain(min) + ".." + plain(max));
                }
                double steps = (number - min) / step;
                if (Math.abs(steps - Math.rint(steps)) > 1e-6) {
                    throw new IllegalArgumentException(text + " is not a step of " + plain(step) + " from " + plain(min));
                }
                return value;
            }

            @Override
            public Component format(N value) {
                return Component.literal(format.apply(value));
            }
        };
    }

    private static String plain(double number) {
        return number == Math.rint(number) ? String.valueOf((long) number) : String.valueOf(number);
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

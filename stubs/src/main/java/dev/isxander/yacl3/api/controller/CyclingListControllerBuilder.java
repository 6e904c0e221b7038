// Stand-in for YACL's cycling-list controller: the value is one of a fixed list.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class CyclingListControllerBuilder<T> implements ControllerBuilder<T> {
    private List<? extends T> values = List.of();
    private ValueFormatter<T> formatter = value -> Component.literal(String.valueOf(value));

    private CyclingListControllerBuilder() {
    }

    /**
     * Here the option is ignored; YACL's controller keeps a reference to its option.
     */
    public static <T> CyclingListControllerBuilder<T> create(Option<T> option) {
        return new CyclingListControllerBuilder<>();
    }

    public CyclingListControllerBuilder<T> values(List<? extends T> values) {
        this.values = List.copyOf(values);
        return this;
    }

    public CyclingListControllerBuilder<T> valueFormatter(ValueFormatter<T> formatter) {
        this.formatter = formatter;
        return this;
    }

    @Override
    public Controller<T> build() {
        List<? extends T> choices = values;
        ValueFormatter<T> shown = formatter;
        return new Controller<>() {
            @Override
            public T parse(String text) {
                for (T value : choices) {
                    if (String.valueOf(value).equals(text)) return value;
                }
                throw new IllegalArgumentException("not one of " + choices);
            }

            @Override
            public Component format(T value) {
                return shown.format(value);
            }
        };
    }
}

// Stand-in for YACL's option: a pending value bound to a config field, with listeners and availability.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.Controller;
import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public final class Option<T> {
    private final Component name;
    private final OptionDescription description;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final Controller<T> controller;
    private final List<OptionEventListener<T>> eventListeners = new ArrayList<>();
    private final List<BiConsumer<Option<T>, T>> listeners = new ArrayList<>();
    private T pendingValue;
    private boolean available = true;

    private Option(Builder<T> builder) {
        this.name = builder.name;
        this.description = builder.description;
        this.getter = builder.getter;
        this.setter = builder.setter;
        this.controller = builder.controller.apply(this).build();
        this.pendingValue = getter.get();
    }

    public static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    public Component name() {
        return name;
    }

    public OptionDescription description() {
        return description;
    }

    public Controller<T> controller() {
        return controller;
    }

    public T pendingValue() {
        return pendingValue;
    }

    /** Sets the pending value; a change fires the state-change events, then the value listeners. */
    public void requestSet(T value) {
        if (Objects.equals(pendingValue, value)) return;
        pendingValue = value;
        for (OptionEventListener<T> listener : List.copyOf(eventListeners)) {
            listener.onEvent(this, OptionEventListener.Event.STATE_CHANGE);
        }
        for (BiConsumer<Option<T>, T> listener : List.copyOf(listeners)) {
            listener.accept(this, pendingValue);
        }
    }

    public boolean available() {
        return available;
    }

    public void setAvailable(boolean available) {
        if (this.available == available) return;
        this.available = available;
        for (OptionEventListener<T> listener : List.copyOf(eventListeners)) {
            listener.onEvent(this, OptionEventListener.Event.AVAILABILITY_CHANGE);
        }
    }

    public void addEventListener(OptionEventListener<T> listener) {
        eventListeners.add(listener);
    }

    public void addListener(BiConsumer<Option<T>, T> listener) {
        listeners.add(listener);
    }

    /** True when the pending value differs from the bound field. */
    public boolean changed() {
        return !Objects.equals(getter.get(), pendingValue);
    }

    /** Writes the pending value through the binding. */
    public void applyValue() {
        setter.accept(pendingValue);
    }

    public static final class Builder<T> {
        private Component name = Component.literal("");
        private OptionDescription description = OptionDescription.createBuilder().build();
        private Supplier<T> getter;
        private Consumer<T> setter;
        private Function<Option<T>, ControllerBuilder<T>> controller;

        public Builder<T> name(Component name) {
            this.name = name;
            return this;
        }

        public Builder<T> description(OptionDescription description) {
            this.description = description;
            return this;
        }

        /**
         * Here defaultValue is dropped, so an option has no value to reset to; YACL's binding
         * keeps it for reset-to-default.
         */
        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Option<T> build() {
            return new Option<>(this);
        }
    }
}

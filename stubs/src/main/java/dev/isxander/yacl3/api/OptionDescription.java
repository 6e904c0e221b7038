// Stand-in for YACL's option description.
package dev.isxander.yacl3.api;

import java.util.List;

import net.minecraft.network.chat.Component;

public record OptionDescription(List<Component> text) {
    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final java.util.ArrayList<Component> text = new java.util.ArrayList<>();

        public Builder text(Component... lines) {
            text.addAll(List.of(lines));
            return this;
        }

        public OptionDescription build() {
            return new OptionDescription(List.copyOf(text));
        }
    }
}

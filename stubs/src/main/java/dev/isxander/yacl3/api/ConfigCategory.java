// Stand-in for YACL's config category: a root group of options, then named groups.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;

public record ConfigCategory(Component name, Component tooltip, List<OptionGroup> groups) {
    public static Builder createBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * A category built without a name gets an empty name in this stub, while YACL refuses to
         * build a category whose name was never set.
         */
        private Component name = Component.literal("");
        private Component tooltip = Component.literal("");
        private final List<Option<?>> rootOptions = new ArrayList<>();
        private final List<OptionGroup> groups = new ArrayList<>();

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder tooltip(Component tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Builder option(Option<?> option) {
            rootOptions.add(option);
            return this;
        }

        public Builder options(Collection<? extends Option<?>> options) {
            rootOptions.addAll(options);
            return this;
        }

        public Builder group(OptionGroup group) {
            groups.add(group);
            return this;
        }

        public ConfigCategory build() {
            List<OptionGroup> all = new ArrayList<>();
            all.add(new OptionGroup(Component.literal(""), List.copyOf(rootOptions), true));
            all.addAll(groups);
            return new ConfigCategory(name, tooltip, List.copyOf(all));
        }
    }
}

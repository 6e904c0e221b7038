// Stand-in for YACL's option group; the root group holds a category's loose options.
package dev.isxander.yacl3.api;

import java.util.List;

import net.minecraft.network.chat.Component;

public record OptionGroup(Component name, List<Option<?>> options, boolean isRoot) {
}

// Stand-in for YACL's option controller: how a value is shown and which values it takes.
package dev.isxander.yacl3.api.controller;

import net.minecraft.network.chat.Component;

public interface Controller<T> {
    /** The value for the typed text, or an exception naming why it is refused. */
    T parse(String text);

    Component format(T value);
}

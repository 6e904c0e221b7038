// Stand-in for YACL's controller builder.
package dev.isxander.yacl3.api.controller;

@FunctionalInterface
public interface ControllerBuilder<T> {
    Controller<T> build();
}

// Stand-in for YACL's config serializer.
package dev.isxander.yacl3.config.v2.api.serializer;

public interface ConfigSerializer<T> {
    /** Reads the stored config into the handler's instance; false when there was nothing to read. */
    boolean load();

    void save();
}

// Stand-in for NeoForge/FML's mod container: holds the mod's extension points.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class ModContainer {
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public <T> void registerExtensionPoint(Class<T> type, T extension) {
        extensionPoints.put(type, extension);
    }

    public <T> Optional<T> getExtensionPoint(Class<T> type) {
        return Optional.ofNullable(type.cast(extensionPoints.get(type)));
    }
}

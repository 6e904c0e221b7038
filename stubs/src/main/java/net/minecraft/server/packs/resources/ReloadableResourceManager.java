// Stand-in for Minecraft's reloadable resource manager: the class path's assets (pack
// "mod_resources") then each added pack folder, later packs on top.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public final class ReloadableResourceManager implements ResourceManager {
    private record Pack(String id, Path assets) {
    }

    private final List<Pack> packs = new ArrayList<>();
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    /** Adds every assets folder on the class loader's path as the pack "mod_resources". */
    public ReloadableResourceManager(ClassLoader classLoader) {
        try {
            for (URL url : Collections.list(classLoader.getResources("assets"))) {
                Path assets;
                try {
                    assets = Path.of(url.toURI());
                } catch (FileSystemNotFoundException e) {
                    assets = FileSystems.newFileSystem(url.toURI(), Map.of()).provider().getPath(url.toURI());
                }
                packs.add(new Pack("mod_resources", assets));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a resource-pack folder (holding assets/) on top of the others. */
    public void addPack(Path folder) {
        packs.add(new Pack("file/" + folder.getFileName(), folder.resolve("assets")));
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** Runs every listener in registration order, as a resource reload does. */
    public void reload() {
        for (PreparableReloadListener listener : List.copyOf(listeners)) {
            // Each listener runs synchronously to the end before the next starts, whereas
            // Minecraft's reload runs the listeners' preparation in parallel and waits on a
            // barrier before applying.
            listener.reload(this);
        }
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        List<Resource> stack = getResourceStack(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.getLast());
    }

    @Override
    public List<Resource> getResourceStack(Identifier id) {
        List<Resource> stack = new ArrayList<>();
        for (Pack pack : packs) {
            Path file = pack.assets().resolve(id.getNamespace()).resolve(id.getPath());
            if (Files.isRegularFile(file)) {
                stack.add(new Resource(pack.id(), file));
            }
        }
        return stack;
    }

    @Override
    public Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter) {
        Map<Identifier, List<Resource>> found = new TreeMap<>();
        for (Pack pack : packs) {
            if (!Files.isDirectory(pack.assets())) continue;
            try (Stream<Path> namespaces = Files.list(pack.assets())) {
                for (Path namespace : namespaces.toList()) {
                    Path folder = namespace.resolve(path);
                    if (!Files.isDirectory(folder)) continue;
                    try (Stream<Path> files = Files.walk(folder)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String relative = namespace.relativize(file).toString().replace('\\', '/');
                            // A folder or file name outside the identifier rules throws here and
                            // stops the listing, whereas Minecraft's folder packs skip such names
                            // with a warning.
                            Identifier id = Identifier.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""), relative);
                            if (filter.test(id)) {
                                found.computeIfAbsent(id, key -> new ArrayList<>()).add(new Resource(pack.id(), file));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}

// Stand-in for Minecraft's resource manager: assets looked up across the loaded packs.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    /** The copy from the top-most pack that has the file. */
    Optional<Resource> getResource(Identifier id);

    /** Every pack's copy of the file, bottom pack first. */
    List<Resource> getResourceStack(Identifier id);

    /** Files below assets/NAMESPACE/PATH in any pack, each with its copies bottom pack first. */
    Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter);
}

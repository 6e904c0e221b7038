// Stand-in for Minecraft's synchronous resource reload listener.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager resources);

    /**
     * Runs at once, no preparation barrier.
     */
    @Override
    default void reload(ResourceManager resources) {
        onResourceManagerReload(resources);
    }
}

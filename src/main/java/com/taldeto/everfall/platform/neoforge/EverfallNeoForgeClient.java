/*
 * Client-only start-up: it prepares the client runtime with the loader's config directory, then
 * registers a factory so the mod list can open this mod's config screen.
 */
package com.taldeto.everfall.platform.neoforge;

import com.taldeto.everfall.mc.ClientRuntime;
import com.taldeto.everfall.mc.ConfigScreenFactory;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class EverfallNeoForgeClient {
    private EverfallNeoForgeClient() {
    }

    public static void initialize(ModContainer modContainer) {
        ClientRuntime.initialize(FMLPaths.CONFIGDIR.get());
        // The factory ignores the container argument and passes only the parent screen on to
        // ConfigScreenFactory.
        modContainer.registerExtensionPoint(
                IConfigScreenFactory.class,
                (container, parent) -> ConfigScreenFactory.create(parent));
    }
}

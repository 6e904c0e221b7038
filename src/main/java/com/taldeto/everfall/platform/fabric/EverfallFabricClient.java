/*
 * Fabric client entry point that registers the mod's sound events and then starts the client
 * runtime with Fabric's config directory.
 */
package com.taldeto.everfall.platform.fabric;

import com.taldeto.everfall.mc.ClientRuntime;
import com.taldeto.everfall.mc.compat.SoundEventRegistrar;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class EverfallFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Sound events are registered first, before the runtime is initialised.
        SoundEventRegistrar.registerFabric();
        ClientRuntime.initialize(FabricLoader.getInstance().getConfigDir());
    }
}

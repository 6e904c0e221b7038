/*
 * Hooks the mod into NeoForge's mod event bus. During registration it adds one sound event for
 * each path from ProfileSoundEvents under the everfall namespace. During client setup it starts
 * the client-side code.
 */
package com.taldeto.everfall.platform.neoforge;

import com.taldeto.everfall.mc.ProfileSoundEvents;
import com.taldeto.everfall.mc.compat.Ids;

import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

@Mod("everfall")
public final class EverfallNeoForge {
    public EverfallNeoForge(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(EverfallNeoForge::registerSounds);
        // enqueueWork defers the client initialization to the main thread, so it does not run on a
        // parallel loading worker.
        modEventBus.addListener((FMLClientSetupEvent event) -> event.enqueueWork(() -> EverfallNeoForgeClient.initialize(modContainer)));
    }

    private static void registerSounds(RegisterEvent event) {
        event.register(Registries.SOUND_EVENT, helper -> {
            for (String path : ProfileSoundEvents.paths()) {
                // Each path gets the mod namespace prepended, so a path "alert" becomes the id
                // "everfall:alert".
                helper.register(Ids.parse("everfall:" + path), ProfileSoundEvents.create(path));
            }
        });
    }
}

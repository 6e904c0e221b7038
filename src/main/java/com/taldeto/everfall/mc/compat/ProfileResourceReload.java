/*
 * Hooks profile reloading into the client's resource manager at most once. It registers
 * ProfileResources.reload as a reload listener and then runs it at once, so profiles are loaded
 * without waiting for the next resource reload.
 */
package com.taldeto.everfall.mc.compat;

import com.taldeto.everfall.mc.ProfileResources;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public final class ProfileResourceReload {
    private static boolean installed;

    private ProfileResourceReload() {
    }

    public static void install() {
        if (installed) return;
        var resources = Minecraft.getInstance().getResourceManager();
        // If the manager is not reloadable, nothing is registered and installed stays false, so a
        // later install call tries again.
        if (resources instanceof ReloadableResourceManager manager) {
            manager.registerReloadListener((ResourceManagerReloadListener) ProfileResources::reload);
            installed = true;
            ProfileResources.reload(manager);
        }
    }
}

/*
 * Reports whether the client's fullscreen option is currently enabled.
 */
package com.taldeto.everfall.mc.compat;

import net.minecraft.client.Minecraft;

public final class WindowMode {
    private WindowMode() {
    }

    public static boolean isFullscreen() {
        return Minecraft.getInstance().options.fullscreen().get();
    }
}

/*
 * Returns the screen the client GUI is showing at the moment.
 */
package com.taldeto.everfall.mc.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ActiveScreen {
    private ActiveScreen() {
    }

    public static Screen current() {
        return Minecraft.getInstance().gui.screen();
    }
}

package com.taldeto.everfall.mc.compat;

import net.minecraft.client.gui.navigation.ScreenRectangle;

/** Exposes the active GUI scissor through Mixin interface injection. */
public interface ScissorAccess {
    /**
     * Supplied by a mixin. The prefixed name keeps it from clashing with vanilla members.
     */
    ScreenRectangle everfall$scissor();
}

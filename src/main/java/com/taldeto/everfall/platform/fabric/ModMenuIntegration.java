/*
 * Hooks into Mod Menu so its config entry opens the mod's own configuration screen, built from the
 * parent screen that Mod Menu passes in.
 */
package com.taldeto.everfall.platform.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // ConfigScreenFactory is Mod Menu's single-method screen factory.
        return parent -> com.taldeto.everfall.mc.ConfigScreenFactory.create(parent);
    }
}

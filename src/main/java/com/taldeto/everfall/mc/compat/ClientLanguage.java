package com.taldeto.everfall.mc.compat;

import net.minecraft.client.Minecraft;

public final class ClientLanguage {
    private ClientLanguage() {
    }

    /** The language code chosen in the game's options, e.g. "en_us". */
    public static String selected() {
        return Minecraft.getInstance().options.languageCode;
    }
}

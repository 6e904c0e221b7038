/*
 * Adds a line to the debug screen, under an "Everfall" category, that shows the client runtime's
 * current particle count. The line is allowed even when reduced debug info is on.
 */
package com.taldeto.everfall.mc.compat;

import com.taldeto.everfall.mc.ClientRuntime;

import dev.isxander.yacl3.api.ConfigCategory;

import net.minecraft.client.gui.components.debug.DebugEntryCategory;
import net.minecraft.client.gui.components.debug.DebugScreenDisplayer;
import net.minecraft.client.gui.components.debug.DebugScreenEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public final class DebugParticleCount implements DebugScreenEntry {
    private static final DebugEntryCategory CATEGORY =
            new DebugEntryCategory(Component.literal("Everfall"), 2.0f);

    public static void renderMenu(Object container) {}

    public static void addLegacyOption(ConfigCategory.Builder category) {}

    @Override
    public void display(DebugScreenDisplayer displayer, Level level, LevelChunk clientChunk, LevelChunk serverChunk) {
        int count = ClientRuntime.particleCount();
        // A negative count adds no line.
        if (count >= 0) {
            // The count is passed as the argument of the "everfall.debug.particles" translation.
            displayer.addLine(Component.translatable("everfall.debug.particles", count).getString());
        }
    }

    @Override
    public boolean isAllowed(boolean reducedDebugInfo) {
        return true;
    }

    @Override
    public DebugEntryCategory category() {
        return CATEGORY;
    }
}

// Stand-in for Minecraft's debug-screen entry category.
package net.minecraft.client.gui.components.debug;

import net.minecraft.network.chat.Component;

public record DebugEntryCategory(Component label, float sortKey) {
}

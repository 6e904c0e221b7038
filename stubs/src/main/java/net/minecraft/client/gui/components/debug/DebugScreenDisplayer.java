// Stand-in for Minecraft's debug-screen line sink.
package net.minecraft.client.gui.components.debug;

public interface DebugScreenDisplayer {
    void addLine(String line);
}

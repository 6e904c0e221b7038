// Stand-in for Minecraft's text-label widget base.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's label base, whose constructor also takes the Font to draw with, this one
 * takes none.
 */
public abstract class AbstractStringWidget extends AbstractWidget {
    protected AbstractStringWidget(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }
}

// Stand-in for Minecraft's container widget: a scrolling list that scissors its children.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractContainerWidget extends AbstractWidget {
    protected AbstractContainerWidget(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }
}

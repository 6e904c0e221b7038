// Stand-in for Minecraft's text label widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractStringWidget {
    public StringWidget(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Override
    protected void renderWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Width and height are ignored here, whereas Minecraft's label uses them to align its
        // text.
        graphics.drawString(message.getString(), getX(), getY(), 0xFFFFFFFF);
    }
}

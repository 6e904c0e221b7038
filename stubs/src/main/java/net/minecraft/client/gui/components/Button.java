// Stand-in for Minecraft's button: a framed box with its label centred.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's button, this one has no press action, so clicks do nothing, and it is drawn
 * with filled boxes rather than sprites.
 */
public class Button extends AbstractWidget {
    public Button(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Override
    protected void renderWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        boolean hovered = mouseX >= getX() && mouseY >= getY() && mouseX < getX() + getWidth() && mouseY < getY() + getHeight();
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), hovered ? 0xFFFFFFFF : 0xFF000000);
        graphics.fill(getX() + 1, getY() + 1, getX() + getWidth() - 1, getY() + getHeight() - 1, 0xFF6F6F6F);
        String text = message.getString();
        graphics.drawString(text, getX() + (getWidth() - GuiGraphicsExtractor.textWidth(text)) / 2, getY() + (getHeight() - 8) / 2, 0xFFFFFFFF);
    }
}

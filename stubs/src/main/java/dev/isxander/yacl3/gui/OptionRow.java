// Stand-in for YACL's option row: one option shown as "name: value", greyed out while unavailable.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.Option;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class OptionRow extends AbstractWidget {
    private final Option<?> option;

    OptionRow(int width, Option<?> option) {
        super(0, 0, width, 20, option.name());
        this.option = option;
    }

    @Override
    public Component getMessage() {
        return Component.literal(option.name().getString() + ": " + formatted(option).getString());
    }

    @Override
    protected void renderWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), option.available() ? 0xFF404040 : 0xFF202020);
        graphics.drawString(getMessage().getString(), getX() + 6, getY() + 6, option.available() ? 0xFFFFFFFF : 0xFF808080);
    }

    private static <T> Component formatted(Option<T> option) {
        return option.controller().format(option.pendingValue());
    }
}

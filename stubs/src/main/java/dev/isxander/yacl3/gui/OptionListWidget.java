// Stand-in for YACL's option list: one row per option, scissored to the list's area.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractContainerWidget;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class OptionListWidget extends AbstractContainerWidget {
    private static final int ROW_HEIGHT = 20;
    private static final int ROW_GAP = 4;

    private final List<OptionRow> rows = new ArrayList<>();

    public OptionListWidget(int x, int y, int width, int height, YetAnotherConfigLib config) {
        super(x, y, width, height, config.title());
        for (ConfigCategory category : config.categories()) {
            for (Option<?> option : YACLScreen.options(category)) {
                rows.add(new OptionRow(x + 5, y + ROW_GAP + rows.size() * (ROW_HEIGHT + ROW_GAP), width - 10, option));
            }
        }
    }

    /** Rows below the list's bottom are cut off by the scissor. */
    @Override
    protected void renderWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0x80000000);
        graphics.enableScissor(getX(), getY(), getX() + getWidth(), getY() + getHeight());
        for (OptionRow row : rows) {
            row.render(graphics, mouseX, mouseY, partialTick);
        }
        graphics.disableScissor();
    }

    /** A row showing "name: value", greyed out while its option is unavailable. */
    public static class OptionRow extends AbstractWidget {
        private final Option<?> option;

        OptionRow(int x, int y, int width, Option<?> option) {
            super(x, y, width, ROW_HEIGHT, option.name());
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
}

// Stand-in for Minecraft's scrolled widget lists: a column of widgets, scrolled and scissored to the list's box.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class WidgetList extends AbstractContainerWidget {
    private final List<AbstractWidget> children = new ArrayList<>();
    private final int rowHeight;
    private int scrollAmount;

    public WidgetList(int x, int y, int width, int height, int rowHeight) {
        super(x, y, width, height, Component.literal(""));
        this.rowHeight = rowHeight;
    }

    public <T extends AbstractWidget> T addChild(T widget) {
        children.add(widget);
        return widget;
    }

    public void setScrollAmount(int scrollAmount) {
        this.scrollAmount = scrollAmount;
    }

    /** Places each child in its row, shifted up by the scroll amount, and draws it clipped to the list. */
    @Override
    protected void renderWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0x80000000);
        graphics.enableScissor(getX(), getY(), getX() + getWidth(), getY() + getHeight());
        for (int i = 0; i < children.size(); i++) {
            AbstractWidget child = children.get(i);
            child.setPosition(getX() + (getWidth() - child.getWidth()) / 2, getY() + 2 + i * rowHeight - scrollAmount);
            child.render(graphics, mouseX, mouseY, partialTick);
        }
        graphics.disableScissor();
    }
}

// Stand-in for Minecraft's pause screen: buttons around a short scrolled list that clips its buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.WidgetList;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen() {
        super(Component.literal("Game Menu"));
    }

    /** The list shows about two and a half rows, scrolled so that its first button is cut at the top. */
    @Override
    protected void init() {
        int top = height / 4 + 8;
        addRenderableWidget(new Button(width / 2 - 102, top, 204, 20, Component.literal("Back to Game")));
        WidgetList list = addRenderableWidget(new WidgetList(width / 2 - 104, top + 28, 208, 60, 24));
        for (String label : new String[] {"Advancements", "Statistics", "Give Feedback", "Report Bugs", "Options...", "Open to LAN"}) {
            list.addChild(new Button(0, 0, 200, 20, Component.literal(label)));
        }
        list.setScrollAmount(12);
        addRenderableWidget(new Button(width / 2 - 102, top + 96, 204, 20, Component.literal("Save and Quit to Title")));
    }
}

// Stand-in for Minecraft's title screen: the main buttons, the copyright line and the logo.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.LogoRenderer;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.network.chat.Component;

/**
 * Minecraft's title screen also draws a panorama, splash text and the language and accessibility
 * buttons, none of which appear here.
 */
public class TitleScreen extends Screen {
    private static final String COPYRIGHT = "Copyright Mojang AB. Do not distribute!";

    private final LogoRenderer logoRenderer = new LogoRenderer();

    public TitleScreen() {
        super(Component.literal("Title"));
    }

    /** Laid out as the game does: 200x20 buttons from height/4+48 down in steps of 24. */
    @Override
    protected void init() {
        int top = height / 4 + 48;
        addRenderableWidget(new Button(width / 2 - 100, top, 200, 20, Component.literal("Singleplayer")));
        addRenderableWidget(new Button(width / 2 - 100, top + 24, 200, 20, Component.literal("Multiplayer")));
        addRenderableWidget(new Button(width / 2 - 100, top + 48, 200, 20, Component.literal("Minecraft Realms")));
        addRenderableWidget(new Button(width / 2 - 100, top + 84, 98, 20, Component.literal("Options...")));
        addRenderableWidget(new Button(width / 2 + 2, top + 84, 98, 20, Component.literal("Quit Game")));
        int textWidth = GuiGraphicsExtractor.textWidth(COPYRIGHT);
        addRenderableWidget(new StringWidget(width - textWidth - 2, height - 10, textWidth, 9, Component.literal(COPYRIGHT)));
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        logoRenderer.renderLogo(graphics, width, 1.0f, 30);
    }
}

// Stand-in for Minecraft's title logo: a plain 256x44 box centred at the top.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class LogoRenderer {
    public static final int LOGO_WIDTH = 256;
    public static final int LOGO_HEIGHT = 44;

    public void renderLogo(GuiGraphicsExtractor graphics, int screenWidth, float alpha, int top) {
        int left = screenWidth / 2 - LOGO_WIDTH / 2;
        int opacity = (int) (alpha * 255) << 24;
        graphics.fill(left, top, left + LOGO_WIDTH, top + LOGO_HEIGHT, opacity | 0x3A3A3A);
        graphics.fill(left + 2, top + 2, left + LOGO_WIDTH - 2, top + LOGO_HEIGHT - 2, opacity | 0x8A8A8A);
        // Minecraft's renderer draws the logo and the edition banner from textures; here only this
        // word is drawn inside the box.
        graphics.drawString("MINECRAFT", left + 105, top + 18, opacity | 0xFFFFFF);
    }
}

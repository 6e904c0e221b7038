/*
 * Static drawing helpers that cast an untyped graphics argument to GuiGraphicsExtractor. They
 * cover layer boundaries, pixel-space scaling, alpha-tinted fills and blits of single frames from
 * vertical frame strips. All helpers round float positions and sizes to whole pixels, and both
 * fills and blits are at least one pixel wide and tall.
 */
package com.taldeto.everfall.mc.compat;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;

/** Direct GUI helpers on top of GuiGraphicsExtractor. */
public final class GuiDraw {
    private GuiDraw() {
    }

    public static void backgroundLayerBoundary(Object graphics) {
        ((GuiGraphicsExtractor) graphics).nextStratum();
    }

    /**
     * Must be paired with popDisplayPixelCoordinates. Scaling by 1/guiScale makes one unit one
     * screen pixel, e.g. a guiScale of 2 scales by 0.5.
     */
    public static void pushDisplayPixelCoordinates(Object graphics, float guiScale) {
        GuiGraphicsExtractor target = (GuiGraphicsExtractor) graphics;
        target.pose().pushMatrix();
        float inverse = 1.0f / guiScale;
        target.pose().scale(inverse, inverse);
    }

    public static void popDisplayPixelCoordinates(Object graphics) {
        ((GuiGraphicsExtractor) graphics).pose().popMatrix();
    }

    public static void fill(Object graphics, float x, float y, float width, float height, float alpha, int rgb) {
        // Alpha is clamped to 0..1, then scaled and truncated: 0.5 gives 127, and 1.5 gives 255.
        int opacity = (int) (Math.max(0, Math.min(alpha, 1)) * 255.0f);
        // Alpha fills the top byte over the low 24 RGB bits: alpha 1 and rgb 0x102030 give
        // 0xff102030.
        int tinted = opacity << 24 | (rgb & 0xffffff);
        int left = Math.round(x), top = Math.round(y);
        ((GuiGraphicsExtractor) graphics).fill(left, top,
                left + Math.max(1, Math.round(width)),
                top + Math.max(1, Math.round(height)), tinted);
    }
    /**
     * Square overload: draws a size-by-size frame from a strip of square frames, unmirrored.
     */
    public static void blit(Object graphics, String texture, float x, float y, float size, int v, int frameSide, int frameCount, float alpha) {
        blit(graphics, texture, x, y, size, v, frameSide, frameCount, alpha, false);
    }

    /**
     * Square overload that passes the same width and height for both the frame and the drawn area.
     */
    public static void blit(Object graphics, String texture, float x, float y, float size, int v, int frameSide, int frameCount, float alpha, boolean mirrored) {
        blit(graphics, texture, x, y, size, size, v, frameSide, frameSide, frameCount, alpha, mirrored);
    }

    /**
     * Draws the frame that starts at pixel row v of a vertically stacked frame strip with the
     * given alpha, optionally mirrored horizontally.
     */
    public static void blit(Object graphics, String texture, float x, float y, float drawWidth, float drawHeight, int v, int frameWidth, int frameHeight, int frameCount, float alpha, boolean mirrored) {
        // When mirrored, sampling starts at the frame's right edge with a negative source width,
        // so the frame is read right to left.
        float u = mirrored ? frameWidth : 0;
        int sourceWidth = mirrored ? -frameWidth : frameWidth;
        int width = Math.max(1, Math.round(drawWidth));
        int height = Math.max(1, Math.round(drawHeight));
        int opacity = (int) (Math.max(0, Math.min(alpha, 1)) * 255.0f);
        // A white tint leaves the texture colours as they are and changes only opacity.
        int tint = opacity << 24 | 0xffffff;
        ((GuiGraphicsExtractor) graphics).blit(RenderPipelines.GUI_TEXTURED, Ids.parse(texture),
                Math.round(x), Math.round(y), u, v,
                width, height, sourceWidth, frameHeight, frameWidth, frameHeight * frameCount, tint);
    }
}

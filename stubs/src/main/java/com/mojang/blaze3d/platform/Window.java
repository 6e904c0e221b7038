// Stand-in for Minecraft's game window: framebuffer size, window size and GUI scale.
package com.mojang.blaze3d.platform;

public final class Window {
    private int width;
    private int height;
    private int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Framebuffer width in pixels. */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Window width in screen coordinates; the stand-in has no high-DPI scaling, so it is the framebuffer's. */
    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil((double) width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil((double) height / guiScale);
    }
}

// Stand-in for Minecraft's GUI draw recorder: draws into a BufferedImage of the window size.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        throw new UnsupportedOperationException("renderer not written yet");
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int uWidth, int vHeight, int textureWidth, int textureHeight, int argb) {
        throw new UnsupportedOperationException("renderer not written yet");
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        throw new UnsupportedOperationException("renderer not written yet");
    }

    public void disableScissor() {
        throw new UnsupportedOperationException("renderer not written yet");
    }

    /** Draws are already kept in order, so a new stratum changes nothing. */
    public void nextStratum() {
    }
}

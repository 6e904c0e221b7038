// Stand-in for Minecraft's GUI draw recorder: draws into a BufferedImage of the window size.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private static final BufferedImage MISSING = missingTexture();

    private final BufferedImage image;
    private final int[] pixels;
    private final int guiScale;
    /** GUI units; the GUI scale is applied on top when drawing, like the game's projection. */
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    /** Active clips in GUI units, innermost last. */
    private final Deque<ScreenRectangle> scissors = new ArrayDeque<>();
    /** Textures read this frame. */
    private final Map<Identifier, BufferedImage> textures = new HashMap<>();
    private final Map<String, Integer> drawCounts = new TreeMap<>();

    /** A frame of the given window size in pixels, cleared to black. */
    public GuiGraphicsExtractor(int width, int height, int guiScale) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        this.guiScale = guiScale;
        Arrays.fill(pixels, 0xFF000000);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public BufferedImage image() {
        return image;
    }

    /** Blits counted by texture ("blit ID") and fills by RGB colour ("fill RRGGBB"). */
    public Map<String, Integer> drawCounts() {
        return drawCounts;
    }

    /** Fills the rectangle between the corners, alpha-blended. */
    public void fill(int x0, int y0, int x1, int y1, int argb) {
        drawCounts.merge(String.format("fill %06X", argb & 0xFFFFFF), 1, Integer::sum);
        int[] box = pixelBox(x0, y0, x1, y1);
        for (int y = box[1]; y < box[3]; y++) {
            for (int x = box[0]; x < box[2]; x++) {
                blend(x, y, argb);
            }
        }
    }

    /**
     * Draws the texture region (u, v, uWidth, vHeight), in a texture of textureWidth x textureHeight,
     * onto width x height at (x, y), each texel multiplied by argb. A negative uWidth mirrors.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int uWidth, int vHeight, int textureWidth, int textureHeight, int argb) {
        drawCounts.merge("blit " + texture, 1, Integer::sum);
        BufferedImage source = textures.computeIfAbsent(texture, GuiGraphicsExtractor::read);
        Vector2f a = toPixels(x, y);
        Vector2f b = toPixels(x + width, y + height);
        int[] box = pixelBox(x, y, x + width, y + height);
        for (int py = box[1]; py < box[3]; py++) {
            float fy = (py + 0.5f - a.y) / (b.y - a.y);
            int ty = texel(v + fy * vHeight, textureHeight, source.getHeight());
            for (int px = box[0]; px < box[2]; px++) {
                float fx = (px + 0.5f - a.x) / (b.x - a.x);
                int tx = texel(u + fx * uWidth, textureWidth, source.getWidth());
                blend(px, py, multiply(source.getRGB(tx, ty), argb));
            }
        }
    }

    /** Clips later draws to the rectangle between the corners, within any enclosing clip. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        ScreenRectangle next = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0).transformAxisAligned(pose);
        ScreenRectangle current = scissors.peekLast();
        if (current != null) {
            next = next.intersection(current);
            next = next == null ? ScreenRectangle.empty() : next;
        }
        scissors.addLast(next);
    }

    public void disableScissor() {
        scissors.removeLast();
    }

    /** Draws are already kept in order, so a new stratum changes nothing. */
    public void nextStratum() {
    }

    /** Draws text with its top-left corner at (x, y), about 8 GUI units high. */
    public void drawString(String text, int x, int y, int argb) {
        Graphics2D g = image.createGraphics();
        AffineTransform transform = new AffineTransform(guiScale * pose.m00, guiScale * pose.m01, guiScale * pose.m10,
                guiScale * pose.m11, guiScale * pose.m20, guiScale * pose.m21);
        ScreenRectangle clip = scissors.peekLast();
        if (clip != null) {
            g.clipRect(clip.left() * guiScale, clip.top() * guiScale, clip.width() * guiScale, clip.height() * guiScale);
        }
        g.transform(transform);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 8));
        g.setColor(new Color(argb, true));
        g.drawString(text, x, y + 7);
        g.dispose();
    }

    /** Text width in GUI units, for laying out labels. */
    public static int textWidth(String text) {
        return text.length() * 5;
    }

    private Vector2f toPixels(float x, float y) {
        return pose.transformPosition(x, y, new Vector2f()).mul(guiScale);
    }

    /** The pixels covered by the rectangle, clipped to the image and the active scissor: {x0, y0, x1, y1}. */
    private int[] pixelBox(int x0, int y0, int x1, int y1) {
        Vector2f a = toPixels(x0, y0);
        Vector2f b = toPixels(x1, y1);
        int left = Math.round(Math.min(a.x, b.x));
        int top = Math.round(Math.min(a.y, b.y));
        int right = Math.round(Math.max(a.x, b.x));
        int bottom = Math.round(Math.max(a.y, b.y));
        ScreenRectangle clip = scissors.peekLast();
        if (clip != null) {
            left = Math.max(left, clip.left() * guiScale);
            top = Math.max(top, clip.top() * guiScale);
            right = Math.min(right, clip.right() * guiScale);
            bottom = Math.min(bottom, clip.bottom() * guiScale);
        }
        return new int[] {Math.max(left, 0), Math.max(top, 0), Math.min(right, image.getWidth()), Math.min(bottom, image.getHeight())};
    }

    /** The texel index for a texture coordinate, the texture's nominal size mapped onto the image's. */
    private static int texel(float coordinate, int nominalSize, int imageSize) {
        int index = (int) Math.floor(coordinate * imageSize / nominalSize);
        return Math.max(0, Math.min(imageSize - 1, index));
    }

    private static int multiply(int argb, int tint) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            result |= ((argb >>> shift & 0xFF) * (tint >>> shift & 0xFF) / 255) << shift;
        }
        return result;
    }

    /** Source-over blending of one pixel. */
    private void blend(int x, int y, int argb) {
        int index = y * image.getWidth() + x;
        float sa = (argb >>> 24) / 255f;
        if (sa >= 1) pixels[index] = argb;
        if (sa <= 0 || sa >= 1) return;
        int dest = pixels[index];
        float da = (dest >>> 24) / 255f;
        float oa = sa + da * (1 - sa);
        int result = Math.round(oa * 255) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            float channel = ((argb >>> shift & 0xFF) * sa + (dest >>> shift & 0xFF) * da * (1 - sa)) / oa;
            result |= Math.round(channel) << shift;
        }
        pixels[index] = result;
    }

    /** The PNG from the resource manager, or the game's magenta and black missing texture. */
    private static BufferedImage read(Identifier texture) {
        var resource = Minecraft.getInstance().getResourceManager().getResource(texture);
        if (resource.isEmpty()) return MISSING;
        try (InputStream input = resource.get().open()) {
            BufferedImage image = ImageIO.read(input);
            return image == null ? MISSING : image;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static BufferedImage missingTexture() {
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0xFFF800F8);
        image.setRGB(1, 1, 0xFFF800F8);
        image.setRGB(1, 0, 0xFF000000);
        image.setRGB(0, 1, 0xFF000000);
        return image;
    }
}

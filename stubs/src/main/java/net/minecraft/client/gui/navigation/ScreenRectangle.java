// Stand-in for Minecraft's screen rectangle.
package net.minecraft.client.gui.navigation;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

/**
 * Left and top are components here, whereas Minecraft's record holds them in a ScreenPosition that
 * left() and top() read from.
 */
public record ScreenRectangle(int left, int top, int width, int height) {
    private static final ScreenRectangle EMPTY = new ScreenRectangle(0, 0, 0, 0);

    public static ScreenRectangle empty() {
        return EMPTY;
    }

    public int right() {
        return left + width;
    }

    public int bottom() {
        return top + height;
    }

    /** The overlap of both rectangles, or null when they do not overlap. */
    public ScreenRectangle intersection(ScreenRectangle other) {
        int newLeft = Math.max(left, other.left);
        int newTop = Math.max(top, other.top);
        int newRight = Math.min(right(), other.right());
        int newBottom = Math.min(bottom(), other.bottom());
        return newLeft < newRight && newTop < newBottom
                ? new ScreenRectangle(newLeft, newTop, newRight - newLeft, newBottom - newTop) : null;
    }

    /** The axis-aligned bounds of this rectangle after the transform. */
    public ScreenRectangle transformAxisAligned(Matrix3x2fc pose) {
        Vector2f a = pose.transformPosition(left, top, new Vector2f());
        Vector2f b = pose.transformPosition(right(), bottom(), new Vector2f());
        int x0 = (int) Math.floor(Math.min(a.x, b.x));
        int y0 = (int) Math.floor(Math.min(a.y, b.y));
        int x1 = (int) Math.ceil(Math.max(a.x, b.x));
        int y1 = (int) Math.ceil(Math.max(a.y, b.y));
        return new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
    }
}

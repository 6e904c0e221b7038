// Stand-in for Minecraft's mouse handler: cursor position in window pixels and button events.
package net.minecraft.client;

public class MouseHandler {
    private double xpos;
    private double ypos;

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public void onMove(long window, double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }

    /** A button event from the window: action 1 is a press, 0 a release. */
    public void onPress(long window, int button, int action, int modifiers) {
    }
}

/*
 * Gathers per-frame screen input for the particle engine into a single FrameInput that is reused
 * every frame. beginFrame clears obstacles and picks the coordinate scale. captureLogo and
 * captureWidget add the title logo and each visible widget as obstacle rectangles clipped to the
 * current scissor, and collect fills in cursor position, velocity and flags. finishFrame then
 * drops the ids of widgets not drawn this frame. Widget ids and cursor history persist across
 * frames until resetScreenState or resetCursorTracking, and collect returns the same object each
 * time, so its contents are overwritten on the next frame.
 */
package com.taldeto.everfall.mc;

import com.mojang.blaze3d.platform.Window;
import com.taldeto.everfall.core.api.FrameInput;
import com.taldeto.everfall.core.config.ModConfig;
import com.taldeto.everfall.core.config.PixelMode;
import com.taldeto.everfall.mc.compat.ScissorAccess;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractContainerWidget;
import net.minecraft.client.gui.components.AbstractStringWidget;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.LogoRenderer;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

public final class ClientInputCollector {
    private final FrameInput input = new FrameInput();

    /**
     * Keyed by object identity, so a widget keeps one id for as long as it is drawn every frame,
     * whatever its equals method does.
     */
    private final IdentityHashMap<AbstractWidget, Integer> widgetIds =
            new IdentityHashMap<>();

    /**
     * Ids added this frame; -1 is reserved for the title logo, and widget ids start at 1, so the
     * two never clash.
     */
    private final Set<Integer> widgetsSeenThisFrame = new HashSet<>();

    private float previousCursorX;
    private float previousCursorY;
    /**
     * Multiplier from GUI units to output coordinates: 1 in GUI pixel mode, otherwise display
     * pixels per GUI unit.
     */
    private float coordinateScale = 1.0F;
    private boolean hasPreviousCursor;
    private boolean titleScreen;
    private int nextWidgetId = 1;

    /**
     * Must run before any capture call of the frame, since it clears the obstacles and the
     * seen-set that those calls fill.
     */
    public void beginFrame(Screen screen, PixelMode pixelMode) {
        this.input.obstacles.clear();
        this.titleScreen = screen instanceof TitleScreen;
        this.widgetsSeenThisFrame.clear();
        this.coordinateScale = 1.0F;

        // Outside GUI mode, a 1920-pixel-wide window over a 480-unit-wide screen gives a scale of
        // 4; a zero width on either side leaves the scale at 1.
        if (pixelMode != PixelMode.GUI && screen.width > 0) {
            int displayWidth = Minecraft.getInstance().getWindow().getWidth();

            if (displayWidth > 0) {
                this.coordinateScale = (float) displayWidth / screen.width;
            }
        }
    }

    public void captureLogo(
            int screenWidth,
            int top,
            float alpha,
            Object graphics) {
        // The logo only counts as an obstacle once it is at least one alpha step (1/255) visible.
        if (this.titleScreen
                && alpha >= 0.003921569F
                && this.widgetsSeenThisFrame.add(-1)) {
            // Adding -1 to the seen-set also makes this a once-per-frame step; the box is centred,
            // starting half the logo width left of the screen centre.
            this.addClippedObstacle(
                    -1,
                    screenWidth / 2 - LogoRenderer.LOGO_WIDTH / 2,
                    top,
                    LogoRenderer.LOGO_WIDTH,
                    LogoRenderer.LOGO_HEIGHT,
                    graphics);
        }
    }

    /**
     * Containers, text-only widgets, hidden widgets and widgets with no area are skipped; a new
     * widget gets the next id, and a widget drawn twice in one frame is recorded once.
     */
    public void captureWidget(AbstractWidget widget, Object graphics) {
        if (widget instanceof AbstractContainerWidget
                || widget instanceof AbstractStringWidget
                || !widget.visible
                || widget.getWidth() <= 0
                || widget.getHeight() <= 0) {
            return;
        }

        Integer widgetId = this.widgetIds.get(widget);

        if (widgetId == null) {
            widgetId = this.nextWidgetId++;
            this.widgetIds.put(widget, widgetId);
        }

        if (!this.widgetsSeenThisFrame.add(widgetId)) {
            return;
        }

        this.addClippedObstacle(
                widgetId,
                widget.getX(),
                widget.getY(),
                widget.getWidth(),
                widget.getHeight(),
                graphics);
    }

    /**
     * Intersects the rectangle with the scissor area of the graphics object, if one is set, drops
     * it when nothing is left, and then scales it. For example, a widget spanning x 10..110 under
     * a scissor of x 50..200 keeps 50..110, which at scale 2 is stored as left 100 and width 120.
     * The graphics object must implement ScissorAccess, or the cast throws.
     */
    private void addClippedObstacle(
            int id,
            int left,
            int top,
            int width,
            int height,
            Object graphics) {
        int right = left + width;
        int bottom = top + height;
        ScreenRectangle scissor =
                ((ScissorAccess) graphics).everfall$scissor();

        if (scissor != null) {
            left = Math.max(left, scissor.left());
            top = Math.max(top, scissor.top());
            right = Math.min(right, scissor.right());
            bottom = Math.min(bottom, scissor.bottom());
        }

        if (right <= left || bottom <= top) {
            return;
        }

        this.input.obstacles.add(
                id,
                left * this.coordinateScale,
                top * this.coordinateScale,
                (right - left) * this.coordinateScale,
                (bottom - top) * this.coordinateScale);
    }

    /**
     * Forgets widgets not drawn since beginFrame, so the map does not hold on to closed widgets,
     * and a widget that returns later gets a new id.
     */
    public void finishFrame() {
        Iterator<Map.Entry<AbstractWidget, Integer>> widgets =
                this.widgetIds.entrySet().iterator();

        while (widgets.hasNext()) {
            if (!this.widgetsSeenThisFrame.contains(widgets.next().getValue())) {
                widgets.remove();
            }
        }
    }

    /**
     * After this, ids restart at 1 and the next collect has no previous cursor, so it reports zero
     * velocity.
     */
    public void resetScreenState() {
        this.widgetIds.clear();
        this.widgetsSeenThisFrame.clear();
        this.nextWidgetId = 1;
        this.resetCursorTracking();
    }

    public void resetCursorTracking() {
        this.hasPreviousCursor = false;
        this.input.cursorPathValid = false;
        this.input.cursorVelocityX = 0;
        this.input.cursorVelocityY = 0;
    }

    /**
     * Reads the cursor from the mouse handler, fills the shared FrameInput, and keeps this frame's
     * cursor as the previous position for the next call.
     */
    public FrameInput collect(
            Screen screen,
            int mouseX,
            int mouseY,
            float deltaSeconds,
            boolean mouseDown,
            ModConfig config) {
        Minecraft client = Minecraft.getInstance();
        Window window = client.getWindow();
        // Converts the window cursor position into GUI units; Math.max keeps a zero-size window
        // from dividing by zero.
        double guiMouseX =
                client.mouseHandler.xpos()
                        * screen.width
                        / Math.max(1, window.getScreenWidth());
        double guiMouseY =
                client.mouseHandler.ypos()
                        * screen.height
                        / Math.max(1, window.getScreenHeight());
        this.input.coordinateScale = this.coordinateScale;
        // Converts window pixels into output units. Outside GUI mode this works out to 1; in GUI
        // mode, a 480-unit screen in a 1920-pixel window gives 0.25.
        this.input.interactionScale =
                this.coordinateScale
                        * screen.width
                        / Math.max(1.0F, window.getWidth());
        this.input.screenWidth =
                Math.round(screen.width * this.coordinateScale);
        this.input.screenHeight =
                Math.round(screen.height * this.coordinateScale);
        this.input.deltaSeconds = deltaSeconds;
        this.input.cursorX =
                (float) (guiMouseX * this.coordinateScale);
        this.input.cursorY =
                (float) (guiMouseY * this.coordinateScale);
        // Judged in GUI units before scaling; the right and bottom edges count as off-screen.
        this.input.cursorOnScreen =
                guiMouseX >= 0
                        && guiMouseY >= 0
                        && guiMouseX < screen.width
                        && guiMouseY < screen.height;
        this.input.cursorPreviousX = this.previousCursorX;
        this.input.cursorPreviousY = this.previousCursorY;
        this.input.cursorPathValid =
                this.hasPreviousCursor && deltaSeconds > 0;

        // Velocity needs a previous cursor and a positive time step; at an interaction scale of
        // 0.25, each axis is capped at 500 units per second.
        if (this.hasPreviousCursor && deltaSeconds > 0) {
            float maxCursorSpeed = 2000.0F * this.input.interactionScale;
            this.input.cursorVelocityX =
                    clamp(
                            (this.input.cursorX - this.previousCursorX)
                                    / deltaSeconds,
                            -maxCursorSpeed,
                            maxCursorSpeed);
            this.input.cursorVelocityY =
                    clamp(
                            (this.input.cursorY - this.previousCursorY)
                                    / deltaSeconds,
                            -maxCursorSpeed,
                            maxCursorSpeed);
        } else {
            this.input.cursorVelocityX = 0;
            this.input.cursorVelocityY = 0;
        }

        // Stored after the velocity step, so the next frame measures movement from this frame's
        // position.
        this.previousCursorX = this.input.cursorX;
        this.previousCursorY = this.input.cursorY;
        this.hasPreviousCursor = true;
        this.input.mouseDown = mouseDown;
        this.input.inWorld = Minecraft.getInstance().level != null;
        this.input.config = config;

        return this.input;
    }

    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}

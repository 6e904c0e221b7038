/*
 * Drives the menu particle effects from static entry points called by client hooks. initialize
 * loads config and profiles once. Each frame then runs beginFrame, the logo and widget captures,
 * and either renderBackground or render, which steps the main and additional particle systems and
 * draws their sprites. All state is held in static fields shared across these calls, including the
 * previous screen and window size used to detect changes, the frame timer and the held mouse
 * buttons. Until initialize has run, every public method except mouseButtonChanged does nothing,
 * and particleCount returns -1.
 */
package com.taldeto.everfall.mc;

import com.mojang.blaze3d.platform.Window;
import com.taldeto.everfall.core.api.FrameInput;
import com.taldeto.everfall.core.api.FrameOutput;
import com.taldeto.everfall.core.config.ModConfig;
import com.taldeto.everfall.core.config.PixelMode;
import com.taldeto.everfall.core.engine.AdditionalParticleSystem;
import com.taldeto.everfall.core.engine.BasicParticleEngine;
import com.taldeto.everfall.mc.compat.ActiveScreen;
import com.taldeto.everfall.mc.compat.DebugParticleCount;
import com.taldeto.everfall.mc.compat.GuiDraw;
import com.taldeto.everfall.mc.compat.Ids;
import com.taldeto.everfall.mc.compat.ProfileResourceReload;
import com.taldeto.everfall.mc.compat.SoundCuePlayer;
import com.taldeto.everfall.mc.compat.SpriteRenderer;
import com.taldeto.everfall.mc.compat.WindowMode;
import com.taldeto.everfall.mc.mixin.DebugScreenEntriesInvoker;

import java.nio.file.Path;
import java.time.LocalDateTime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public final class ClientRuntime {
    private static final ClientInputCollector INPUT_COLLECTOR = new ClientInputCollector();
    private static final BasicParticleEngine ENGINE = new BasicParticleEngine();
    private static final SpriteRenderer RENDERER = new SpriteRenderer();

    /**
     * Rebuilt from the registry on initialize and again on each profile reload.
     */
    private static AdditionalParticleSystem additionalParticles;

    /**
     * Wall-clock time handed to the additional particle system; it is refreshed at most once per
     * second of System.nanoTime.
     */
    private static LocalDateTime localTime;
    private static long nextTimeCheckNanos;

    private static Screen previousScreen;
    private static long previousFrameNanos;
    private static boolean mouseDown;
    /**
     * One bit per held button index; mouseDown stays true while any bit is set.
     */
    private static int mouseButtonMask;
    /**
     * Set when the screen, size or pixel mode changes or when profiles reload, and consumed by the
     * next particle step.
     */
    private static boolean screenChanged;

    private static boolean initialized;
    /**
     * These stay at -1 until the first beginFrame, so the first frame is not treated as a resize.
     */
    private static int previousScreenWidth = -1;
    private static int previousScreenHeight = -1;
    private static int previousWindowWidth = -1;
    private static int previousWindowHeight = -1;
    private static boolean previousFullscreen;
    private static PixelMode previousPixelMode = PixelMode.DISPLAY;
    private static boolean backgroundRendered;

    /**
     * Written by each particle step and read by particleCount.
     */
    private static int liveParticleCount;
    private static boolean particleSceneActive;
    private static int frameMouseX;
    private static int frameMouseY;

    private ClientRuntime() {}

    /**
     * Loads configuration profiles and resets particle state.
     * Safe to call once; subsequent calls are no-ops.
     *
     * @param configDirectory path to the config directory
     */
    public static void initialize(Path configDirectory) {
        if (initialized) {
            return;
        }

        ModConfigBootstrap.initialize(configDirectory);
        additionalParticles =
                new AdditionalParticleSystem(AdditionalProfileRegistry.profiles());
        // resetEngines uses additionalParticles, so it has to come after the system is built.
        resetEngines();
        // Starting the timer here keeps the first frame delta from spanning the whole time since
        // startup.
        previousFrameNanos = System.nanoTime();
        initialized = true;
        ProfileResources.initialize(configDirectory);
        ProfileResourceReload.install();
        DebugScreenEntriesInvoker.everfall$register(Ids.create("everfall", "particles"), new DebugParticleCount());
    }

    /**
     * Returns the live count only when the last step had an active scene, the active screen is the
     * one last begun, particles are enabled and, inside a world, allowed there; otherwise it
     * returns -1.
     */
    public static int particleCount() {
        if (!initialized || !particleSceneActive) {
            return -1;
        }

        Minecraft client = Minecraft.getInstance();
        ModConfig config = ModConfigBootstrap.config();
        Screen current = ActiveScreen.current();

        return current != null
                && current == previousScreen
                && config.enabled
                && (client.level == null || config.showInWorld)
                ? liveParticleCount
                : -1;
    }

    /**
     * Rebuilds the additional system from the newly loaded profiles, resets both engines and the
     * widget ids, and flags a screen change for the next step.
     */
    public static void profilesReloaded() {
        if (!initialized) {
            return;
        }

        additionalParticles =
                new AdditionalParticleSystem(AdditionalProfileRegistry.profiles());
        resetEngines();
        INPUT_COLLECTOR.resetScreenState();
        screenChanged = true;
        previousFrameNanos = System.nanoTime();
    }

    public static void mouseButtonChanged(int button, int action) {
        // Buttons outside 0..31 are ignored because Java shifts an int by only the low five bits,
        // so 1 << 32 would alias button 0.
        if (button < 0 || button >= Integer.SIZE) {
            return;
        }

        int buttonMask = 1 << button;

        // Action 1 sets the bit and 0 clears it, and any other action leaves the mask unchanged;
        // pressing button 1 sets mask 0b10, and releasing it clears that bit again.
        if (action == 1) {
            mouseButtonMask |= buttonMask;
        } else if (action == 0) {
            mouseButtonMask &= ~buttonMask;
        }

        mouseDown = mouseButtonMask != 0;
    }

    public static void beginFrame(Screen screen, int mouseX, int mouseY) {
        if (!initialized || screen == null) {
            return;
        }

        ProfileResourceReload.install();
        backgroundRendered = false;
        frameMouseX = mouseX;
        frameMouseY = mouseY;

        Window window = Minecraft.getInstance().getWindow();
        int windowWidth = window.getWidth();
        int windowHeight = window.getHeight();
        boolean fullscreen = WindowMode.isFullscreen();
        PixelMode pixelMode = ModConfigBootstrap.config().pixelMode;
        boolean pixelModeChanged = previousPixelMode != pixelMode;
        // Any difference in screen size, window size or fullscreen state counts as a resize.
        boolean dimensionsChanged =
                previousScreenWidth >= 0
                        && (screen.width != previousScreenWidth
                        || screen.height != previousScreenHeight
                        || windowWidth != previousWindowWidth
                        || windowHeight != previousWindowHeight
                        || fullscreen != previousFullscreen);

        // A new screen alone only clears grounded particles, while a resize or pixel-mode change
        // resets both engines. In each case the widget ids, held buttons and frame timer start
        // over, so a button held across the switch does not count on the new screen.
        if (previousScreen != screen || pixelModeChanged || dimensionsChanged) {
            screenChanged = true;

            if (pixelModeChanged || dimensionsChanged) {
                resetEngines();
            } else {
                ENGINE.clearGrounded();
            }

            INPUT_COLLECTOR.resetScreenState();
            mouseButtonMask = 0;
            mouseDown = false;
            previousFrameNanos = System.nanoTime();
        }

        previousScreen = screen;
        previousScreenWidth = screen.width;
        previousScreenHeight = screen.height;
        previousWindowWidth = windowWidth;
        previousWindowHeight = windowHeight;
        previousFullscreen = fullscreen;
        previousPixelMode = pixelMode;
        INPUT_COLLECTOR.beginFrame(screen, pixelMode);
    }

    public static void captureLogo(
            int screenWidth,
            int top,
            float alpha,
            Object graphics) {
        if (!initialized || !ModConfigBootstrap.config().canInteract()) {
            return;
        }

        INPUT_COLLECTOR.captureLogo(screenWidth, top, alpha, graphics);
    }

    public static void captureWidget(AbstractWidget widget, Object graphics) {
        if (!initialized || !ModConfigBootstrap.config().canInteract()) {
            return;
        }

        INPUT_COLLECTOR.captureWidget(widget, graphics);
    }

    /**
     * With background particles off, particles are drawn here over the screen. With them on,
     * renderBackground has drawn them, and only the widget pruning that step would have done runs
     * here; the debug overlay is drawn either way once initialized.
     */
    public static void render(
            Screen screen,
            Object graphics,
            int mouseX,
            int mouseY) {
        if (!initialized || !ModConfigBootstrap.config().backgroundParticles) {
            renderParticles(screen, graphics, mouseX, mouseY);
        } else {
            INPUT_COLLECTOR.finishFrame();
        }

        if (initialized) {
            DebugParticleCount.renderMenu(graphics);
        }
    }

    /**
     * Runs at most once per frame, because beginFrame is the only place that clears
     * backgroundRendered; the mouse position comes from beginFrame, since this hook receives none.
     */
    public static void renderBackground(Screen screen, Object graphics) {
        if (!initialized
                || !ModConfigBootstrap.config().backgroundParticles
                || backgroundRendered) {
            return;
        }

        backgroundRendered = true;
        GuiDraw.backgroundLayerBoundary(graphics);

        try {
            renderParticles(screen, graphics, frameMouseX, frameMouseY);
        } finally {
            // Emitted again in finally, so the layer boundary is closed even if rendering throws.
            GuiDraw.backgroundLayerBoundary(graphics);
        }
    }

    private static void renderParticles(
            Screen screen,
            Object graphics,
            int mouseX,
            int mouseY) {
        if (!initialized || screen == null) {
            return;
        }

        long now = System.nanoTime();
        // Capped at 0.1 s, so a 0.5 s stall steps the engines as if only 0.1 s had passed.
        float deltaSeconds =
                Math.min((now - previousFrameNanos) / 1_000_000_000.0F, 0.1F);
        previousFrameNanos = now;

        FrameInput input =
                INPUT_COLLECTOR.collect(
                        screen,
                        mouseX,
                        mouseY,
                        deltaSeconds,
                        mouseDown,
                        ModConfigBootstrap.config());
        input.profile = ModConfigBootstrap.profile();
        input.screenChanged = screenChanged;
        // Cleared right after use, so only one step sees the change.
        screenChanged = false;

        // Prunes widget ids using the captures made since beginFrame.
        INPUT_COLLECTOR.finishFrame();

        if (localTime == null || now >= nextTimeCheckNanos) {
            localTime = LocalDateTime.now();
            nextTimeCheckNanos = now + 1_000_000_000L;
        }

        additionalParticles.step(input, localTime);

        FrameOutput output = ENGINE.step(input);
        liveParticleCount =
                output.sprites.count + additionalParticles.particleCount();
        // The scene is active when particles are enabled for this context, the screen has area,
        // and either the profile has textures or particles are alive.
        particleSceneActive =
                input.config.enabled
                        && (!input.inWorld || input.config.showInWorld)
                        && input.screenWidth > 0
                        && input.screenHeight > 0
                        && (!input.profile.textures().isEmpty() || liveParticleCount > 0);

        // Main sprites are drawn first, then each active additional layer in list order.
        RENDERER.draw(graphics, output.sprites, input.profile, input.coordinateScale);

        for (int i = 0; i < additionalParticles.layers().size(); i++) {
            AdditionalParticleSystem.Layer layer =
                    additionalParticles.layers().get(i);

            if (layer.active()) {
                RENDERER.draw(
                        graphics,
                        layer.sprites(),
                        input.profile,
                        input.coordinateScale);
            }
        }

        // Volume is stored as a percentage, so a setting of 80 plays at 0.8.
        SoundCuePlayer.play(output.sounds, input.config.masterVolume / 100F);
    }

    /**
     * Zeroes the count and marks the scene inactive, so particleCount reports -1 until the next
     * step.
     */
    private static void resetEngines() {
        liveParticleCount = 0;
        particleSceneActive = false;
        ENGINE.reset(4996257056282463308L);
        additionalParticles.reset(5064669713440459077L);
    }
}

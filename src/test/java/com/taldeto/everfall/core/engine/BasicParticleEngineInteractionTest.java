/*
 * Drives BasicParticleEngine frame by frame with a single 8x8 particle and checks mouse play. Each
 * test calls start first, which resets with seed 7 and runs one screen-changed frame so the
 * particle exists. Later frames set cursor fields through cursor(), then read the particle's
 * position and the queued sound cues from the latest FrameOutput. Grabbing queues a capture cue, a
 * sweep through an airborne particle queues only the short sweep, and a sweep across a landed
 * particle queues both and pushes it along its floor.
 */
package com.taldeto.everfall.core.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldeto.everfall.core.api.FrameInput;
import com.taldeto.everfall.core.api.FrameOutput;
import com.taldeto.everfall.core.api.SoundCueBuffer;
import com.taldeto.everfall.core.config.ModConfig;
import com.taldeto.everfall.core.profile.ParticleProfile;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Mouse play on one particle: grab, drag, throw and the sweep sounds of a winter-like profile. */
class BasicParticleEngineInteractionTest {
    private final BasicParticleEngine engine = new BasicParticleEngine();
    private final FrameInput input = new FrameInput();
    /**
     * Replaced on every step; the helpers read sprite 0 from it.
     */
    private FrameOutput out;

    /** One swayless 8x8 particle on a 400x300 screen; the first frame fills the screen with it. */
    private void start(float gravity) {
        ModConfig config = new ModConfig();
        config.maxParticles = 1;
        config.wind = 0F;
        config.gravity = gravity;
        input.config = config;
        // The three sound id lists, in the order sweep, capture and short, are what the cue
        // assertions match.
        input.profile = new ParticleProfile("winterish", List.of(new ParticleProfile.Texture("flake", 8, 1, 20F)),
                List.of("t:sweep"), List.of("t:capture"), new ParticleProfile.Defaults(1, 0F, gravity), false,
                List.of("t:short"), false);
        input.screenWidth = 400;
        input.screenHeight = 300;
        input.deltaSeconds = 0.05F;
        input.cursorOnScreen = true;
        // With maxParticles 1, the screen-changed first frame fills the screen with exactly one
        // particle.
        input.screenChanged = true;
        engine.reset(7L);
        step();
        // Cleared so the later steps run as ordinary frames.
        input.screenChanged = false;
        assertEquals(1, out.sprites.count);
    }

    private void step() {
        out = engine.step(input);
    }

    private float centerX() {
        return out.sprites.x[0] + out.sprites.width[0] * 0.5F;
    }

    private float centerY() {
        return out.sprites.y[0] + out.sprites.height[0] * 0.5F;
    }

    /** Moves the cursor in one frame from (x0, y0) to (x1, y1). */
    private void cursor(float x0, float y0, float x1, float y1) {
        input.cursorPreviousX = x0;
        input.cursorPreviousY = y0;
        input.cursorX = x1;
        input.cursorY = y1;
        // Marks the segment from previous to current position as a real cursor path, which sweeps
        // are tested against.
        input.cursorPathValid = true;
    }

    private float bottom() {
        return out.sprites.y[0] + out.sprites.height[0];
    }

    /** Puts a floor right under the falling particle each frame until it lands; returns the floor. */
    private float land() {
        for (int frame = 0; frame < 40; frame++) {
            // The floor sits 0.1 below the particle's current bottom and is rebuilt each frame, so
            // the particle meets it within a step; it has landed once its bottom equals the floor.
            float floor = bottom() + 0.1F;
            input.obstacles.clear();
            // The obstacle spans the full 400 width and keeps id 1, so it stays the same ground
            // from frame to frame.
            input.obstacles.add(1, 0F, floor, 400F, 20F);
            step();
            if (Math.abs(bottom() - floor) < 0.001F) return floor;
        }
        // 40 frames of 0.05 s give the particle 2 s to land.
        throw new AssertionError("never landed");
    }

    @Test
    void heldParticleFollowsTheCursorAndIsThrownWithItsVelocity() {
        start(0F);
        cursor(centerX(), centerY(), centerX(), centerY());
        // With no path this frame, pressing over the particle grabs it without also counting as a
        // sweep, so only one cue is expected.
        input.cursorPathValid = false;
        input.mouseDown = true;
        step();
        SoundCueBuffer cues = out.sounds;
        assertEquals(1, cues.count());
        assertEquals(SoundCueBuffer.CAPTURE, cues.kindAt(0));
        assertEquals("t:capture", cues.soundIdAt(0));

        cursor(centerX(), centerY(), 200F, 150F);
        step();
        assertEquals(200F, centerX(), 0.01F);
        assertEquals(150F, centerY(), 0.01F);

        input.mouseDown = false;
        // On release the cursor moves at (100, -40) px/s, which the particle should inherit.
        input.cursorVelocityX = 100F;
        input.cursorVelocityY = -40F;
        cursor(200F, 150F, 200F, 150F);
        step();
        float x = centerX(), y = centerY();
        // At 100 px/s the particle moves 5 px in 0.05 s; the test accepts above 90 to allow for
        // slowing, and dy/dx of -0.4 equals -40/100, so the direction is kept.
        step();
        float speedX = (centerX() - x) / input.deltaSeconds;
        assertTrue(speedX > 90F && speedX <= 100F, "thrown at " + speedX);
        assertEquals(-0.4F, (centerY() - y) / (centerX() - x), 0.001F);
    }

    @Test
    void airborneSweepQueuesOnlyTheShortSound() {
        start(0F);
        float x = centerX(), y = centerY();
        // A 60 px horizontal pass through the centre with gravity 0, so the particle is still
        // airborne.
        cursor(x - 30F, y, x + 30F, y);
        step();
        assertEquals(1, out.sounds.count());
        assertEquals(SoundCueBuffer.SHORT_SWEEP, out.sounds.kindAt(0));
        assertEquals("t:short", out.sounds.soundIdAt(0));
        assertEquals(0.2F, out.sounds.volumeAt(0));
    }

    @Test
    void groundedParticleSweptWithGravityQueuesBothSoundsAndSlidesAlongItsGround() {
        // Gravity 100 lets the particle fall so land() can settle it.
        start(100F);
        float floor = land();
        float x = centerX(), y = centerY();
        // Down and to the right, the way gravity pulls.
        cursor(x - 18F, y - 24F, x + 18F, y + 24F);
        step();
        SoundCueBuffer cues = out.sounds;
        // The short sweep comes first, then the full sweep at volume 0.5, both for the same
        // particle.
        assertEquals(2, cues.count());
        assertEquals(SoundCueBuffer.SHORT_SWEEP, cues.kindAt(0));
        assertEquals(SoundCueBuffer.SWEEP, cues.kindAt(1));
        assertEquals(cues.particleIdAt(0), cues.particleIdAt(1));
        assertEquals(0.5F, cues.volumeAt(1));
        // The path is cleared so the next step is not swept again; the particle must stay on the
        // floor yet have moved more than 3 px to the right.
        input.cursorPathValid = false;
        step();
        assertEquals(floor, bottom(), 0.001F);
        assertTrue(centerX() - x > 3F, "slid " + (centerX() - x));
    }
}

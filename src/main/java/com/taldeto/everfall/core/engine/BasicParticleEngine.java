/*
 * Runs a self-contained 2D particle simulation in screen coordinates and turns each frame into
 * sprite draws and sound cues. Particles live in parallel arrays indexed 0..count-1. step() checks
 * the input, records this frame's cursor sweep, sizes the arrays, handles profile changes and the
 * optional initial fill, updates dragging, then calls simulate() and writeSprites() into one
 * reused FrameOutput. simulate() spawns, integrates, lands particles on obstacles, animates them
 * and compacts survivors in place, so particles are tracked across frames by particleIds rather
 * than index. A single xorshift stream feeds every random choice, so for a given seed the outcome
 * depends on the exact order and number of draws.
 */
package com.taldeto.everfall.core.engine;

import com.taldeto.everfall.core.api.FrameInput;
import com.taldeto.everfall.core.api.FrameOutput;
import com.taldeto.everfall.core.api.ParticleEngine;
import com.taldeto.everfall.core.api.SoundCueBuffer;
import com.taldeto.everfall.core.config.ModConfig;
import com.taldeto.everfall.core.profile.ParticleProfile;

import java.util.Arrays;
import java.util.List;

/** Implementation simples que nao depende do Minecraft. */
public final class BasicParticleEngine implements ParticleEngine {
    /**
     * Layer value passed with every sprite written by writeSprites.
     */
    private static final byte FRONT_LAYER = 1;
    /**
     * Radii here and in DRAG_CAPTURE_RADIUS are multiplied by input.interactionScale before use.
     */
    private static final float CURSOR_RADIUS = 36.0F;
    /**
     * Applied each frame a falling particle crosses a surface, so about half of crossings pass
     * through.
     */
    private static final float LANDING_CHANCE = 0.5F;
    private static final float LANDED_LIFETIME = 12.0F;
    private static final float SWEPT_LIFETIME = 10.0F;
    private static final float DRAGGED_LIFETIME = 60.0F;
    private static final float AIR_RESISTANCE = 0.65F;
    private static final float SWEEP_IMPULSE_PER_SECOND = 10.8F;
    private static final float MAX_SWEEP_IMPULSE_PER_SECOND = 5400.0F;
    private static final float GROUNDED_SWEEP_FACTOR = 0.5F;
    private static final float GROUNDED_WIND_RESPONSE = 3.0F;
    private static final float GROUNDED_WIND_SPEED = 0.05F;
    private static final float WIND_RELEASE_INTERVAL = 2.0F;
    private static final float WIND_LIFT_SPEED = 18.0F;
    /**
     * Sweep strength ramps linearly between these speeds: 160 gives nothing, 240 gives half, 320
     * or more gives full.
     */
    private static final float MIN_SWEEP_SPEED = 160.0F;
    private static final float FULL_SWEEP_SPEED = 320.0F;
    private static final float GUST_AMPLITUDE = 0.4F;
    private static final float WIND_FOR_MAX_SIDE_SPAWN = 80.0F;
    private static final float MAX_SIDE_SPAWN_SHARE = 0.45F;
    private static final float ZERO_GRAVITY_UPWIND_SECONDS = 4.0F;
    private static final float INITIAL_SCREEN_FILL = 0.95F;
    private static final float POPULATION_RECOVERY_RATE = 0.1F;
    /**
     * Time constant of the exponential moving average kept in estimatedLossRate.
     */
    private static final float POPULATION_LOSS_SMOOTHING_SECONDS = 5.0F;
    private static final float MAX_SWEEP_AIR_RESISTANCE = 0.4F;
    private static final float SWEEP_RESISTANCE_PER_SPEED = 0.0004F;
    private static final float SWEEP_RESISTANCE_DECAY = 0.8F;
    private static final float MIN_SWAY_AMPLITUDE = 5.0F;
    private static final float MAX_SWAY_AMPLITUDE = 18.0F;
    private static final float MIN_SWAY_FREQUENCY = 1.2F;
    private static final float MAX_SWAY_FREQUENCY = 3.4F;
    private static final float SWAY_SPEED_FACTOR = 0.45F;
    private static final float SWEPT_SWAY_FACTOR = 0.08F;
    private static final float SWAY_TRANSITION_SECONDS = 0.4F;
    private static final float FADE_OUT_SECONDS = 1.5F;
    private static final float CALM_MIN_LIFETIME = 4.0F;
    private static final float CALM_MAX_LIFETIME = 7.0F;
    private static final float FADE_IN_SECONDS = 0.75F;

    private static final float EDGE_FADE_DISTANCE = 48.0F;
    private static final float DRAG_CAPTURE_RADIUS = 18.0F;

    /**
     * Per-particle state stored as parallel arrays. ensureCapacity grows all of them together and
     * copy moves every one, so a new per-particle array must be added to both.
     */
    private float[] x = new float[0];
    private float[] y = new float[0];
    private float[] vx = new float[0];
    private float[] vy = new float[0];
    private float[] width = new float[0];
    private float[] height = new float[0];
    private float[] lifetime = new float[0];
    private float[] fadeInProgress = new float[0];
    private double[] windReleaseTimer = new double[0];
    private float[] sweepResistance = new float[0];
    private float[] swayAmplitude = new float[0];
    private float[] swayFrequency = new float[0];
    private float[] swayFactor = new float[0];
    private double[] animationTimer = new double[0];
    private double[] alternativeCooldownAge = new double[0];
    private boolean[] alternativeAnimation = new boolean[0];
    private int[] textureIndex = new int[0];
    private int[] frameIndex = new int[0];
    private long[] particleIds = new long[0];
    private int[] supportIds = new int[0];
    private float[] phase = new float[0];
    private boolean[] grounded = new boolean[0];

    private final FrameOutput output = new FrameOutput();
    /**
     * Number of live particles; entries at or beyond count are stale and get overwritten by spawn
     * or fillScreen.
     */
    private int count;
    private float spawnAccumulator;
    private float estimatedLossRate;
    private long randomState = 1L;
    private long nextParticleId;
    /**
     * Id of the particle held by the cursor, or -1 when none is held; an id survives compaction
     * where an index would not.
     */
    private long draggedParticleId = -1L;
    private float dragOffsetX;
    private float dragOffsetY;
    /**
     * Cursor segment and elapsed time gathered by trackSweep and read by simulate in the same
     * step.
     */
    private float pendingSweepStartX;
    private float pendingSweepStartY;
    private float pendingSweepEndX;
    private float pendingSweepEndY;
    private float pendingSweepDuration;
    private boolean pendingSweep;
    private boolean previousMouseDown;
    /**
     * Gust state: a linear ramp from gustStart to gustTarget over gustDuration, advanced by
     * updateGust.
     */
    private float gustOffset;
    private float gustStart;
    private float gustTarget;
    private float gustDuration;
    private float gustElapsed;
    private float gustTimeRemaining;
    /**
     * Null makes the next step treat any profile as changed and restart the population.
     */
    private String currentProfileId;

    /**
     * Clears population and interaction state but keeps the arrays and nextParticleId, so ids keep
     * increasing across resets.
     */
    @Override public void reset(long seed) {
        count = 0;
        currentProfileId = null;
        spawnAccumulator = 0.0F;
        estimatedLossRate = 0.0F;
        // A zero xorshift state would stay zero forever, so seed 0 is replaced with 1.
        randomState = seed == 0L ? 1L : seed;
        draggedParticleId = -1L;
        pendingSweep = false;
        pendingSweepDuration = 0.0F;
        previousMouseDown = false;
        gustOffset = 0.0F;
        gustStart = 0.0F;
        gustTarget = 0.0F;
        gustDuration = 0.0F;
        gustElapsed = 0.0F;
        gustTimeRemaining = 0.0F;
    }

    /**
     * Removes every grounded particle by compacting airborne ones toward index 0 in their existing
     * order, and drops any pending sweep.
     */
    public void clearGrounded() {
        pendingSweep = false;
        pendingSweepDuration = 0.0F;
        int active = 0;
        for (int i = 0; i < count; i++) {
            if (!grounded[i]) {
                if (active != i) copy(i, active);
                active++;
            }
        }
        count = active;
    }

    /**
     * Frame entry point; always returns the same FrameOutput instance, cleared first, so callers
     * must consume it before the next step.
     */
    @Override public FrameOutput step(FrameInput input) {
        output.clear();
        // No profile, or an empty texture list, clears all particles. Later code indexes textures
        // by textureIndex.
        if (input.profile == null || input.profile.textures().isEmpty()) {
            count = 0;
            spawnAccumulator = 0.0F;
            estimatedLossRate = 0.0F;
            currentProfileId = null;
            draggedParticleId = -1L;
            previousMouseDown = input.mouseDown;
            pendingSweep = false;
            pendingSweepDuration = 0.0F;
            return output;
        }
        // Disabled, hidden in world, or a zero-size screen: particles are kept but neither
        // simulated nor drawn this frame.
        if (input.config == null || !input.config.enabled || (input.inWorld && !input.config.showInWorld)
                || input.screenWidth <= 0 || input.screenHeight <= 0) {
            pendingSweep = false;
            pendingSweepDuration = 0.0F;
            return output;
        }
        // The step is clamped to [0, 0.1] s, so a 0.5 s hitch advances only 0.1 s and a negative
        // delta advances nothing.
        float dt = Math.max(0.0F, Math.min(input.deltaSeconds, 0.1F));
        boolean interactive = input.config.canInteract();
        if (interactive) {
            trackSweep(input, dt);
        } else {
            pendingSweep = false;
            pendingSweepDuration = 0.0F;
            draggedParticleId = -1L;
            previousMouseDown = input.mouseDown;
            // With interaction off nothing may rest on obstacles, so every grounded particle
            // starts falling again.
            Arrays.fill(grounded, 0, count, false);
        }
        // The config limit can only be lowered by a non-negative input.particleLimit. The arrays
        // never shrink, and truncating count drops the highest indexes.
        int particleLimit = ModConfig.clampParticleCount(input.config.maxParticles);
        if (input.particleLimit >= 0) particleLimit = Math.min(particleLimit, input.particleLimit);
        ensureCapacity(particleLimit);
        count = Math.min(count, particleLimit);
        // Profiles are compared by id, so a new profile object with the same id keeps the existing
        // particles.
        boolean profileChanged = !input.profile.id().equals(currentProfileId);
        if (profileChanged) {
            count = 0;
            spawnAccumulator = 0.0F;
            estimatedLossRate = 0.0F;
            currentProfileId = input.profile.id();
            draggedParticleId = -1L;
        }
        // The screen is filled only when there are no particles after a screen or profile change,
        // so fillScreen never runs on top of a population.
        if (input.profile.initialFill() && (input.screenChanged || profileChanged) && count == 0) {
            fillScreen(input, particleLimit);
        }
        // Drag runs before simulate so a newly grabbed particle is already following the cursor in
        // this frame's update.
        if (interactive) updateDragState(input);
        simulate(input, dt, particleLimit, pendingSweep);
        // The sweep is consumed every frame, so it only ever covers the cursor movement of a
        // single step.
        pendingSweep = false;
        pendingSweepDuration = 0.0F;
        output.sprites.flipX = input.profile.flipWithWind() && input.config.wind < 0.0F;
        writeSprites(input);
        return output;
    }

    private void simulate(FrameInput input, float dt, int particleLimit, boolean applyCursorSweep) {
        // Motion uses the gusted wind, while spawning, release chance and culling read the
        // configured input.config.wind.
        float wind = updateGust(input.config.wind, dt);
        boolean invertedGravity = input.config.gravity < 0.0F;
        float gravityDirection = invertedGravity ? -1.0F : 1.0F;
        float windReleaseChance = windReleaseChance(input.config.wind);
        // Spawns at least 3% of the limit per second, or lost-rate plus 10% of the shortfall.
        // Limit 200, count 150, no losses: max(6, 5) = 6 per second, so dt 0.05 adds 0.3.
        float spawnRate = Math.max(particleLimit * 0.03F, estimatedLossRate + (particleLimit - count) * POPULATION_RECOVERY_RATE);
        spawnAccumulator += dt * spawnRate;
        // When full, the accumulator is capped at 1 so a long full period cannot release a burst
        // later.
        if (count >= particleLimit) spawnAccumulator = Math.min(spawnAccumulator, 1.0F);
        while (spawnAccumulator >= 1.0F && count < particleLimit) {
            spawnAccumulator -= 1.0F;
            spawn(input, input.config.wind);
        }
        // All zero when no sweep was recorded, giving cursorSpeed 0 and no sweep.
        float cursorDeltaX = pendingSweepEndX - pendingSweepStartX;
        float cursorDeltaY = pendingSweepEndY - pendingSweepStartY;
        float cursorDistance = (float) Math.sqrt(cursorDeltaX * cursorDeltaX + cursorDeltaY * cursorDeltaY);
        // Speed is divided by interactionScale to get unscaled units. Moving 40 over 0.1 s at
        // scale 1 gives 400.
        float cursorSpeed = pendingSweepDuration > 0.0F ? cursorDistance / pendingSweepDuration
                / input.interactionScale : 0.0F;
        float cursorRadius = CURSOR_RADIUS * input.interactionScale;
        float cursorDirectionX = cursorDistance > 0.0F ? cursorDeltaX / cursorDistance : 0.0F;
        float cursorDirectionY = cursorDistance > 0.0F ? cursorDeltaY / cursorDistance : 0.0F;
        int active = 0;
        for (int i = 0; i < count; i++) {
            fadeInProgress[i] = Math.min(1.0F, fadeInProgress[i] + dt / FADE_IN_SECONDS);
            // The held particle tracks the cursor with its drawn centre at cursor plus grab
            // offset. Sway is subtracted because x excludes it. Its velocity copies the cursor so
            // release throws it, and it is never culled.
            if (particleIds[i] == draggedParticleId) {
                windReleaseTimer[i] = 0.0D;
                alternativeCooldownAge[i] += dt;
                updateSwayFactor(i, 0.0F, dt);
                x[i] = input.cursorX + dragOffsetX - width[i] * 0.5F - swayOffset(i);
                y[i] = input.cursorY + dragOffsetY - height[i] * 0.5F;
                vx[i] = input.cursorVelocityX;
                vy[i] = input.cursorVelocityY;
                grounded[i] = false;
                if (active != i) copy(i, active);
                active++;
                continue;
            }
            // A grounded particle whose support id is gone from the obstacle list is dropped
            // outright rather than left to fall.
            if (grounded[i] && !containsObstacle(input, supportIds[i])) continue;
            boolean windReleased = false;
            // Release is only tried while lifetime after this step stays above max(1.5, 2) = 2 s.
            // One roll happens per 2 s accumulated, and the timer resets whenever the particle is
            // not eligible.
            if (grounded[i] && windReleaseChance > 0.0F
                    && lifetime[i] - dt > Math.max(FADE_OUT_SECONDS, WIND_RELEASE_INTERVAL)) {
                windReleaseTimer[i] += dt;
                if (windReleaseTimer[i] >= WIND_RELEASE_INTERVAL) {
                    windReleaseTimer[i] -= WIND_RELEASE_INTERVAL;
                    if (nextFloat() < windReleaseChance) {
                        grounded[i] = false;
                        supportIds[i] = Integer.MIN_VALUE;
                        // A released particle is lifted against gravity at 18 and, as
                        // windReleased, skips landing this frame.
                        vy[i] = -gravityDirection * WIND_LIFT_SPEED;
                        lifetime[i] = Math.max(lifetime[i], LANDED_LIFETIME);
                        windReleased = true;
                    }
                }
            } else {
                windReleaseTimer[i] = 0.0D;
            }
            // With no gravity and no wind, lifetimes are capped at 7 s.
            boolean calm = input.config.gravity == 0.0F && input.config.wind == 0.0F;
            if (calm) {
                lifetime[i] = Math.min(lifetime[i], CALM_MAX_LIFETIME);
            }
            // Lifetime counts down only when calm, grounded or already fading, so falling
            // particles otherwise live until culled off-screen.
            if (calm || grounded[i] || lifetime[i] <= FADE_OUT_SECONDS) {
                lifetime[i] -= dt;
                if (lifetime[i] <= 0.0F) continue;
            }
            float previousDrawX = drawX(i);
            boolean swept = windReleased;
            // Distance is measured from the particle's drawn centre to the whole cursor segment of
            // this frame, not just the end point.
            if (applyCursorSweep && cursorSpeed > MIN_SWEEP_SPEED && input.cursorOnScreen) {
                float distance = distanceToSegment(previousDrawX + width[i] * 0.5F, y[i] + height[i] * 0.5F,
                        pendingSweepStartX, pendingSweepStartY, pendingSweepEndX, pendingSweepEndY);
                if (distance < cursorRadius) {
                    float falloff = 1.0F - distance / cursorRadius;
                    float speedFactor = clamp((cursorSpeed - MIN_SWEEP_SPEED)
                            / (FULL_SWEEP_SPEED - MIN_SWEEP_SPEED), 0.0F, 1.0F);
                    if (speedFactor > 0.0F) {
                        // Each swept particle queues sound, at volume 0.5 when grounded and 0.2
                        // when airborne.
                        float volume = grounded[i] ? 0.5F : 0.2F;
                        // When short sounds exist, airborne particles get only the short one and
                        // grounded particles get both.
                        if (input.profile.shortSweepSounds().isEmpty()) {
                            queueSound(input.profile.sweepSounds(), SoundCueBuffer.SWEEP, i, volume, input);
                        } else {
                            queueSound(input.profile.shortSweepSounds(), SoundCueBuffer.SHORT_SWEEP, i, volume, input);
                            if (grounded[i]) queueSound(input.profile.sweepSounds(), SoundCueBuffer.SWEEP, i, volume, input);
                        }
                    }
                    if (grounded[i]) {
                        // Grounded particles get half the impulse and always slide sideways. They
                        // only leave the surface when the cursor moves against gravity, with dirY
                        // * gravityDirection below -0.1, i.e. upward under normal gravity.
                        float sweepImpulse = Math.min(cursorSpeed * SWEEP_IMPULSE_PER_SECOND,
                                MAX_SWEEP_IMPULSE_PER_SECOND) * dt * input.interactionScale
                                * GROUNDED_SWEEP_FACTOR * falloff * speedFactor;
                        vx[i] += cursorDirectionX * sweepImpulse;
                        if (cursorDirectionY * gravityDirection < -0.1F) {
                            vy[i] += cursorDirectionY * sweepImpulse;
                            grounded[i] = false;
                            swept = true;
                            sweepResistance[i] = Math.max(sweepResistance[i],
                                    Math.min(MAX_SWEEP_AIR_RESISTANCE, cursorSpeed * SWEEP_RESISTANCE_PER_SPEED));
                        }
                    } else {
                        // Impulse is min(speed*10.8, 5400)*dt*scale*falloff*speedFactor. Speed
                        // 400, dt 0.05, scale 1: min(4320, 5400)*0.05 = 216 times falloff.
                        float sweepImpulse = Math.min(cursorSpeed * SWEEP_IMPULSE_PER_SECOND,
                                MAX_SWEEP_IMPULSE_PER_SECOND) * dt * input.interactionScale
                                * falloff * speedFactor;
                        vx[i] += cursorDirectionX * sweepImpulse;
                        vy[i] += cursorDirectionY * sweepImpulse;
                        // Extra drag is min(0.4, speed*0.0004), e.g. 0.16 at speed 400. Taking the
                        // max keeps the stronger of repeated sweeps.
                        sweepResistance[i] = Math.max(sweepResistance[i],
                                Math.min(MAX_SWEEP_AIR_RESISTANCE, cursorSpeed * SWEEP_RESISTANCE_PER_SPEED));
                        grounded[i] = false;
                        swept = true;
                    }
                    // Swept particles live at least 10 s unless they were already fading out.
                    if (lifetime[i] > FADE_OUT_SECONDS) lifetime[i] = Math.max(lifetime[i], SWEPT_LIFETIME);
                }
            }
            // A grounded particle checked against obstacles before integration, so one left
            // unsupported is integrated as airborne this frame.
            if (grounded[i] && !hasSupport(input, i)) grounded[i] = false;
            float previousY = y[i];
            if (grounded[i]) {
                // Grounded horizontal velocity relaxes toward a wind drift of wind*0.05 clamped to
                // ±2. At dt 0.05 the friction factor is exp(-0.15) ≈ 0.86.
                float friction = (float) Math.exp(-GROUNDED_WIND_RESPONSE * dt);
                float windDrift = clamp(wind * GROUNDED_WIND_SPEED, -2.0F, 2.0F);
                vx[i] = vx[i] * friction + windDrift * (1.0F - friction);
                vy[i] = 0.0F;
            } else {
                // Airborne drag is exp(-(0.65 + sweepResistance)*dt). The extra sweep drag decays
                // with a 1/0.8 s time constant.
                float airDrag = (float) Math.exp(-(AIR_RESISTANCE + sweepResistance[i]) * dt);
                sweepResistance[i] *= (float) Math.exp(-SWEEP_RESISTANCE_DECAY * dt);
                vx[i] *= airDrag;
                vy[i] = vy[i] * airDrag + input.config.gravity * dt;
            }
            vx[i] = clamp(vx[i], -180.0f, 180.0F);
            vy[i] = clamp(vy[i], -120.0F, 120.0F);
            // Wind is added to displacement only while airborne and is never stored in vx, so drag
            // does not act on it.
            float nextX = x[i] + (vx[i] + (grounded[i] ? 0.0F : wind)) * dt;
            float nextY = y[i] + vy[i] * dt;
            // Sway phase advances faster with speed: 0.8x at rest, 1.8x at speed 100.
            float nextPhase = phase[i] + dt * swayFrequency[i] * SWAY_SPEED_FACTOR
                    * (0.8F + (float) Math.sqrt(vx[i] * vx[i] + vy[i] * vy[i]) * 0.01F);
            // Sway fades out when grounded and drops to 8% while sweep drag exceeds 0.05, blending
            // with a 0.4 s time constant.
            float targetSwayFactor = grounded[i] ? 0.0F
                    : sweepResistance[i] > 0.05F ? SWEPT_SWAY_FACTOR : 1.0F;
            updateSwayFactor(i, targetSwayFactor, dt);
            float nextDrawX = nextX + (float) Math.sin(nextPhase) * swayAmplitude[i] * swayFactor[i];
            float landingY = Float.POSITIVE_INFINITY;
            int landingObstacleId = Integer.MIN_VALUE;
            ParticleProfile.Texture collisionTexture = input.profile.textures().get(textureIndex[i]);
            float leadingOffset = landingOffset(input.profile, i, invertedGravity);
            // Landing is tested only when interaction is on, the particle is airborne, it was not
            // swept or released this frame, it moves with gravity, and its current frame has
            // visible pixels.
            if (input.config.canInteract() && !grounded[i] && !swept && vy[i] * gravityDirection >= 0.0F
                    && collisionTexture.hasVisiblePixels(alternativeAnimation[i], frameIndex[i])) {
                for (int obstacle = 0; obstacle < input.obstacles.count(); obstacle++) {
                    // Multiplying by gravityDirection lets one test serve both directions. Normal
                    // gravity uses obstacle tops, inverted gravity uses bottoms with signs
                    // flipped. The test asks whether the contact edge crossed the line between
                    // previousY and nextY.
                    float obstacleY = gravityDirection * (input.obstacles.yAt(obstacle)
                            + (invertedGravity ? input.obstacles.heightAt(obstacle) : 0.0F));
                    float obstacleLeft = input.obstacles.xAt(obstacle);
                    float obstacleRight = obstacleLeft + input.obstacles.widthAt(obstacle);
                    // Horizontal overlap uses the drawn span swept between previous and next draw
                    // x, and the smallest signed line is kept as the first surface reached.
                    if (gravityDirection * (previousY + leadingOffset) <= obstacleY
                            && gravityDirection * (nextY + leadingOffset) >= obstacleY
                            && Math.max(previousDrawX, nextDrawX) + width[i] >= obstacleLeft
                            && Math.min(previousDrawX, nextDrawX) <= obstacleRight
                            && obstacleY < landingY) {
                        landingY = obstacleY;
                        landingObstacleId = input.obstacles.idAt(obstacle);
                    }
                }
            }
            // A random value is drawn only when a surface was found, which keeps the draw count
            // tied to actual crossings.
            boolean landed = landingY < Float.POSITIVE_INFINITY && nextFloat() < LANDING_CHANCE;
            x[i] = landed ? nextDrawX : nextX;
            // Placing the particle at line minus leadingOffset puts its contact edge exactly on
            // the surface.
            y[i] = landed ? gravityDirection * landingY - leadingOffset : nextY;
            if (landed) {
                vy[i] = 0.0f;
                grounded[i] = true;
                supportIds[i] = landingObstacleId;
                if (lifetime[i] > FADE_OUT_SECONDS) lifetime[i] = Math.max(lifetime[i], LANDED_LIFETIME);
                windReleaseTimer[i] = 0.0D;
                // x already includes the sway offset, so the phase starts again from zero.
                phase[i] = 0.0F;
            } else if (landingY < Float.POSITIVE_INFINITY) {
                grounded[i] = false;
                supportIds[i] = Integer.MIN_VALUE;
            } else if (grounded[i] && !hasSupport(input, i)) {
                grounded[i] = false;
                supportIds[i] = Integer.MIN_VALUE;
            }
            if (!landed) phase[i] = nextPhase;
            // Grounded particles hold their animation frame but still age the
            // alternative-animation cooldown.
            if (grounded[i]) {
                alternativeCooldownAge[i] += dt;
            } else {
                advanceAnimation(i, dt, input.profile);
                // A non-repeating animation that finished sets lifetime to 0, and the particle is
                // removed here.
                if (lifetime[i] <= 0.0F) continue;
                updateDimensions(i, input.profile.textures().get(textureIndex[i]), input.coordinateScale);
            }
            // With offsetSpawnWithWind, particles spawned upwind beyond the side edge are not
            // culled while they move toward the screen.
            boolean approachingFromLeft = input.profile.offsetSpawnWithWind()
                    && input.config.wind > 0.0F && vx[i] + wind > 0.0F;
            boolean approachingFromRight = input.profile.offsetSpawnWithWind()
                    && input.config.wind < 0.0F && vx[i] + wind < 0.0F;
            // Under normal gravity, particles more than one height below the screen are removed.
            // Sideways exits are removed unless excused above, and with zero or inverted gravity
            // so are exits above the top.
            if (invertedGravity || y[i] < input.screenHeight + height[i]) {
                if (x[i] < -width[i] && !approachingFromLeft) continue;
                if (x[i] >= input.screenWidth + width[i] && !approachingFromRight) continue;
                if (input.config.gravity <= 0.0F && y[i] < -height[i]) continue;
                if (active != i) copy(i, active);
                active++;
            }
        }
        if (dt > 0.0F) {
            float smoothing = 1.0F - (float) Math.exp(-dt / POPULATION_LOSS_SMOOTHING_SECONDS);
            // Losses are count before minus count after, including particles spawned this frame,
            // converted to a per-second rate and smoothed. The update is skipped at dt 0 to avoid
            // dividing by zero.
            estimatedLossRate += ((count - active) / dt - estimatedLossRate) * smoothing;
        }
        if (particleLimit == 0) {
            spawnAccumulator = 0.0F;
            estimatedLossRate = 0.0F;
        }
        count = active;
    }

    /**
     * Grows every per-particle array and the output buffers in lock-step and never shrinks them.
     * The sound buffer gets two slots per particle.
     */
    private void ensureCapacity(int capacity) {
        if (capacity <= x.length) return;
        x = Arrays.copyOf(x, capacity);
        y = Arrays.copyOf(y, capacity);
        vx = Arrays.copyOf(vx, capacity);
        vy = Arrays.copyOf(vy, capacity);
        width = Arrays.copyOf(width, capacity);
        height = Arrays.copyOf(height, capacity);
        lifetime = Arrays.copyOf(lifetime, capacity);
        fadeInProgress = Arrays.copyOf(fadeInProgress, capacity);
        windReleaseTimer = Arrays.copyOf(windReleaseTimer, capacity);
        sweepResistance = Arrays.copyOf(sweepResistance, capacity);
        swayAmplitude = Arrays.copyOf(swayAmplitude, capacity);
        swayFrequency = Arrays.copyOf(swayFrequency, capacity);
        swayFactor = Arrays.copyOf(swayFactor, capacity);
        animationTimer = Arrays.copyOf(animationTimer, capacity);
        alternativeCooldownAge = Arrays.copyOf(alternativeCooldownAge, capacity);
        alternativeAnimation = Arrays.copyOf(alternativeAnimation, capacity);
        textureIndex = Arrays.copyOf(textureIndex, capacity);
        frameIndex = Arrays.copyOf(frameIndex, capacity);
        particleIds = Arrays.copyOf(particleIds, capacity);
        supportIds = Arrays.copyOf(supportIds, capacity);
        phase = Arrays.copyOf(phase, capacity);
        grounded = Arrays.copyOf(grounded, capacity);
        output.sprites.ensureCapacity(capacity);
        output.sounds.ensureCapacity(Math.multiplyExact(capacity, 2));
    }

    private void writeSprites(FrameInput input) {
        boolean zeroGravity = input.config.gravity == 0.0F;
        // The edge fade band is 48 or 10% of the smaller screen side: 1920x1080 gives 48, 320x240
        // gives 24.
        float edgeFadeDistance = Math.min(EDGE_FADE_DISTANCE,
                Math.min(input.screenWidth, input.screenHeight) * 0.1F);
        for (int i = 0; i < count; i++) {
            // Alpha falls linearly over the last 1.5 s of lifetime: 0.75 s left gives 0.5.
            float alpha = clamp(lifetime[i] / FADE_OUT_SECONDS, 0.0F, 1.0F);
            float sway = (float) Math.sin(phase[i]) * swayAmplitude[i] * swayFactor[i];
            // The fade-in is eased with smoothstep. It is skipped in zero gravity with wind,
            // because those particles enter from a side edge and the edge fade covers them.
            float fadeIn = zeroGravity && input.config.wind != 0.0F ? 1.0F : fadeInProgress[i];
            alpha *= fadeIn * fadeIn * (3.0F - 2.0F * fadeIn);
            if (zeroGravity) {
                float centerX = x[i] + sway + width[i] * 0.5F;
                float centerY = y[i] + height[i] * 0.5F;
                // Calm scenes fade at the nearer side. With wind only the downwind side fades, so
                // particles entering from the upwind side are not hidden; top and bottom always
                // fade.
                float horizontalDistance = input.config.wind == 0.0F
                        ? Math.min(centerX, input.screenWidth - centerX)
                        : input.config.wind > 0.0F ? input.screenWidth - centerX : centerX;
                float distance = Math.min(horizontalDistance, Math.min(centerY, input.screenHeight - centerY));
                float edge = clamp(distance / edgeFadeDistance, 0.0F, 1.0F);
                alpha *= edge * edge * (3.0F - 2.0F * edge);
            }
            // The sprite x includes sway, while stored x does not.
            output.sprites.add(x[i] + sway, y[i], width[i], height[i], phase[i], alpha, -1,
                    FRONT_LAYER, textureIndex[i], frameIndex[i], alternativeAnimation[i]);
        }
    }

    /**
     * Appends at index count; callers keep count below the array capacity.
     */
    private void spawn(FrameInput input, float configuredWind) {
        int index = count++;
        initParticle(input, index);
        boolean offsetWithWind = input.profile.offsetSpawnWithWind() && configuredWind != 0.0F;
        if (input.config.gravity == 0.0F) {
            // In zero gravity the start point depends on wind. Calm places particles anywhere on
            // screen. Wind without offset enters at the upwind edge. offsetSpawnWithWind spreads
            // particles upwind and vertically centres them.
            x[index] = offsetWithWind ? spawnX(input, configuredWind)
                    : configuredWind == 0.0F
                    ? nextFloat() * Math.max(0.0F, input.screenWidth - width[index])
                    : configuredWind > 0.0F ? -width[index] : input.screenWidth;
            y[index] = offsetWithWind ? (input.screenHeight - height[index]) * 0.5F
                    : nextFloat() * Math.max(0.0F, input.screenHeight - height[index]);
            vx[index] = configuredWind == 0.0F ? (nextFloat() - 0.5F) * 8.0F : 0.0F;
            vy[index] = (nextFloat() - 0.5F) * 8.0F;
            return;
        }

        // Share of spawns entering from the upwind side, e.g. wind 40 gives 0.45 * 0.5 = 0.225. It
        // reaches 0.45 at wind 80 or more.
        float sideSpawnShare = MAX_SIDE_SPAWN_SHARE
                * clamp(Math.abs(configuredWind) / WIND_FOR_MAX_SIDE_SPAWN, 0.0F, 1.0F);
        float gravityDirection = input.config.gravity < 0.0F ? -1.0F : 1.0F;
        if (!offsetWithWind && configuredWind != 0.0F && nextFloat() < sideSpawnShare) {
            x[index] = configuredWind > 0.0F ? -width[index] : input.screenWidth;
            y[index] = nextFloat() * input.screenHeight;
            vx[index] = 0.0F;
            vy[index] = gravityDirection * (2.0F + nextFloat() * 8.0F);
        } else {
            x[index] = offsetWithWind ? spawnX(input, configuredWind) : nextFloat() * input.screenWidth;
            float offset = nextFloat() * 24.0F;
            // Otherwise particles start up to 24 beyond the top, or the bottom under inverted
            // gravity, already moving with gravity at 4 to 14.
            y[index] = gravityDirection < 0.0F ? input.screenHeight + offset
                    : -height[index] - offset;
            vx[index] = (nextFloat() - 0.5F) * 8.0F;
            vy[index] = gravityDirection * (4.0F + nextFloat() * 10.0F);
        }
    }

    /**
     * Widens the spawn range upwind by how far wind carries a particle while it crosses the
     * screen. Gravity 30 on a 480-high screen: 480/min(120, 46.2) + 1/0.65 ≈ 11.9 s, so wind 20
     * extends about 238 to the left.
     */
    private float spawnX(FrameInput input, float wind) {
        float gravity = Math.abs(input.config.gravity);
        // Without gravity there is no terminal speed, so a fixed travel time is used.
        float travelSeconds = gravity == 0.0F ? ZERO_GRAVITY_UPWIND_SECONDS
                : input.screenHeight / Math.min(120.0F, gravity / AIR_RESISTANCE) + 1.0F / AIR_RESISTANCE;
        float extension = Math.abs(wind) * travelSeconds;
        return nextFloat() * (input.screenWidth + extension) - (wind > 0.0F ? extension : 0.0F);
    }

    /** Preenche a tela com particulas em posicoes aleatorias. */
    private void fillScreen(FrameInput input, int particleLimit) {
        // Fills 95% of the limit, e.g. 190 of 200, leaving room for normal spawning.
        int initialCount = Math.round(particleLimit * INITIAL_SCREEN_FILL);
        for (int i = 0; i < initialCount; i++) {
            int index = count++;
            initParticle(input, index);
            x[index] = nextFloat() * Math.max(0.0F, input.screenWidth - width[index]);
            y[index] = nextFloat() * Math.max(0.0F, input.screenHeight - height[index]);
            vx[index] = (nextFloat() - 0.5F) * 8.0F;
            vy[index] = input.config.gravity == 0.0F ? (nextFloat() - 0.5F) * 8.0F
                    : (input.config.gravity < 0.0F ? -1.0F : 1.0F) * nextFloat() * 12.0F;
        }
    }

    /**
     * Resets every per-particle field for a new particle. Calm particles get 4 to 7 s and fade in
     * from 0, other particles get 8 to 14 s and start fully visible.
     */
    private void initParticle(FrameInput input, int index) {
        textureIndex[index] = input.profile.chooseTexture(nextDouble());
        ParticleProfile.Texture texture = input.profile.textures().get(textureIndex[index]);
        width[index] = texture.frameWidth() * texture.scale() * input.coordinateScale;
        height[index] = texture.frameHeight() * texture.scale() * input.coordinateScale;
        lifetime[index] = input.config.gravity == 0.0F && input.config.wind == 0.0F
                ? CALM_MIN_LIFETIME + nextFloat() * (CALM_MAX_LIFETIME - CALM_MIN_LIFETIME)
                : 8.0F + nextFloat() * 6.0F;
        fadeInProgress[index] = input.config.gravity == 0.0F && input.config.wind == 0.0F
                ? 0.0F : 1.0F;
        windReleaseTimer[index] = 0.0D;
        swayAmplitude[index] = MIN_SWAY_AMPLITUDE + nextFloat() * (MAX_SWAY_AMPLITUDE - MIN_SWAY_AMPLITUDE);
        // The random draw still happens when sway is disabled, keeping the random sequence the
        // same for every profile.
        if (!input.profile.sway()) swayAmplitude[index] = 0.0F;
        swayFactor[index] = 1.0F;
        swayFrequency[index] = MIN_SWAY_FREQUENCY
                + nextFloat() * (MAX_SWAY_FREQUENCY - MIN_SWAY_FREQUENCY);
        sweepResistance[index] = 0.0F;
        // frameTime is divided by 20 to give seconds per frame, e.g. frameTime 2 gives 0.1 s.
        animationTimer[index] = nextFloat() * texture.frameTime() / 20.0D;
        alternativeCooldownAge[index] = 0.0D;
        alternativeAnimation[index] = false;
        frameIndex[index] = (int) (nextFloat() * texture.frameCount());
        // Non-repeating animations always start at their first frame.
        if (!texture.repeat()) {
            frameIndex[index] = 0;
            animationTimer[index] = 0.0D;
        }
        particleIds[index] = nextParticleId++;
        phase[index] = nextFloat() * (float) (Math.PI * 2.0D);
        grounded[index] = false;
        supportIds[index] = Integer.MIN_VALUE;
    }

    /**
     * Moves every per-particle field from one slot to another for in-place compaction.
     */
    private void copy(int from, int to) {
        x[to] = x[from]; y[to] = y[from]; vx[to] = vx[from]; vy[to] = vy[from];
        width[to] = width[from];
        height[to] = height[from]; lifetime[to] = lifetime[from];
        fadeInProgress[to] = fadeInProgress[from];
        windReleaseTimer[to] = windReleaseTimer[from];
        particleIds[to] = particleIds[from]; supportIds[to] = supportIds[from];
        phase[to] = phase[from]; sweepResistance[to] = sweepResistance[from];
        swayAmplitude[to] = swayAmplitude[from];
        swayFrequency[to] = swayFrequency[from];
        swayFactor[to] = swayFactor[from];
        animationTimer[to] = animationTimer[from];
        alternativeCooldownAge[to] = alternativeCooldownAge[from];
        alternativeAnimation[to] = alternativeAnimation[from];
        textureIndex[to] = textureIndex[from];
        frameIndex[to] = frameIndex[from]; grounded[to] = grounded[from];
    }
    /**
     * Wind 230: floor(130/50) = 2, giving 0.3. Wind of 100 or less never releases.
     */
    private static float windReleaseChance(float configuredWind) {
        float speed = Math.abs(configuredWind);
        if (speed <= 100.0F) return 0.0F;
        // The chance grows every 50 units beyond 100: 10%, 20%, 30%, ...
        return Math.min(1.0F, 0.1F + 0.1F * (float) Math.floor((speed - 100.0F) / 50.0F));
    }

    /**
     * Releasing the button throws the held particle with at least 60 s of life. A press grabs only
     * on the frame the button goes down with the cursor on screen, so holding the button never
     * picks up more particles.
     */
    private void updateDragState(FrameInput input) {
        if (!input.mouseDown) {
            if (draggedParticleId >= 0L) {
                int index = indexOfParticle(draggedParticleId);
                if (index >= 0) {
                    // On release the particle is thrown with the cursor velocity.
                    lifetime[index] = Math.max(lifetime[index], DRAGGED_LIFETIME);
                    vx[index] = input.cursorVelocityX;
                    vy[index] = input.cursorVelocityY;
                    grounded[index] = false;
                }
                draggedParticleId = -1L;
            }
        } else if (!previousMouseDown && input.cursorOnScreen) {
            int index = pickParticle(input);
            if (index >= 0) {
                draggedParticleId = particleIds[index];
                // The grab offset is measured from the drawn center, including sway.
                dragOffsetX = drawX(index) + width[index] * 0.5F - input.cursorX;
                dragOffsetY = y[index] + height[index] * 0.5F - input.cursorY;
                grounded[index] = false;
                queueSound(input.profile.captureSounds(), SoundCueBuffer.CAPTURE, index, 0.55F, input);
            }
        }
        previousMouseDown = input.mouseDown;
    }
    /**
     * The segment runs from the previous cursor position to the current one. When the path is
     * invalid or the cursor did not move, no sweep is recorded.
     */
    private void trackSweep(FrameInput input, float dt) {
        if (!input.cursorOnScreen) {
            pendingSweep = false;
            pendingSweepDuration = 0.0F;
            return;
        }
        if (input.cursorPathValid
                && (input.cursorX != input.cursorPreviousX || input.cursorY != input.cursorPreviousY)) {
            if (!pendingSweep) {
                pendingSweepStartX = input.cursorPreviousX;
                pendingSweepStartY = input.cursorPreviousY;
                pendingSweepDuration = 0.0F;
                pendingSweep = true;
            }
            pendingSweepEndX = input.cursorX;
            pendingSweepEndY = input.cursorY;
            pendingSweepDuration += dt;
        }
    }

    /**
     * Picks a random sound from the list and pans it by the drawn centre: the left edge gives
     * -0.5, the right edge 0.5. An empty list queues nothing and draws no random value.
     */
    private void queueSound(List<String> soundIds, byte kind, int index, float volume, FrameInput input) {
        if (soundIds.isEmpty()) return;
        int soundIndex = (int) (nextFloat() * soundIds.size());
        float centerX = drawX(index) + width[index] * 0.5F;
        float pan = clamp(centerX / input.screenWidth - 0.5F, -0.5F, 0.5F);
        output.sounds.add(soundIds.get(soundIndex), volume, 1.0F, pan, kind, particleIds[index]);
    }

    /** Applies animation-size changes to stored dimensions while preserving the visual anchor. */
    private void updateDimensions(int index, ParticleProfile.Texture texture, float coordinateScale) {
        float nextWidth = texture.frameWidth(alternativeAnimation[index])
                * texture.scale() * coordinateScale;
        float nextHeight = texture.frameHeight(alternativeAnimation[index])
                * texture.scale() * coordinateScale;
        // Shifting by half the size change keeps the centre fixed, e.g. width 16 to 12 moves x
        // right by 2.
        x[index] += (width[index] - nextWidth) * 0.5F;
        y[index] += (height[index] - nextHeight) * 0.5F;
        width[index] = nextWidth;
        height[index] = nextHeight;
    }

    /**
     * Moves the animation forward by dt. Non-repeating textures end the particle on the last
     * frame. Plain repeating ones wrap around. Textures with an alternative animation run in a
     * loop, choosing at each cycle end whether the next cycle is the alternative one.
     */
    private void advanceAnimation(int index, float dt, ParticleProfile profile) {
        ParticleProfile.Texture texture = profile.textures().get(textureIndex[index]);
        double frameDuration = texture.frameTime() / 20.0D;
        if (!texture.repeat()) {
            double position = frameIndex[index] * frameDuration + animationTimer[index] + dt;
            if (position >= texture.frameCount() * frameDuration) {
                lifetime[index] = 0.0F;
            } else {
                setAnimationPosition(index, texture, frameDuration, position);
            }
            return;
        }
        if (texture.alternativeAnimation() == null) {
            double position = (frameIndex[index] * frameDuration + animationTimer[index] + dt)
                    % (texture.frameCount() * frameDuration);
            setAnimationPosition(index, texture, frameDuration, position);
            alternativeCooldownAge[index] += dt;
            return;
        }

        // Each pass consumes time up to the current cycle end. The 64-pass cap bounds the work
        // when frames are very short, and any time left afterwards plays on the base animation.
        double remaining = dt;
        for (int transitions = 0; remaining > 0.0D && transitions < 64; transitions++) {
            double untilEnd = (texture.frameCount() - frameIndex[index]) * frameDuration
                    - animationTimer[index];
            if (remaining < untilEnd) {
                setAnimationPosition(index, texture, frameDuration,
                        frameIndex[index] * frameDuration + animationTimer[index] + remaining);
                alternativeCooldownAge[index] += remaining;
                return;
            }
            remaining -= Math.max(0.0D, untilEnd);
            alternativeCooldownAge[index] += Math.max(0.0D, untilEnd);
            frameIndex[index] = 0;
            animationTimer[index] = 0.0D;
            // Finishing an alternative cycle always returns to the base animation and restarts the
            // cooldown age.
            if (alternativeAnimation[index]) {
                alternativeAnimation[index] = false;
                alternativeCooldownAge[index] = 0.0D;
            } else if (texture.alternativeAnimation() != null
                    && canPlayAlternative(index, texture.alternativeAnimation())) {
                alternativeAnimation[index] = true;
            }
        }
        if (remaining > 0.0D) {
            alternativeAnimation[index] = false;
            alternativeCooldownAge[index] += remaining;
            setAnimationPosition(index, texture, frameDuration,
                    remaining % (texture.frameCount() * frameDuration));
        }
    }

    /**
     * Splits a position in seconds into a frame index and the time inside that frame. The index is
     * capped at the last frame so rounding cannot overrun.
     */
    private void setAnimationPosition(int index, ParticleProfile.Texture texture,
            double frameDuration, double position) {
        frameIndex[index] = Math.min(texture.frameCount() - 1, (int) (position / frameDuration));
        animationTimer[index] = position - frameIndex[index] * frameDuration;
    }

    /**
     * BOTH requires every condition and stops at the first failure. Otherwise the first match is
     * enough. An empty list always allows the alternative. CHANCE conditions consume random draws
     * only when they are reached.
     */
    private boolean canPlayAlternative(int index, ParticleProfile.AlternativeAnimation animation) {
        boolean both = animation.conditionType() == ParticleProfile.ConditionType.BOTH;
        for (int i = 0; i < animation.conditions().size(); i++) {
            ParticleProfile.AnimationCondition condition = animation.conditions().get(i);
            boolean matches = switch (condition.type()) {
                case CHANCE -> nextDouble() < condition.value();
                case COOLDOWN -> alternativeCooldownAge[index] >= condition.value();
            };
            if (both && !matches) return false;
            if (!both && matches) return true;
        }
        return both || animation.conditions().isEmpty();
    }

    /**
     * Returns the particle whose drawn centre is nearest the cursor, strictly inside the capture
     * radius, or -1. On equal distances the lower index wins.
     */
    private int pickParticle(FrameInput input) {
        int closest = -1;
        float radius = DRAG_CAPTURE_RADIUS * input.interactionScale;
        float closestDistanceSquared = radius * radius;
        for (int i = 0; i < count; i++) {
            float dx = input.cursorX - (drawX(i) + width[i] * 0.5F);
            float dy = input.cursorY - (y[i] + height[i] * 0.5F);
            float distanceSquared = dx * dx + dy * dy;
            if (distanceSquared < closestDistanceSquared) {
                closest = i;
                closestDistanceSquared = distanceSquared;
            }
        }
        return closest;
    }

    private float swayOffset(int index) {
        return (float) Math.sin(phase[index]) * swayAmplitude[index] * swayFactor[index];
    }

    private float drawX(int index) {
        return x[index] + swayOffset(index);
    }

    private int indexOfParticle(long id) {
        for (int i = 0; i < count; i++) if (particleIds[i] == id) return i;
        return -1;
    }

    /**
     * Converts the texture's contact edge from frame pixels to screen units by the ratio of stored
     * height to frame height.
     */
    private float landingOffset(ParticleProfile profile, int index, boolean invertedGravity) {
        ParticleProfile.Texture texture = profile.textures().get(textureIndex[index]);
        return texture.contactEdge(
                alternativeAnimation[index], frameIndex[index], invertedGravity)
                * (height[index] / texture.frameHeight(alternativeAnimation[index]));
    }

    /**
     * Supported means the contact edge lies within 1.5 of an obstacle's top, or its bottom under
     * inverted gravity, while horizontally overlapping it. Overlap uses x without sway, and a
     * frame with no visible pixels never counts as supported.
     */
    private boolean hasSupport(FrameInput input, int particle) {
        boolean invertedGravity = input.config.gravity < 0.0F;
        ParticleProfile.Texture texture = input.profile.textures().get(textureIndex[particle]);
        if (!texture.hasVisiblePixels(alternativeAnimation[particle], frameIndex[particle])) {
            return false;
        }
        float edge = y[particle] + landingOffset(input.profile, particle, invertedGravity);
        for (int obstacle = 0; obstacle < input.obstacles.count(); obstacle++) {
            float obstacleY = input.obstacles.yAt(obstacle)
                    + (invertedGravity ? input.obstacles.heightAt(obstacle) : 0.0F);
            float obstacleLeft = input.obstacles.xAt(obstacle);
            float obstacleRight = obstacleLeft + input.obstacles.widthAt(obstacle);
            if (Math.abs(edge - obstacleY) <= 1.5F
                    && x[particle] + width[particle] > obstacleLeft
                    && x[particle] < obstacleRight) return true;
        }
        return false;
    }

    private boolean containsObstacle(FrameInput input, int id) {
        for (int obstacle = 0; obstacle < input.obstacles.count(); obstacle++) {
            if (input.obstacles.idAt(obstacle) == id) return true;
        }
        return false;
    }

    /**
     * When the current gust ends, a new one of 0.5 to 2 s begins from the present offset toward a
     * random target within ±40% of the wind. Wind 50 gives a target in [-20, 20], and no wind
     * gives no gust.
     */
    private float updateGust(float baseWind, float dt) {
        if (gustTimeRemaining <= 0.0F) {
            gustStart = gustOffset;
            gustDuration = 0.5F + nextFloat() * 1.5F;
            gustTimeRemaining = gustDuration;
            gustElapsed = 0.0F;
            gustTarget = (nextFloat() * 2.0F - 1.0F) * Math.abs(baseWind) * GUST_AMPLITUDE;
        }
        gustElapsed += dt;
        gustTimeRemaining -= dt;
        float interpolation = clamp(gustElapsed / gustDuration, 0.0F, 1.0F);
        gustOffset = gustStart + (gustTarget - gustStart) * interpolation;
        return baseWind + gustOffset;
    }
    /**
     * Projects the point onto the segment with t clamped to [0, 1]. A zero-length segment measures
     * to its start point.
     */
    private float distanceToSegment(float pointX, float pointY, float startX, float startY,
            float endX, float endY) {
        float segmentX = endX - startX;
        float segmentY = endY - startY;
        float lengthSquared = segmentX * segmentX + segmentY * segmentY;
        float t = lengthSquared == 0.0F ? 0.0F
                : clamp(((pointX - startX) * segmentX + (pointY - startY) * segmentY)
                / lengthSquared, 0.0F, 1.0F);
        float dx = pointX - (startX + segmentX * t);
        float dy = pointY - (startY + segmentY * t);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
    /**
     * Returns min when min exceeds max.
     */
    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Moves the factor toward target with a 0.4 s time constant, independent of frame rate.
     */
    private void updateSwayFactor(int i, float target, float dt) {
        float blend = 1.0F - (float) Math.exp(-dt / SWAY_TRANSITION_SECONDS);
        swayFactor[i] += (target - swayFactor[i]) * blend;
    }
    /**
     * Xorshift step shared with nextFloat. The top 53 bits give a double in [0, 1).
     */
    private double nextDouble() {
        randomState ^= randomState << 13; randomState ^= randomState >>> 7;
        randomState ^= randomState << 17;
        return (randomState >>> 11) * 0x1.0p-53;
    }
    private float nextFloat() {
        randomState ^= randomState << 13; randomState ^= randomState >>> 7;
        randomState ^= randomState << 17;
        // The top 24 bits give a float in [0, 1).
        return (randomState >>> 40) / (float) (1 << 24);
    }
}

/*
 * Simulates fireflies that wander in the lower third of the screen, drawing each one as three
 * stacked glow sprites. State lives in parallel per-firefly arrays with count live entries, and a
 * xorshift generator seeded by reset supplies the randomness. Each step clamps the limit and trims
 * or spawns fireflies to reach it. It then moves each firefly with a smoothed random turn, bounces
 * it off a margin box and clamps it inside. Finally it appends the glow sprites to one reused
 * SpriteBuffer and returns that buffer.
 */
package com.taldeto.everfall.core.engine;

import com.taldeto.everfall.core.api.FrameInput;
import com.taldeto.everfall.core.api.SpriteBuffer;
import com.taldeto.everfall.core.config.ModConfig;
import com.taldeto.everfall.core.profile.AdditionalProfile;

import java.util.Arrays;

public final class FireflyParticleEngine implements AdditionalEffectEngine {
  /**
   * Reused and returned every frame; it starts at capacity 0 and grows with the state arrays to
   * three slots per firefly.
   */
  private final SpriteBuffer sprites = new SpriteBuffer(0);
  private float[] x = new float[0];
  private float[] y = new float[0];
  private float[] heading = new float[0];
  private float[] turn = new float[0];
  private float[] targetTurn = new float[0];
  private float[] turnTimer = new float[0];
  private float[] pulse = new float[0];
  private float[] sizeMultiplier = new float[0];
  private int count;
  private long randomState = 1L;

  @Override
  public int particleCount() {
    return count;
  }

  @Override
  public void reset(long seed) {
    count = 0;
    // A zero state makes xorshift output only zeros, so a seed of 0 becomes 1.
    randomState = seed == 0L ? 1L : seed;
    sprites.clear();
  }

  @Override
  public SpriteBuffer step(FrameInput input, AdditionalProfile profile, int particleLimit) {
    sprites.clear();
    int limit = ModConfig.clampParticleCount(particleLimit);
    // An empty screen or a zero limit drops every firefly, so they respawn fresh on a later frame.
    if (input.screenWidth <= 0 || input.screenHeight <= 0 || limit == 0) {
      count = 0;
      return sprites;
    }
    ensureCapacity(limit);
    // Lowering the limit drops the highest-index fireflies; raising it spawns new ones in the loop
    // below.
    count = Math.min(count, limit);
    float size = profile.size() * input.coordinateScale;
    // Caps size on small screens: on a 300x90 screen it is at most min(30, 3) = 3.
    size = Math.min(size, Math.min(input.screenWidth / 10f, input.screenHeight / 30f));
    while (count < limit) {
      int i = count++;
      // Gives each firefly a multiplier in [1, 2).
      sizeMultiplier[i] = 1f + nextFloat();
      float visibleSize = size * sizeMultiplier[i];
      // The largest glow is 5x visibleSize wide and centred, so a margin of 2.5x keeps it on
      // screen.
      float margin = visibleSize * 2.5f;
      float minX = margin;
      // If the margins exceed the screen, max collapses the range so the position is pinned at the
      // minimum.
      float maxX = Math.max(minX, input.screenWidth - margin);
      // fireflies stay in the lower third of the screen
      float minY = input.screenHeight * 0.6666667f + margin;
      float maxY = Math.max(minY, input.screenHeight - margin);
      x[i] = minX + nextFloat() * (maxX - minX);
      y[i] = minY + nextFloat() * (maxY - minY);
      heading[i] = nextFloat() * (float) Math.PI * 2f;
      turn[i] = 0f;
      targetTurn[i] = 0f;
      turnTimer[i] = 0f;
      pulse[i] = nextFloat() * (float) Math.PI * 2f;
    }
    // Clamping dt to [0, 0.1] means a long frame hitch moves fireflies by at most 0.1 s worth of
    // motion.
    float dt = Math.max(0f, Math.min(input.deltaSeconds, 0.1f));
    // Frame-rate-independent smoothing: at dt 0.1 the factor is 1 - e^-0.15 ≈ 0.139 of the gap to
    // targetTurn.
    float turnResponse = 1f - (float) Math.exp(-dt * 1.5f);
    for (int i = 0; i < count; i++) {
      float visibleSize = size * sizeMultiplier[i];
      float margin = visibleSize * 2.5f;
      float minX = margin;
      float maxX = Math.max(minX, input.screenWidth - margin);
      float minY = input.screenHeight * 0.6666667f + margin;
      float maxY = Math.max(minY, input.screenHeight - margin);
      turnTimer[i] -= dt;
      if (turnTimer[i] <= 0f) {
        // Picks a new turn rate in [-1.6, 1.6) rad/s and holds it for 1 to 4 seconds.
        targetTurn[i] = (nextFloat() * 2f - 1f) * 1.6f;
        turnTimer[i] = 1f + nextFloat() * 3f;
      }
      turn[i] += (targetTurn[i] - turn[i]) * turnResponse;
      heading[i] += turn[i] * dt;
      float directionX = (float) Math.cos(heading[i]);
      float directionY = (float) Math.sin(heading[i]);
      x[i] += directionX * profile.speed() * dt;
      y[i] += directionY * profile.speed() * dt;
      // π minus heading reverses only the x direction; it applies only while moving outward, so a
      // firefly already heading back is not flipped again.
      if ((x[i] < minX && directionX < 0f) || (x[i] > maxX && directionX > 0f)) {
        heading[i] = (float) Math.PI - heading[i];
      }
      if ((y[i] < minY && directionY < 0f) || (y[i] > maxY && directionY > 0f)) {
        // Negating the heading reverses only the y direction.
        heading[i] = -heading[i];
      }
      // Clamping after the reflection keeps a firefly that overshot inside the box this frame.
      x[i] = Math.max(minX, Math.min(maxX, x[i]));
      y[i] = Math.max(minY, Math.min(maxY, y[i]));
      // The pulse rate depends on index mod 5 (0.9 to 1.42 rad/s), so nearby fireflies blink out
      // of step.
      pulse[i] += dt * (0.9f + i % 5 * 0.13f);
      // Glow brightness ranges from 0.35 to 1.
      float glow = 0.35f + 0.65f * (0.5f + 0.5f * (float) Math.sin(pulse[i]));
      // Outer halo at 5x size with 6% of the glow, a middle halo at 3x with 18%, then the
      // full-strength core.
      addGlow(i, visibleSize * 5f, glow * 0.06f, profile.color());
      addGlow(i, visibleSize * 3f, glow * 0.18f, profile.color());
      addGlow(i, visibleSize, glow, profile.color());
    }
    return sprites;
  }

  /**
   * Centres a square sprite on the firefly; the capacity set in ensureCapacity leaves room for all
   * three glows.
   */
  private void addGlow(int i, float visibleSize, float alpha, int color) {
    sprites.add(
        x[i] - visibleSize * 0.5f,
        y[i] - visibleSize * 0.5f,
        visibleSize,
        visibleSize,
        0f,
        alpha,
        color,
        (byte) 1,
        -1,
        0);
  }

  private void ensureCapacity(int capacity) {
    if (capacity <= x.length) return;
    x = Arrays.copyOf(x, capacity);
    y = Arrays.copyOf(y, capacity);
    heading = Arrays.copyOf(heading, capacity);
    turn = Arrays.copyOf(turn, capacity);
    targetTurn = Arrays.copyOf(targetTurn, capacity);
    turnTimer = Arrays.copyOf(turnTimer, capacity);
    pulse = Arrays.copyOf(pulse, capacity);
    sizeMultiplier = Arrays.copyOf(sizeMultiplier, capacity);
    // multiplyExact throws rather than wrapping on overflow; with limit at most 100000 this is
    // 300000.
    sprites.ensureCapacity(Math.multiplyExact(capacity, 3));
  }

  private float nextFloat() {
    randomState ^= randomState << 13;
    randomState ^= randomState >>> 7;
    randomState ^= randomState << 17;
    // The top 24 bits of the state divided by 2^24 give a float in [0, 1).
    return (randomState >>> 40) / 16_777_216f;
  }
}

/*
 * Stores sprites to draw as eleven public parallel arrays sharing one index, plus a count of
 * filled slots and a single buffer-wide flipX flag. Renderers read the arrays directly up to
 * count; slots beyond it hold values from earlier frames. Producers clear each frame and then add,
 * and they must grow the buffer with ensureCapacity beforehand because add never grows it.
 */
package com.taldeto.everfall.core.api;

import java.util.Arrays;

public final class SpriteBuffer {
  public float[] x;
  public float[] y;
  public float[] width;
  public float[] height;
  public float[] rotation;
  public float[] alpha;
  public int[] color;
  public byte[] layer;
  public int[] textureIndex;
  public int[] frameIndex;
  public boolean[] alternativeAnimation;
  /**
   * Number of valid entries; the arrays may be longer.
   */
  public int count;
  public boolean flipX;

  public SpriteBuffer(int capacity) {
    x = new float[capacity];
    y = new float[capacity];
    width = new float[capacity];
    height = new float[capacity];
    rotation = new float[capacity];
    alpha = new float[capacity];
    color = new int[capacity];
    layer = new byte[capacity];
    textureIndex = new int[capacity];
    frameIndex = new int[capacity];
    alternativeAnimation = new boolean[capacity];
  }

  /**
   * Every array is copied to the same length, since add checks only x's length before writing to
   * all eleven.
   */
  public void ensureCapacity(int capacity) {
    if (capacity <= x.length) return;
    x = Arrays.copyOf(x, capacity);
    y = Arrays.copyOf(y, capacity);
    width = Arrays.copyOf(width, capacity);
    height = Arrays.copyOf(height, capacity);
    rotation = Arrays.copyOf(rotation, capacity);
    alpha = Arrays.copyOf(alpha, capacity);
    color = Arrays.copyOf(color, capacity);
    layer = Arrays.copyOf(layer, capacity);
    textureIndex = Arrays.copyOf(textureIndex, capacity);
    frameIndex = Arrays.copyOf(frameIndex, capacity);
    alternativeAnimation = Arrays.copyOf(alternativeAnimation, capacity);
  }

  public void clear() {
    count = 0;
    // flipX applies to the whole frame, so it resets together with the count.
    flipX = false;
  }

  public boolean add(
      float x,
      float y,
      float width,
      float height,
      float rotation,
      float alpha,
      int color,
      byte layer,
      int textureIndex,
      int frameIndex) {
    // Shorthand that stores false for alternativeAnimation.
    return add(
        x, y, width, height, rotation, alpha, color, layer, textureIndex, frameIndex, false);
  }

  public boolean add(
      float x,
      float y,
      float width,
      float height,
      float rotation,
      float alpha,
      int color,
      byte layer,
      int textureIndex,
      int frameIndex,
      boolean alternativeAnimation) {
    // When full it returns false rather than growing, and the sprite is not stored.
    if (count == this.x.length) return false;
    int index = count++;
    this.x[index] = x;
    this.y[index] = y;
    this.width[index] = width;
    this.height[index] = height;
    this.rotation[index] = rotation;
    this.alpha[index] = alpha;
    this.color[index] = color;
    this.layer[index] = layer;
    this.textureIndex[index] = textureIndex;
    this.frameIndex[index] = frameIndex;
    this.alternativeAnimation[index] = alternativeAnimation;
    return true;
  }
}

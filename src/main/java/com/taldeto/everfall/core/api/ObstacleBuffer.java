package com.taldeto.everfall.core.api;

/**
 * Parallel arrays with one slot per obstacle rectangle. Only indices below count() are valid for
 * the current frame.
 */
public final class ObstacleBuffer {
  private final int[] ids;
  private final float[] xs;
  private final float[] ys;
  private final float[] widths;
  private final float[] heights;
  private int count;

  public ObstacleBuffer(int capacity) {
    ids = new int[capacity];
    xs = new float[capacity];
    ys = new float[capacity];
    widths = new float[capacity];
    heights = new float[capacity];
  }

  public void clear() {
    count = 0;
  }

  public void add(int id, float x, float y, float width, float height) {
    // When the buffer is full the obstacle is silently dropped. It never grows.
    if (count == ids.length) return;
    ids[count] = id;
    xs[count] = x;
    ys[count] = y;
    widths[count] = width;
    heights[count] = height;
    count++;
  }

  public int count() {
    return count;
  }

  public int idAt(int index) {
    return ids[index];
  }

  public float xAt(int index) {
    return xs[index];
  }

  public float yAt(int index) {
    return ys[index];
  }

  public float widthAt(int index) {
    return widths[index];
  }

  public float heightAt(int index) {
    return heights[index];
  }
}

/*
 * Holds one frame's sprites and sound cues; clear empties both while keeping their storage.
 */
package com.taldeto.everfall.core.api;

public final class FrameOutput {
  public final SpriteBuffer sprites = new SpriteBuffer(256);
  public final SoundCueBuffer sounds = new SoundCueBuffer(16);

  public void clear() {
    sprites.clear();
    sounds.clear();
  }
}

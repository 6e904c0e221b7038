/*
 * Contract for an extra effect layer: reset reseeds it, particleCount reports live particles, and
 * step advances one frame within a particle limit and returns its sprites.
 */
package com.taldeto.everfall.core.engine;

import com.taldeto.everfall.core.api.FrameInput;
import com.taldeto.everfall.core.api.SpriteBuffer;
import com.taldeto.everfall.core.profile.AdditionalProfile;

public interface AdditionalEffectEngine {
  void reset(long seed);

  int particleCount();

  SpriteBuffer step(FrameInput input, AdditionalProfile profile, int particleLimit);
}

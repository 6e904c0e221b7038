/*
 * Contract for an engine that reset reseeds and step advances one frame.
 */
package com.taldeto.everfall.core.api;

public interface ParticleEngine {
  void reset(long seed);

  FrameOutput step(FrameInput input);
}

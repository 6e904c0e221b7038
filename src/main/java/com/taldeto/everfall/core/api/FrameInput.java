/*
 * Per-frame input handed to engines: screen size and scales, elapsed time, cursor position,
 * velocity and flags, world and screen-change flags, an obstacle buffer, the current config and
 * the active main profile.
 */
package com.taldeto.everfall.core.api;

import com.taldeto.everfall.core.config.ModConfig;
import com.taldeto.everfall.core.profile.ParticleProfile;

public final class FrameInput {
  public int screenWidth;
  public int screenHeight;
  public float coordinateScale = 1.0f;
  public float interactionScale = 1.0f;
  public float deltaSeconds;
  public float cursorX;
  public float cursorY;
  public float cursorPreviousX;
  public float cursorPreviousY;
  public float cursorVelocityX;
  public float cursorVelocityY;
  public boolean cursorPathValid;
  public boolean cursorOnScreen;
  public boolean mouseDown;
  public boolean screenChanged;
  public boolean inWorld;
  public final ObstacleBuffer obstacles = new ObstacleBuffer(256);
  public ModConfig config;
  public ParticleProfile profile;
  /**
   * AdditionalParticleSystem.step overwrites this with whatever particle budget its active layers
   * leave unused.
   */
  public int particleLimit = -1;
}

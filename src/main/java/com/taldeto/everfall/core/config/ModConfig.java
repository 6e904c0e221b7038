/*
 * Holds the user settings that YACL serializes. Fields marked @SerialEntry are saved, and those
 * also marked @AutoGen get a generated toggle, slider or cycler in the general or particles
 * category. Code that consumes particle counts passes them through clampParticleCount.
 */
package com.taldeto.everfall.core.config;

import dev.isxander.yacl3.config.v2.api.SerialEntry;
import dev.isxander.yacl3.config.v2.api.autogen.AutoGen;
import dev.isxander.yacl3.config.v2.api.autogen.EnumCycler;
import dev.isxander.yacl3.config.v2.api.autogen.FloatSlider;
import dev.isxander.yacl3.config.v2.api.autogen.IntSlider;

import java.util.ArrayList;
import java.util.List;

public final class ModConfig {
  public static final int MAX_PARTICLES = 100_000;

  /**
   * Bounds a count to 0..MAX_PARTICLES: -5 becomes 0 and 150000 becomes 100000.
   */
  public static int clampParticleCount(int count) {
    return Math.max(0, Math.min(count, MAX_PARTICLES));
  }

  @SerialEntry public boolean showParticleCount = false;
  /**
   * AdditionalParticleSystem matches layer ids against this list with contains; the default is a
   * mutable list holding fireflies.
   */
  @SerialEntry
  public List<String> additionalProfiles = new ArrayList<>(List.of("fireflies"));

  @AutoGen(category = "general")
  @dev.isxander.yacl3.config.v2.api.autogen.Boolean
  @SerialEntry
  public boolean enabled = true;

  @AutoGen(category = "general")
  @IntSlider(min = 0, max = 100, step = 1)
  @SerialEntry
  public int masterVolume = 100;

  @AutoGen(category = "general")
  @dev.isxander.yacl3.config.v2.api.autogen.Boolean
  @SerialEntry
  public boolean showInWorld = false;

  @AutoGen(category = "general")
  @dev.isxander.yacl3.config.v2.api.autogen.Boolean
  @SerialEntry
  public boolean backgroundParticles = false;

  @AutoGen(category = "general")
  @dev.isxander.yacl3.config.v2.api.autogen.Boolean
  @SerialEntry
  public boolean interactionEnabled = true;

  /**
   * Turning on background particles disables interaction even when interactionEnabled is true.
   */
  public boolean canInteract() {
    return interactionEnabled && !backgroundParticles;
  }

  @AutoGen(category = "general")
  @dev.isxander.yacl3.config.v2.api.autogen.Boolean
  @SerialEntry
  public boolean autoSeason = true;

  @SerialEntry public String profile = "autumn";

  @AutoGen(category = "particles")
  @EnumCycler
  @SerialEntry
  public PixelMode pixelMode = PixelMode.DISPLAY;

  /**
   * The slider tops out at 1000 in steps of 20, far below MAX_PARTICLES, and the field is still
   * clamped wherever it is read.
   */
  @AutoGen(category = "particles")
  @IntSlider(min = 0, max = 1000, step = 20)
  @SerialEntry
  public int maxParticles = 200;

  @AutoGen(category = "particles")
  @FloatSlider(min = -300f, max = 300f, step = 5f, format = "%.0f px/s")
  @SerialEntry
  public float wind = -50f;

  @AutoGen(category = "particles")
  @FloatSlider(min = -100f, max = 100f, step = 1f, format = "%.0f px/s^2")
  @SerialEntry
  public float gravity = 36f;

}

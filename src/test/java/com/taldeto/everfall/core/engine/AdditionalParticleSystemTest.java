/*
 * Checks how AdditionalParticleSystem splits the particle budget between one fireflies layer of
 * weight 50 and the main profile, whose defaults weigh 150. The tests rely on ModConfig's defaults
 * for the 200 total and for the layer being enabled. Each step writes the main layer's remaining
 * share back into FrameInput.particleLimit, which the assertions read.
 */
package com.taldeto.everfall.core.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldeto.everfall.core.api.FrameInput;
import com.taldeto.everfall.core.config.ModConfig;
import com.taldeto.everfall.core.profile.AdditionalProfile;
import com.taldeto.everfall.core.profile.ParticleProfile;
import java.time.LocalDateTime;
import java.util.List;
import org.junit.jupiter.api.Test;

class AdditionalParticleSystemTest {
  /**
   * A fixed clock value keeps every step repeatable.
   */
  private static final LocalDateTime NOON = LocalDateTime.of(2025, 6, 1, 12, 0);

  private static AdditionalParticleSystem system() {
    AdditionalParticleSystem system = new AdditionalParticleSystem(List.of(new AdditionalProfile(
        "fireflies", "Fireflies", AdditionalProfile.Motion.FIREFLIES, 50, 20f, 2f, 0xFFFFCC66,
        new AdditionalProfile.Conditions(List.of(), 0, 0, 0, 0))));
    // Seed 1 makes the spawns repeat across runs.
    system.reset(1L);
    return system;
  }

  private static FrameInput input() {
    FrameInput input = new FrameInput();
    input.screenWidth = 400;
    input.screenHeight = 300;
    input.deltaSeconds = 0.05f;
    input.config = new ModConfig();
    // The first default, 150, is the main profile's side of the weighting in the expected share.
    input.profile = new ParticleProfile("autumn",
        List.of(new ParticleProfile.Texture("everfall:textures/particle/leaf.png", 8, 1, 1f)),
        List.of(), List.of(), new ParticleProfile.Defaults(150, -50f, 36f));
    return input;
  }

  @Test
  void activeLayerTakesItsWeightedShareAndTheRestGoesToTheMainLayer() {
    AdditionalParticleSystem system = system();
    FrameInput input = input();
    system.step(input, NOON);
    AdditionalParticleSystem.Layer layer = system.layers().getFirst();
    assertTrue(layer.active());
    // 200 * 50 / (150 + 50) = 50 fireflies, three sprites each.
    assertEquals(50, system.particleCount());
    assertEquals(150, layer.sprites().count);
    // The main layer gets what is left: 200 - 50 = 150.
    assertEquals(150, input.particleLimit);
  }

  @Test
  void unlistedLayerIsOffAndLeavesTheWholeBudget() {
    AdditionalParticleSystem system = system();
    FrameInput input = input();
    // An empty list disables the layer, so the main layer keeps all 200.
    input.config.additionalProfiles = List.of();
    system.step(input, NOON);
    assertFalse(system.layers().getFirst().active());
    assertEquals(0, system.particleCount());
    assertEquals(200, input.particleLimit);

    // A layer taken out of the list while running turns off and returns its share.
    input.config.additionalProfiles = List.of("fireflies");
    // One step with the layer listed turns it on before it is removed again.
    system.step(input, NOON);
    input.config.additionalProfiles = List.of();
    system.step(input, NOON);
    assertFalse(system.layers().getFirst().active());
    assertEquals(200, input.particleLimit);
  }
}

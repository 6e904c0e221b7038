/*
 * Checks that ParticleProfile.chooseTexture turns a target from 0 up to 1 into a texture index by
 * cumulative weight.
 */
package com.taldeto.everfall.core.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

class ParticleProfileTest {
  private static ParticleProfile withWeights(double... weights) {
    // The textures differ only in weight.
    List<ParticleProfile.Texture> textures = java.util.Arrays.stream(weights)
        .mapToObj(w -> new ParticleProfile.Texture("everfall:leaf", 8, 1, 1f, w, null))
        .toList();
    return new ParticleProfile("test", textures, List.of(), List.of(),
        new ParticleProfile.Defaults(200, 0f, 36f));
  }

  @Test
  void chooseTextureFollowsWeights() {
    // Weights 1 and 3 sum to 4, so index 0 takes targets below 1/4 = 0.25 and index 1 takes the
    // rest.
    ParticleProfile profile = withWeights(1, 3);
    assertEquals(0, profile.chooseTexture(0.0));
    assertEquals(0, profile.chooseTexture(0.2499));
    assertEquals(1, profile.chooseTexture(0.25));
    assertEquals(1, profile.chooseTexture(0.9999));
    // An unconsumed target falls to the last positive weight, never to a zero one.
    assertEquals(0, withWeights(1, 0).chooseTexture(1.0));
  }
}

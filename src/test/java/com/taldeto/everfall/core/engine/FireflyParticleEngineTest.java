/*
 * Runs FireflyParticleEngine for 600 steps of 0.1 s (60 s) with a 40-firefly profile. Every frame
 * it checks that the count stays at 40 with three sprites each, and that every sprite centre stays
 * across the 400 px width and within the lower third, y 200 to 300.
 */
package com.taldeto.everfall.core.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldeto.everfall.core.api.FrameInput;
import com.taldeto.everfall.core.api.SpriteBuffer;
import com.taldeto.everfall.core.profile.AdditionalProfile;
import java.util.List;
import org.junit.jupiter.api.Test;

class FireflyParticleEngineTest {
  @Test
  void firefliesKeepThreeSpritesEachInsideTheLowerThird() {
    AdditionalProfile profile = new AdditionalProfile("fireflies", "Fireflies",
        AdditionalProfile.Motion.FIREFLIES, 40, 30f, 2f, 0xFFFFCC66,
        new AdditionalProfile.Conditions(List.of(), 0, 0, 0, 0));
    FrameInput input = new FrameInput();
    input.screenWidth = 400;
    input.screenHeight = 300;
    // Only the screen size and step length are set; the profile and count are passed to step
    // directly.
    input.deltaSeconds = 0.1f;
    FireflyParticleEngine engine = new FireflyParticleEngine();
    // Seed 7 keeps the run repeatable.
    engine.reset(7L);
    for (int frame = 0; frame < 600; frame++) {
      SpriteBuffer sprites = engine.step(input, profile, 40);
      assertEquals(40, engine.particleCount());
      assertEquals(120, sprites.count);
      for (int i = 0; i < sprites.count; i++) {
        float centreX = sprites.x[i] + sprites.width[i] / 2;
        float centreY = sprites.y[i] + sprites.height[i] / 2;
        // The lower third of a 300 px screen starts at 300 - 300 / 3 = 200.
        assertTrue(centreY >= 200f && centreY <= 300f, "y " + centreY + " in frame " + frame);
        assertTrue(centreX >= 0f && centreX <= 400f, "x " + centreX + " in frame " + frame);
      }
    }
  }
}

package com.taldeto.everfall.core.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldeto.everfall.core.api.FrameInput;
import com.taldeto.everfall.core.api.SpriteBuffer;
import com.taldeto.everfall.core.config.ModConfig;
import com.taldeto.everfall.core.profile.ParticleProfile;
import java.util.List;
import org.junit.jupiter.api.Test;

class BasicParticleEngineTest {
  private static final float SHELF_TOP = 200f;

  private static ParticleProfile profile(String id, int side) {
    return new ParticleProfile(id,
        List.of(new ParticleProfile.Texture("everfall:textures/particle/leaf.png", side, 1, 1f)),
        List.of(), List.of(), new ParticleProfile.Defaults(200, -50f, 36f));
  }

  private static FrameInput input() {
    FrameInput input = new FrameInput();
    input.screenWidth = 400;
    input.screenHeight = 300;
    input.deltaSeconds = 0.05f;
    input.config = new ModConfig();
    input.config.wind = 0f; // no gusts, no side spawns
    input.profile = profile("autumn", 8);
    input.screenChanged = true;
    return input;
  }

  private static BasicParticleEngine engine() {
    BasicParticleEngine engine = new BasicParticleEngine();
    engine.reset(42L);
    return engine;
  }

  private static SpriteBuffer run(BasicParticleEngine engine, FrameInput input, int frames) {
    SpriteBuffer sprites = null;
    for (int i = 0; i < frames; i++) {
      sprites = engine.step(input).sprites;
      input.screenChanged = false;
    }
    return sprites;
  }

  private static int resting(SpriteBuffer sprites) {
    int resting = 0;
    for (int i = 0; i < sprites.count; i++) {
      if (Math.abs(sprites.y[i] + sprites.height[i] - SHELF_TOP) < 1e-3f) resting++;
    }
    return resting;
  }

  @Test
  void newScreenIsFilledToNinetyFivePercentOfTheLimit() {
    // The fill lies on screen and falls at most a few px in one 0.05 s step, nothing is culled,
    // and the spawn backlog (max(3% of limit, shortfall 10%) x 0.05 < 1) spawns none.
    assertEquals(190, run(engine(), input(), 1).count);
    FrameInput limited = input();
    limited.particleLimit = 100;
    assertEquals(95, run(engine(), limited, 1).count);
  }

  @Test
  void inputParticleLimitCapsThePopulation() {
    BasicParticleEngine engine = engine();
    FrameInput input = input();
    input.particleLimit = 100;
    int max = 0;
    for (int i = 0; i < 1200; i++) max = Math.max(max, run(engine, input, 1).count);
    assertEquals(100, max);
  }

  @Test
  void particlesRestOnAnObstacleUntilItsIdIsGone() {
    BasicParticleEngine engine = engine();
    FrameInput input = input();
    // Wider than the screen, so no resting particle can slide off a side.
    input.obstacles.add(7, -100f, SHELF_TOP, 600f, 20f);
    SpriteBuffer sprites = run(engine, input, 40);
    int resting = resting(sprites);
    assertTrue(resting > 0, "some particles land within 2 s");
    // Landed particles live at least 12 s, so over the next second none leave the shelf.
    for (int i = 0; i < 20; i++) {
      sprites = run(engine, input, 1);
      assertTrue(resting(sprites) >= resting, "a resting particle moved in frame " + i);
      resting = resting(sprites);
    }
    int before = sprites.count;
    input.obstacles.clear();
    sprites = run(engine, input, 1);
    assertEquals(0, resting(sprites));
    // The spawn backlog gains well under 1 per 0.05 s step here, so at most one spawn.
    assertTrue(sprites.count <= before - resting + 1, "grounded particles are dropped");

    FrameInput passive = input();
    passive.config.interactionEnabled = false;
    passive.obstacles.add(7, -100f, SHELF_TOP, 600f, 20f);
    assertEquals(0, resting(run(engine(), passive, 60)), "no landing without interaction");
  }

  @Test
  void profileChangeDiscardsParticlesAndRefills() {
    BasicParticleEngine engine = engine();
    FrameInput input = input();
    run(engine, input, 100);
    input.profile = profile("winter", 16);
    SpriteBuffer sprites = run(engine, input, 1);
    assertEquals(190, sprites.count);
    for (int i = 0; i < sprites.count; i++) assertEquals(16f, sprites.width[i]);
    // No profile clears like a profile without textures; the next one fills the screen anew.
    input.profile = null;
    assertEquals(0, run(engine, input, 1).count);
    input.profile = profile("winter", 16);
    assertEquals(190, run(engine, input, 1).count);
  }
}

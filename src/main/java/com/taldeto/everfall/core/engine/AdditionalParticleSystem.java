/*
 * Runs optional effect layers alongside the main profile, with all of them drawing from one
 * particle budget. The constructor builds one Layer per profile, and each layer owns an engine
 * chosen by the profile's motion type. Each step decides which layers are active from config,
 * screen size and the profile's conditions. It then splits the clamped maxParticles between the
 * main profile and the active layers in proportion to their maxParticles, steps each active layer,
 * and writes the unused remainder back into input.particleLimit.
 */
package com.taldeto.everfall.core.engine;

import com.taldeto.everfall.core.api.FrameInput;
import com.taldeto.everfall.core.api.SpriteBuffer;
import com.taldeto.everfall.core.config.ModConfig;
import com.taldeto.everfall.core.profile.AdditionalProfile;

import java.time.LocalDateTime;
import java.util.List;

public final class AdditionalParticleSystem {
  private final List<Layer> layers;

  public static final class Layer {
    private final AdditionalProfile profile;
    private final AdditionalEffectEngine engine;
    private boolean active;
    private SpriteBuffer sprites;

    private Layer(AdditionalProfile profile) {
      this.profile = profile;
      // The switch expression must cover every motion value, so a new motion type needs a case
      // here.
      this.engine = switch (profile.motion()) {
        case FIREFLIES -> new FireflyParticleEngine();
      };
    }

    public AdditionalProfile profile() {
      return profile;
    }

    public boolean active() {
      return active;
    }

    /**
     * Null until the layer's first active step; after that it holds the buffer the engine returned
     * most recently.
     */
    public SpriteBuffer sprites() {
      return sprites;
    }
  }

  public AdditionalParticleSystem(List<AdditionalProfile> profiles) {
    layers = profiles.stream().map(Layer::new).toList();
  }

  public List<Layer> layers() {
    return layers;
  }

  public int particleCount() {
    int total = 0;
    for (int i = 0; i < layers.size(); i++) {
      Layer layer = layers.get(i);
      // Inactive layers count as zero even if their engine still holds particles.
      if (layer.active) total += layer.engine.particleCount();
    }
    return total;
  }

  public void reset(long seed) {
    for (int i = 0; i < layers.size(); i++) {
      Layer layer = layers.get(i);
      // XOR with the id's hash gives each layer a different seed, provided the id hashes differ.
      layer.engine.reset(seed ^ layer.profile.id().hashCode());
      layer.active = false;
    }
  }

  public void step(FrameInput input, LocalDateTime now) {
    int total = ModConfig.clampParticleCount(input.config.maxParticles);
    boolean enabled =
        input.config.enabled
            && (!input.inWorld || input.config.showInWorld)
            && input.screenWidth > 0
            && input.screenHeight > 0
            && total > 0;
    // The main profile's weight is at least 1, so the division below can never be by zero.
    double weight = Math.max(1, input.profile.defaults().maxParticles());
    for (int i = 0; i < layers.size(); i++) {
      Layer layer = layers.get(i);
      boolean active =
          enabled
              && input.config.additionalProfiles != null
              && input.config.additionalProfiles.contains(layer.profile.id())
              && layer.profile.conditions().matches(input.profile.id(), now);
      // A layer that just turned off is reset, so its particles respawn from scratch when it turns
      // back on.
      if (layer.active && !active) layer.engine.reset(layer.profile.id().hashCode());
      layer.active = active;
      if (active) weight += layer.profile.maxParticles();
    }
    int remaining = total;
    for (int i = 0; i < layers.size(); i++) {
      Layer layer = layers.get(i);
      if (!layer.active) continue;
      // Example: total 200, main weight 200 and one active layer with maxParticles 50 give weight
      // 250, so limit = 200*50/250 = 40; min caps the running sum at total.
      int limit =
          Math.min(remaining, (int) ((double) total * layer.profile.maxParticles() / weight));
      remaining -= limit;
      layer.sprites = layer.engine.step(input, layer.profile, limit);
    }
    // Continuing the example, 160 is left for the main engine.
    input.particleLimit = remaining;
  }
}

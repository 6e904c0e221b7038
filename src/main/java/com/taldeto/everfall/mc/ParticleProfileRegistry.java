/*
 * Loads particle profiles into a static insertion-ordered map. The four season profiles come from
 * classpath JSON, then profile files come from ProfileFiles, and any season still missing gets an
 * empty placeholder. Each JSON is parsed by Gson into private data classes, converted into
 * immutable ParticleProfile records, with frame sizes read through TextureMetadata, and then
 * validated. ids lists only profiles that have textures, and get falls back to an empty
 * "unavailable" profile instead of returning null.
 */
package com.taldeto.everfall.mc;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.taldeto.everfall.core.config.ModConfig;
import com.taldeto.everfall.core.config.ParticleProfileId;
import com.taldeto.everfall.core.profile.ParticleProfile;
import com.taldeto.everfall.mc.compat.TextureMetadata;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ParticleProfileRegistry {
	private static final Gson GSON = new Gson();
	private static final Logger LOGGER = LoggerFactory.getLogger("everfall");
	/**
	 * Insertion order makes ids list the seasons first, in BUILTIN_IDS order, then file profiles.
	 * A file profile that replaces a season keeps that season's position.
	 */
	private static final Map<String, ParticleProfile> PROFILES = new LinkedHashMap<>();
	private static final String[] BUILTIN_IDS = {"spring", "summer", "autumn", "winter"};

	private ParticleProfileRegistry() {
	}

	public static void load(Path configDirectory) {
		load(configDirectory, null);
	}

	/**
	 * Clears first so that a reload with a resource manager starts from nothing. A broken built-in
	 * is logged and skipped, but exceptions thrown in the file callback go to ProfileFiles.load.
	 */
	public static void load(Path configDirectory, ResourceManager resources) {
		PROFILES.clear();
		for (String id : BUILTIN_IDS) {
			try {
				ParticleProfile profile = loadAsset(id, resources);
				validate(profile, id);
				PROFILES.put(id, profile);
			} catch (RuntimeException exception) {
				LOGGER.warn("[Everfall] Skipping built-in particle profile {}", id, exception);
			}
		}
		ProfileFiles.load(configDirectory, resources, false, (id, reader) -> {
			ParticleProfile profile = convert(GSON.fromJson(reader, ProfileData.class), resources);
			validate(profile, id);
			// put overwrites, so a file profile with a built-in id replaces the classpath version.
			PROFILES.put(id, profile);
		});
		// Keep every built-in id present, with an empty profile where none could be loaded.
		for (String id : BUILTIN_IDS) {
			PROFILES.putIfAbsent(id, empty(id));
		}
	}

	/**
	 * Empty placeholders are excluded here. Each id comes from the profile record, and validate
	 * makes it equal to the map key.
	 */
	public static List<String> ids() {
		return PROFILES.values().stream()
			.filter(profile -> !profile.textures().isEmpty())
			.map(ParticleProfile::id)
			.toList();
	}

	/**
	 * Returns an immutable snapshot, so later reloads do not change a list already handed out.
	 */
	public static Collection<ParticleProfile> profiles() {
		return List.copyOf(PROFILES.values());
	}

	/**
	 * Maps the enum constant to a registry key by lowercasing its name, for example AUTUMN to
	 * "autumn".
	 */
	public static ParticleProfile get(ParticleProfileId id) {
		return get(id.name().toLowerCase(Locale.ROOT));
	}

	public static ParticleProfile get(String id) {
		return PROFILES.getOrDefault(id, EMPTY_PROFILE);
	}

	private static ParticleProfile empty(String id) {
		return new ParticleProfile(id, List.of(), List.of(), List.of(), new ParticleProfile.Defaults(0, 0.0f, 0.0f));
	}

	/**
	 * Shared fallback for unknown ids. It has no textures, so the config screen and ids both treat
	 * it as unavailable.
	 */
	private static final ParticleProfile EMPTY_PROFILE = empty("unavailable");

	/**
	 * Reads from the classpath only; the resource manager is used just for texture metadata. IO
	 * and JSON errors are wrapped as IllegalStateException, which load catches with the
	 * missing-file case.
	 */
	private static ParticleProfile loadAsset(String id, ResourceManager resources) {
		String resource = "/assets/everfall/profiles/" + id + ".json";
		try (InputStream stream = ParticleProfileRegistry.class.getResourceAsStream(resource)) {
			if (stream == null) {
				throw new IllegalStateException("Missing built-in particle profile: " + resource);
			}
			return convert(GSON.fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), ProfileData.class), resources);
		} catch (IOException | JsonParseException exception) {
			throw new IllegalStateException("Could not load built-in particle profile: " + resource, exception);
		}
	}

	/**
	 * A null document or missing defaults fails at once, and a null texture list becomes empty,
	 * which validate then rejects. A texture whose metadata cannot be read is logged and dropped,
	 * so a profile that loses every texture fails validation later.
	 */
	private static ParticleProfile convert(ProfileData data, ResourceManager resources) {
		if (data == null || data.defaults == null) {
			throw new IllegalStateException("Particle profile or its defaults are missing");
		}
		List<ParticleProfile.Texture> textures = new ArrayList<>();
		if (data.textures != null) {
			for (TextureData texture : data.textures) {
				if (texture == null) {
					throw new IllegalStateException("Particle profile contains a null texture");
				}
				try {
					TextureMetadata.Frames frames = readTexture(texture.id, texture.frameCount, resources);
					textures.add(new ParticleProfile.Texture(
						texture.id,
						frames.width(),
						frames.height(),
						texture.frameCount,
						texture.frameTime,
						texture.weight,
						texture.scale,
						readAlternative(texture, resources),
						frames.bounds(),
						texture.repeat
					));
				} catch (IOException exception) {
					LOGGER.warn("[Everfall] Skipping particle texture {}: {}", texture.id, exception.getMessage());
				}
			}
		}
		// The two Boolean defaults stay null when the JSON omits them, which tells the config
		// screen to leave those options alone.
		ParticleProfile.Defaults defaults = new ParticleProfile.Defaults(
			data.defaults.maxParticles,
			data.defaults.wind,
			data.defaults.gravity,
			data.defaults.backgroundParticles,
			data.defaults.interactionEnabled
		);
		return new ParticleProfile(
			data.id,
			List.copyOf(textures),
			copySounds(data.sweepSounds),
			copySounds(data.captureSounds),
			defaults,
			data.flipWithWind,
			copySounds(data.shortSweepSounds),
			data.sway,
			data.initialFill,
			data.offsetSpawnWithWind
		);
	}

	/**
	 * Checks the id against the expected one, then every texture. Each needs a namespaced id,
	 * positive frame sizes, 1 to 128 frames, a positive finite frame time and scale, a finite
	 * non-negative weight, and scaled sizes that stay finite in both forms. The total weight must
	 * be positive, so weights 0 and 0 are rejected while 0 and 2 pass.
	 */
	private static void validate(ParticleProfile profile, String expectedId) {
		if (!expectedId.equals(profile.id())) {
			throw new IllegalStateException("Particle profile id must be '" + expectedId + "'");
		}
		if (profile.textures().isEmpty()) {
			throw new IllegalStateException("Particle profile '" + expectedId + "' must define at least one texture");
		}
		double totalWeight = 0.0;
		for (ParticleProfile.Texture texture : profile.textures()) {
			if (texture.id() == null || !texture.id().matches("[a-z0-9_.-]+:[a-z0-9_./-]+")
				|| texture.frameWidth() <= 0 || texture.frameHeight() <= 0
				|| texture.frameCount() <= 0 || texture.frameCount() > 128
				|| !Float.isFinite(texture.frameTime()) || texture.frameTime() <= 0.0f
				|| !Double.isFinite(texture.weight()) || texture.weight() < 0.0
				|| !Float.isFinite(texture.scale()) || texture.scale() <= 0.0f
				|| !Float.isFinite(texture.frameWidth() * texture.scale())
				|| !Float.isFinite(texture.frameHeight() * texture.scale())
				|| !Float.isFinite(texture.frameWidth(true) * texture.scale())
				|| !Float.isFinite(texture.frameHeight(true) * texture.scale())) {
				throw new IllegalStateException("Invalid texture definition in particle profile '" + expectedId + "'");
			}
			totalWeight += texture.weight();
		}
		if (!Double.isFinite(totalWeight) || totalWeight <= 0.0) {
			throw new IllegalStateException("Particle profile must have a positive total texture weight: " + expectedId);
		}
		validateSounds(profile.sweepSounds(), expectedId);
		validateSounds(profile.shortSweepSounds(), expectedId);
		validateSounds(profile.captureSounds(), expectedId);
		ParticleProfile.Defaults defaults = profile.defaults();
		// Recommended settings allow 0 up to ModConfig.MAX_PARTICLES particles and any finite wind
		// and gravity.
		if (defaults.maxParticles() < 0 || defaults.maxParticles() > ModConfig.MAX_PARTICLES
			|| !Float.isFinite(defaults.wind()) || !Float.isFinite(defaults.gravity())) {
			throw new IllegalStateException("Invalid recommended settings in particle profile '" + expectedId + "'");
		}
	}

	/**
	 * A texture without an alternative id gets no alternative animation. conditionType is matched
	 * case-insensitively, and a null value raises NullPointerException, which is reported the same
	 * way as an unknown name.
	 */
	private static ParticleProfile.AlternativeAnimation readAlternative(TextureData texture, ResourceManager resources) {
		if (texture.alternativeAnimationId == null) {
			return null;
		}
		if (!texture.alternativeAnimationId.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) {
			throw new IllegalStateException("Invalid alternative animation texture id");
		}
		ParticleProfile.ConditionType combination;
		try {
			combination = ParticleProfile.ConditionType.valueOf(texture.conditionType.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException | NullPointerException exception) {
			throw new IllegalStateException("conditionType must be 'both' or 'any'", exception);
		}
		List<ParticleProfile.AnimationCondition> conditions = new ArrayList<>();
		if (texture.conditionsForAlternativeAnimation != null) {
			for (AnimationConditionData condition : texture.conditionsForAlternativeAnimation) {
				// Every condition needs a type and a finite non-negative value. A chance must not
				// exceed 1, and each type may appear only once, so two cooldown entries are
				// rejected.
				if (condition == null || condition.type == null || condition.value == null
					|| !Double.isFinite(condition.value) || condition.value < 0.0) {
					throw new IllegalStateException("Invalid alternative animation condition");
				}
				ParticleProfile.AnimationConditionType type;
				try {
					type = ParticleProfile.AnimationConditionType.valueOf(condition.type.toUpperCase(Locale.ROOT));
				} catch (IllegalArgumentException exception) {
					throw new IllegalStateException("Animation condition must be 'chance' or 'cooldown'", exception);
				}
				if (type == ParticleProfile.AnimationConditionType.CHANCE && condition.value > 1.0) {
					throw new IllegalStateException("Animation chance must be between 0 and 1");
				}
				for (ParticleProfile.AnimationCondition existing : conditions) {
					if (existing.type() == type) {
						throw new IllegalStateException("Duplicate animation condition: " + type);
					}
				}
				conditions.add(new ParticleProfile.AnimationCondition(type, condition.value));
			}
		}
		try {
			// The alternative sheet is read with the main texture's frame count. If it cannot be
			// read, only the alternative is dropped and the texture itself is kept.
			TextureMetadata.Frames frames = readTexture(texture.alternativeAnimationId, texture.frameCount, resources);
			return new ParticleProfile.AlternativeAnimation(
				texture.alternativeAnimationId, List.copyOf(conditions), combination,
				frames.width(), frames.height(), frames.bounds()
			);
		} catch (IOException exception) {
			LOGGER.warn("[Everfall] Skipping alternative animation {}: {}", texture.alternativeAnimationId, exception.getMessage());
			return null;
		}
	}

	/**
	 * Bad ids and frame counts are reported as IOException so that callers skip and log them like
	 * unreadable files instead of failing the whole profile.
	 */
	private static TextureMetadata.Frames readTexture(String id, int frameCount, ResourceManager resources) throws IOException {
		if (id == null || !id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+") || frameCount <= 0 || frameCount > 128) {
			throw new IOException("Invalid texture id or frame count");
		}
		return TextureMetadata.readFrames(id, frameCount, resources);
	}

	private static void validateSounds(List<String> sounds, String profileId) {
		for (String sound : sounds) {
			if (sound == null || !sound.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) {
				throw new IllegalStateException("Invalid sound id in particle profile '" + profileId + "'");
			}
		}
	}

	/**
	 * A missing list becomes empty, but a null entry fails the profile; the result is immutable.
	 */
	private static List<String> copySounds(List<String> sounds) {
		if (sounds == null) {
			return List.of();
		}
		List<String> copy = new ArrayList<>(sounds.size());
		for (String sound : sounds) {
			if (sound == null) {
				throw new IllegalStateException("Particle profile contains a null sound id");
			}
			copy.add(sound);
		}
		return List.copyOf(copy);
	}

	/**
	 * Gson fills these fields from the JSON. The initializers supply the values used when a key is
	 * absent, so sway and initialFill default to on.
	 */
	private static final class ProfileData {
		private String id;
		private boolean flipWithWind;
		private boolean sway = true;
		private boolean initialFill = true;
		private boolean offsetSpawnWithWind;
		private List<TextureData> textures;
		private List<String> sweepSounds;
		private List<String> shortSweepSounds;
		private List<String> captureSounds;
		private DefaultsData defaults;
	}

	/**
	 * Omitted keys fall back to one frame, frame time 1, weight 1, scale 1, repeating playback and
	 * the "both" condition type.
	 */
	private static final class TextureData {
		private String id;
		private int frameCount = 1;
		private float frameTime = 1.0f;
		private double weight = 1.0;
		private float scale = 1.0f;
		private boolean repeat = true;
		private String alternativeAnimationId;
		private List<AnimationConditionData> conditionsForAlternativeAnimation;
		private String conditionType = "both";
	}

	private static final class AnimationConditionData {
		private String type;
		/**
		 * Boxed so that a missing value arrives as null and is rejected instead of silently
		 * becoming 0.
		 */
		private Double value;
	}

	private static final class DefaultsData {
		/**
		 * Primitive fields read as 0 when omitted, and 0 passes validation.
		 */
		private int maxParticles;
		private float wind;
		private float gravity;
		/**
		 * Boxed so null can mean that the profile does not specify the setting.
		 */
		private Boolean backgroundParticles;
		private Boolean interactionEnabled;
	}
}

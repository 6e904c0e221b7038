/*
 * Holds the single config handler for the mod. initialize loads both profile registries, reads the
 * JSON5 config file and fills in or normalizes fields. Every accessor and save throw until
 * initialize has run. save repeats the particle clamp and the background-interaction rule before
 * writing.
 */
package com.taldeto.everfall.mc;

import com.taldeto.everfall.core.config.ModConfig;
import com.taldeto.everfall.core.config.PixelMode;
import com.taldeto.everfall.core.profile.ParticleProfile;
import com.taldeto.everfall.mc.compat.Ids;

import dev.isxander.yacl3.config.v2.api.ConfigClassHandler;
import dev.isxander.yacl3.config.v2.api.serializer.GsonConfigSerializerBuilder;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ModConfigBootstrap {
	private static ConfigClassHandler<ModConfig> handler;

	private ModConfigBootstrap() {
	}

	/**
	 * A second call returns at once, so the registries are not reloaded and the config file is not
	 * read again.
	 */
	public static void initialize(Path configDirectory) {
		if (handler != null) {
			return;
		}
		ParticleProfileRegistry.load(configDirectory);
		AdditionalProfileRegistry.load(configDirectory);
		handler = ConfigClassHandler.createBuilder(ModConfig.class)
			.id(Ids.create("everfall", "client_config"))
			.serializer(config -> GsonConfigSerializerBuilder.create(config)
				.setPath(configDirectory.resolve("everfall.json5"))
				.setJson5(true)
				.build())
			.build();
		handler.load();
		// Normalizes the loaded values: the particle count is clamped, background particles turn
		// interaction off, and missing fields get defaults. The additional profiles default to a
		// mutable list holding "fireflies", the profile to "autumn", and the pixel mode to
		// DISPLAY.
		handler.instance().maxParticles = ModConfig.clampParticleCount(handler.instance().maxParticles);
		if (handler.instance().backgroundParticles) {
			handler.instance().interactionEnabled = false;
		}
		if (handler.instance().additionalProfiles == null) {
			handler.instance().additionalProfiles = new ArrayList<>(List.of("fireflies"));
		}
		if (handler.instance().profile == null) {
			handler.instance().profile = "autumn";
		}
		// Lowercases with the root locale so that, for example, "Winter" matches the registry key
		// "winter".
		handler.instance().profile = handler.instance().profile.toLowerCase(Locale.ROOT);
		if (handler.instance().pixelMode == null) {
			handler.instance().pixelMode = PixelMode.DISPLAY;
		}
		// Runs last so the selector sees the normalized profile id.
		SeasonalProfileSelector.select(handler.instance());
	}

	public static ModConfig config() {
		if (handler == null) {
			throw new IllegalStateException("Everfall config has not been initialized");
		}
		return handler.instance();
	}

	public static ConfigClassHandler<ModConfig> handler() {
		if (handler == null) {
			throw new IllegalStateException("Everfall config has not been initialized");
		}
		return handler;
	}

	/**
	 * The id comes from the seasonal selector; an id with no loaded profile resolves to the
	 * registry's empty fallback rather than null.
	 */
	public static ParticleProfile profile() {
		if (handler == null) {
			throw new IllegalStateException("Everfall config has not been initialized");
		}
		ModConfig config = handler.instance();
		String id = SeasonalProfileSelector.select(config);
		return ParticleProfileRegistry.get(id);
	}

	public static void save() {
		if (handler == null) {
			throw new IllegalStateException("Everfall config has not been initialized");
		}
		// Repeats the load-time normalization because GUI edits are written to the config object
		// without passing through initialize.
		ModConfig config = handler.instance();
		SeasonalProfileSelector.select(config);
		config.maxParticles = ModConfig.clampParticleCount(config.maxParticles);
		if (config.backgroundParticles) {
			config.interactionEnabled = false;
		}
		handler.save();
	}
}

/*
 * Builds the mod's settings screen on top of the GUI that the config handler generates, adding a
 * profile picker to the first category and a second category of on/off toggles for additional
 * profiles. Generated options are found by translation key and value type, then linked by
 * listeners. Picking a profile pushes its recommended defaults into the other options, turning on
 * auto season locks the picker to the seasonal profile, and enabling background particles forces
 * interaction off. ModConfigBootstrap must be initialized first, because every config access here
 * throws otherwise.
 */
package com.taldeto.everfall.mc;

import com.taldeto.everfall.core.profile.AdditionalProfile;
import com.taldeto.everfall.core.profile.ParticleProfile;
import com.taldeto.everfall.mc.compat.DebugParticleCount;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionEventListener;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.CyclingListControllerBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ConfigScreenFactory {
	private ConfigScreenFactory() {
	}

	public static Screen create(Screen parent) {
		// Called only for its side effects: it throws if the config is not initialized and runs
		// SeasonalProfileSelector.select against the config before the GUI reads it; the returned
		// profile is discarded.
		ModConfigBootstrap.profile();
		YetAnotherConfigLib base = ModConfigBootstrap.handler().generateGui();
		Option<Boolean> autoSeason = findOption(base, "autoSeason", Boolean.class);
		// The picker lists loaded profiles that have textures, plus the configured id and the
		// current seasonal id when they are missing, so the binding never holds a value outside
		// the list. For example, with "custom" configured but not loaded, the list becomes spring,
		// summer, autumn, winter, custom.
		List<String> profiles = new ArrayList<>(ParticleProfileRegistry.ids());
		String configured = ModConfigBootstrap.config().profile;
		if (!profiles.contains(configured)) {
			profiles.add(configured);
		}
		String currentSeason = SeasonalProfileSelector.automaticProfile();
		if (!profiles.contains(currentSeason)) {
			profiles.add(currentSeason);
		}
		Option<String> profile = Option.<String>createBuilder()
			.name(Component.translatable("yacl3.config.everfall:client_config.profile"))
			.description(OptionDescription.createBuilder()
				.text(Component.translatable("yacl3.config.everfall:client_config.profile.desc"))
				.build())
			.binding(profiles.contains("autumn") ? "autumn" : profiles.getFirst(),
				() -> ModConfigBootstrap.config().profile,
				value -> ModConfigBootstrap.config().profile = value)
			.controller(option -> CyclingListControllerBuilder.create(option)
				.values(profiles)
				.valueFormatter(ConfigScreenFactory::profileName))
			.build();
		Option<Integer> maxParticles = findOption(base, "maxParticles", Integer.class);
		Option<Float> wind = findOption(base, "wind", Float.class);
		Option<Float> gravity = findOption(base, "gravity", Float.class);
		Option<Boolean> backgroundParticles = findOption(base, "backgroundParticles", Boolean.class);
		Option<Boolean> interactionEnabled = findOption(base, "interactionEnabled", Boolean.class);
		// A profile without textures, such as the empty "unavailable" fallback for an unknown id
		// or a built-in that failed to load, leaves every option untouched. Background and
		// interaction change only when the profile sets them, and interaction is turned on only if
		// background is pending off.
		Runnable applyProfileDefaults = () -> {
			ParticleProfile definition = ParticleProfileRegistry.get(profile.pendingValue());
			if (definition.textures().isEmpty()) {
				return;
			}
			ParticleProfile.Defaults defaults = definition.defaults();
			maxParticles.requestSet(defaults.maxParticles());
			wind.requestSet(defaults.wind());
			gravity.requestSet(defaults.gravity());
			if (defaults.backgroundParticles() != null) {
				backgroundParticles.requestSet(defaults.backgroundParticles());
			}
			if (defaults.interactionEnabled() != null) {
				interactionEnabled.requestSet(!backgroundParticles.pendingValue() && defaults.interactionEnabled());
			}
			updateInteractionOption(interactionEnabled, backgroundParticles.pendingValue());
		};
		// Only STATE_CHANGE events reapply defaults, so other option events do not overwrite the
		// user's edits.
		profile.addEventListener((option, event) -> {
			if (event == OptionEventListener.Event.STATE_CHANGE) {
				applyProfileDefaults.run();
			}
		});
		// When auto season is switched on and the picker already held the seasonal id, forcing it
		// changes nothing. Defaults are therefore applied here explicitly in that case.
		autoSeason.addEventListener((option, event) -> {
			if (event != OptionEventListener.Event.STATE_CHANGE) {
				return;
			}
			String previousProfile = profile.pendingValue();
			updateProfileOption(profile, option.pendingValue());
			if (option.pendingValue() && previousProfile.equals(profile.pendingValue())) {
				applyProfileDefaults.run();
			}
		});
		// Applies the lock once at open time, so a saved auto-season setting greys out the picker
		// right away.
		updateProfileOption(profile, autoSeason.pendingValue());
		backgroundParticles.addListener((option, value) -> updateInteractionOption(interactionEnabled, value));
		// Reverts any attempt to enable interaction while background particles are pending on.
		interactionEnabled.addListener((option, value) -> {
			if (value && backgroundParticles.pendingValue()) {
				interactionEnabled.requestSet(false);
			}
		});
		updateInteractionOption(interactionEnabled, backgroundParticles.pendingValue());
		// The generated GUI is used only as a source of categories and options; the returned
		// screen comes from this new builder, and saving goes through ModConfigBootstrap.save.
		return YetAnotherConfigLib.createBuilder()
			.title(Component.translatable("everfall.config.title"))
			.categories(withProfileOption(base, profile))
			.category(featuresCategory())
			.save(ModConfigBootstrap::save)
			.build()
			.generateScreen(parent);
	}

	private static Component profileName(String id) {
		return Component.translatableWithFallback("yacl3.config.enum.ParticleProfileId." + id, id);
	}

	/**
	 * Rebuilds the first generated category. Options in its root group become the category's own
	 * options, and named groups are kept as they are. The profile picker and the legacy debug
	 * option are appended at the end. There must be at least one category, or get(0) throws.
	 */
	private static List<ConfigCategory> withProfileOption(YetAnotherConfigLib base, Option<String> profile) {
		List<ConfigCategory> categories = new ArrayList<>(base.categories());
		ConfigCategory general = categories.get(0);
		ConfigCategory.Builder builder = ConfigCategory.createBuilder()
			.name(general.name())
			.tooltip(general.tooltip());
		for (OptionGroup group : general.groups()) {
			if (group.isRoot()) {
				builder.options(group.options());
			} else {
				builder.group(group);
			}
		}
		builder.option(profile);
		DebugParticleCount.addLegacyOption(builder);
		categories.set(0, builder.build());
		return categories;
	}

	/**
	 * One toggle per additional profile. Only the id "fireflies" defaults to on and gets its own
	 * description; all other ids share the custom description.
	 */
	private static ConfigCategory featuresCategory() {
		ConfigCategory.Builder category = ConfigCategory.createBuilder()
			.name(Component.translatable("everfall.config.features"));
		for (AdditionalProfile profile : AdditionalProfileRegistry.profiles()) {
			boolean fireflies = profile.id().equals("fireflies");
			Component name = Component.translatableWithFallback("everfall.feature." + profile.id(), profile.id());
			Component description = fireflies
				? Component.translatable("everfall.feature.fireflies.desc")
				: Component.translatable("everfall.feature.custom.desc");
			category.option(Option.<Boolean>createBuilder()
				.name(name)
				.description(OptionDescription.createBuilder().text(description).build())
				.binding(fireflies,
					() -> ModConfigBootstrap.config().additionalProfiles.contains(profile.id()),
					value -> {
						// The setter builds a new list instead of changing the stored one. It
						// removes every copy of the id and appends it again when enabled, so
						// duplicates collapse to one entry at the end.
						ArrayList<String> profiles = new ArrayList<>(ModConfigBootstrap.config().additionalProfiles);
						profiles.removeIf(profile.id()::equals);
						if (value) {
							profiles.add(profile.id());
						}
						ModConfigBootstrap.config().additionalProfiles = profiles;
					})
				.controller(option -> BooleanControllerBuilder.create(option).onOffFormatter().coloured(true))
				.build());
		}
		return category.build();
	}

	/**
	 * Sets the seasonal id before disabling the picker, so a locked picker always shows the
	 * automatic choice.
	 */
	private static void updateProfileOption(Option<String> profile, boolean autoSeason) {
		if (autoSeason) {
			profile.requestSet(SeasonalProfileSelector.automaticProfile());
		}
		profile.setAvailable(!autoSeason);
	}

	/**
	 * Forces interaction off and greys it out while background particles are on; turning
	 * background off only re-enables the option and leaves its value as it is.
	 */
	private static void updateInteractionOption(Option<Boolean> interactionEnabled, boolean backgroundParticles) {
		if (backgroundParticles) {
			interactionEnabled.requestSet(false);
		}
		interactionEnabled.setAvailable(!backgroundParticles);
	}

	/**
	 * Searches every category and group and returns the first option whose name uses the generated
	 * key for the field and whose pending value has the requested type; that type check backs the
	 * cast. Throws IllegalStateException when nothing matches.
	 */
	@SuppressWarnings("unchecked")
	private static <T> Option<T> findOption(YetAnotherConfigLib gui, String field, Class<T> type) {
		Component name = Component.translatable("yacl3.config.everfall:client_config." + field);
		for (ConfigCategory category : gui.categories()) {
			for (OptionGroup group : category.groups()) {
				for (Option<?> option : group.options()) {
					if (option.name().equals(name) && type.isInstance(option.pendingValue())) {
						return (Option<T>)option;
					}
				}
			}
		}
		throw new IllegalStateException("Missing generated Everfall option: " + field);
	}
}

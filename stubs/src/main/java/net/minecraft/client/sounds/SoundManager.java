// Stand-in for Minecraft's sound manager: sound events from every pack's sounds.json, played by the engine.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class SoundManager implements PreparableReloadListener {
    public static final Sound EMPTY_SOUND = new Sound(Identifier.parse("minecraft:empty"));

    private final SoundEngine soundEngine = new SoundEngine(this);
    private final Map<Identifier, WeighedSoundEvents> registry = new HashMap<>();

    /**
     * Rebuilds the events from assets/NAMESPACE/sounds.json of every pack, bottom pack first, each
     * entry adding its files to the event. Files missing from the packs are left out.
     */
    @Override
    public void reload(ResourceManager resources) {
        Map<Identifier, List<Sound>> events = new HashMap<>();
        resources.listResourceStacks("", id -> id.getPath().equals("sounds.json")).forEach((file, stack) -> {
            for (Resource resource : stack) {
                JsonObject json;
                try (Reader reader = resource.openAsReader()) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    JsonObject event = entry.getValue().getAsJsonObject();
                    List<Sound> sounds = events.computeIfAbsent(
                            Identifier.fromNamespaceAndPath(file.getNamespace(), entry.getKey()), id -> new ArrayList<>());
                    // An entry's replace flag, weight and type are ignored, so each entry only
                    // appends files; Minecraft lets replace drop lower packs' files, weights the
                    // random pick, and reads an entry of type event as a reference to another
                    // event.
                    for (JsonElement element : event.getAsJsonArray("sounds")) {
                        JsonObject object = element.isJsonObject() ? element.getAsJsonObject() : null;
                        Sound sound = new Sound(Identifier.parse(object != null ? object.get("name").getAsString() : element.getAsString()));
                        if (resources.getResource(sound.getPath()).isPresent()) sounds.add(sound);
                    }
                }
            }
        });
        registry.clear();
        events.forEach((id, sounds) -> registry.put(id, new WeighedSoundEvents(List.copyOf(sounds))));
    }

    public WeighedSoundEvents getSoundEvent(Identifier id) {
        return registry.get(id);
    }

    public void play(SoundInstance sound) {
        soundEngine.play(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return soundEngine.isActive(sound);
    }

    /** The sounds started since the last call, one line each (for the client's sounds command). */
    public List<String> takeStarted() {
        return soundEngine.takeStarted();
    }
}

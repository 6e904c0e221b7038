// Stand-in for Minecraft's sound file entry from sounds.json.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public record Sound(Identifier location) {
    /** The file: assets/NAMESPACE/sounds/PATH.ogg. */
    public Identifier getPath() {
        return Identifier.fromNamespaceAndPath(location.getNamespace(), "sounds/" + location.getPath() + ".ogg");
    }
}

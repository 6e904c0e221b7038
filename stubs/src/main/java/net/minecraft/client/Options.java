// Stand-in for Minecraft's game options.
package net.minecraft.client;

public final class Options {
    private final OptionInstance<Boolean> fullscreen = new OptionInstance<>(false);
    public String languageCode = "en_us";

    public OptionInstance<Boolean> fullscreen() {
        return fullscreen;
    }
}

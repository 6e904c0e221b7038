// Stand-in for Minecraft's client: the one instance that holds the window, screens, resources and sound.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ReloadableResourceManager;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public final MouseHandler mouseHandler = new MouseHandler();
    public final Gui gui = new Gui();
    public final Options options = new Options();
    private final Window window;
    private final ReloadableResourceManager resourceManager;
    private final SoundManager soundManager;

    public Minecraft(Window window, ReloadableResourceManager resourceManager, SoundManager soundManager) {
        this.window = window;
        this.resourceManager = resourceManager;
        this.soundManager = soundManager;
        instance = this;
    }

    /** Null until the client has been created. */
    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public ReloadableResourceManager getResourceManager() {
        return resourceManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Shows the screen, laid out at the window's GUI size. */
    public void setScreen(Screen screen) {
        gui.setScreen(screen);
        if (screen != null) {
            screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }
}

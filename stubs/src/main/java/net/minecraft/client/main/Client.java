// Stand-in for Minecraft's client main loop: starts the game and the mod, then runs one command a line from standard input.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.Window;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.isxander.yacl3.gui.YACLScreen;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.gui.components.debug.DebugScreenEntry;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class Client {
    /**
     * Fixed pacing, unlike Minecraft, whose frame limit follows the frame-rate option the player
     * sets.
     */
    private static final long FRAME_NANOS = 16_000_000L;

    private final PrintStream out = System.out;
    private final Minecraft minecraft;
    /** The mod's Mod Menu entrypoint (Fabric) or its container (NeoForge); the other is null. */
    private ModMenuApi modMenu;
    private ModContainer modContainer;
    private int[] windowedSize;
    private GuiGraphicsExtractor lastFrame;

    private Client(int width, int height, int guiScale, String language) {
        minecraft = new Minecraft(new Window(width, height, guiScale),
                new ReloadableResourceManager(Client.class.getClassLoader()), new SoundManager());
        minecraft.options.languageCode = language;
        Language.load(minecraft.getResourceManager());
        minecraft.getResourceManager().registerReloadListener((ResourceManagerReloadListener) Language::load);
        minecraft.getSoundManager().reload(minecraft.getResourceManager());
        minecraft.getResourceManager().registerReloadListener(minecraft.getSoundManager());
    }

    public static void main(String[] args) throws Exception {
        String loader = option(args, "--loader", 1, "fabric")[0];
        Path gameDir = Path.of(option(args, "--game-dir", 1, "run")[0]);
        String[] window = option(args, "--window", 2, "1280", "720");
        Client client = new Client(Integer.parseInt(window[0]), Integer.parseInt(window[1]),
                Integer.parseInt(option(args, "--gui-scale", 1, "2")[0]), option(args, "--language", 1, "en_us")[0]);
        if (loader.equals("fabric")) {
            client.modMenu = ModLoaders.startFabric(gameDir);
        } else {
            client.modContainer = ModLoaders.startNeoForge(gameDir);
        }
        client.minecraft.setScreen(new TitleScreen());
        client.out.println("ready");
        client.out.flush();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && client.run(line.trim().split("\\s+")); line = input.readLine()) {
            client.out.flush();
        }
        client.out.flush();
        System.exit(0);
    }

    /** The values following the option name, or the defaults. */
    static String[] option(String[] args, String name, int count, String... defaults) {
        int at = Arrays.asList(args).indexOf(name);
        return at < 0 || at + count >= args.length ? defaults : Arrays.copyOfRange(args, at + 1, at + 1 + count);
    }

    /** Runs one command; false when the client should end. */
    private boolean run(String[] command) {
        try {
            switch (command[0]) {
                case "" -> { }
                case "frames" -> frames(Integer.parseInt(argument(command, 1)));
                case "move" -> minecraft.mouseHandler.onMove(0L, Double.parseDouble(argument(command, 1)), Double.parseDouble(argument(command, 2)));
                case "press" -> minecraft.mouseHandler.onPress(0L, 0, 1, 0);
                case "release" -> minecraft.mouseHandler.onPress(0L, 0, 0, 0);
                case "title" -> minecraft.setScreen(new TitleScreen());
                case "pause" -> minecraft.setScreen(new PauseScreen());
                case "world" -> {
                    minecraft.level = onOff(argument(command, 1)) ? new ClientLevel() : null;
                    minecraft.setScreen(minecraft.level != null ? new PauseScreen() : new TitleScreen());
                }
                case "resize" -> resize(Integer.parseInt(argument(command, 1)), Integer.parseInt(argument(command, 2)));
                case "fullscreen" -> fullscreen(onOff(argument(command, 1)));
                case "reload" -> minecraft.getResourceManager().reload();
                case "pack" -> {
                    Path folder = Path.of(argument(command, 1));
                    if (!Files.isDirectory(folder.resolve("assets"))) throw new IllegalArgumentException("no assets folder in " + folder);
                    minecraft.getResourceManager().addPack(folder);
                    minecraft.getResourceManager().reload();
                }
                case "f3" -> {
                    for (DebugScreenEntry entry : DebugScreenEntries.allEntries().values()) {
                        entry.display(out::println, minecraft.level, null, null);
                    }
                }
                case "sounds" -> minecraft.getSoundManager().takeStarted().forEach(out::println);
                case "draws" -> {
                    for (Map.Entry<String, Integer> draw : lastFrame().drawCounts().entrySet()) {
                        out.println(draw.getKey() + " " + draw.getValue());
                    }
                }
                case "shot" -> {
                    File file = new File(argument(command, 1));
                    ImageIO.write(lastFrame().image(), "png", file);
                    out.println("shot " + file);
                }
                case "config" -> minecraft.setScreen(configScreen(minecraft.gui.screen()));
                case "options" -> openConfigScreen().describeOptions().forEach(out::println);
                case "set" -> openConfigScreen().set(argument(command, 1), argument(command, 2));
                case "save" -> openConfigScreen().save();
                case "back" -> openConfigScreen().back();
                case "quit" -> {
                    return false;
                }
                default -> out.println("error: unknown command: " + command[0]);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            out.println("error: " + String.join(" ", command) + ": " + e.getMessage());
        } catch (Exception e) {
            out.println("error: " + String.join(" ", command) + ": " + e);
            e.printStackTrace();
        }
        return true;
    }

    private static String argument(String[] command, int index) {
        if (index >= command.length) throw new IllegalArgumentException("missing argument");
        return command[index];
    }

    private static boolean onOff(String value) {
        if (!value.equals("on") && !value.equals("off")) throw new IllegalArgumentException("expected on or off");
        return value.equals("on");
    }

    /** The mod's config screen from Mod Menu's factory (Fabric) or the container's extension point (NeoForge). */
    private Screen configScreen(Screen parent) {
        if (modMenu != null) return modMenu.getModConfigScreenFactory().create(parent);
        IConfigScreenFactory factory = modContainer == null ? null : modContainer.getExtensionPoint(IConfigScreenFactory.class).orElse(null);
        if (factory == null) throw new IllegalStateException("the mod offers no config screen");
        return factory.createScreen(modContainer, parent);
    }

    private YACLScreen openConfigScreen() {
        if (!(minecraft.gui.screen() instanceof YACLScreen screen)) throw new IllegalStateException("no config screen is open");
        return screen;
    }

    private GuiGraphicsExtractor lastFrame() {
        if (lastFrame == null) throw new IllegalStateException("no frame rendered yet");
        return lastFrame;
    }

    /** Renders the shown screen count times, each frame taking at least 16 ms. */
    private void frames(int count) throws InterruptedException {
        Window window = minecraft.getWindow();
        for (int i = 0; i < count; i++) {
            long start = System.nanoTime();
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.getWidth(), window.getHeight(), window.getGuiScale());
            int mouseX = (int) (minecraft.mouseHandler.xpos() * window.getGuiScaledWidth() / window.getScreenWidth());
            int mouseY = (int) (minecraft.mouseHandler.ypos() * window.getGuiScaledHeight() / window.getScreenHeight());
            minecraft.gui.screen().renderWithTooltipAndSubtitles(graphics, mouseX, mouseY, 0.0f);
            lastFrame = graphics;
            Thread.sleep(Math.max(0, (start + FRAME_NANOS - System.nanoTime()) / 1_000_000));
        }
    }

    /** Resizes the window and lays the shown screen out again. */
    private void resize(int width, int height) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("size must be positive");
        minecraft.getWindow().resize(width, height);
        minecraft.setScreen(minecraft.gui.screen());
    }

    /** Fullscreen is 1920x1080; leaving it restores the window's size. */
    private void fullscreen(boolean on) {
        Window window = minecraft.getWindow();
        if (on == minecraft.options.fullscreen().get()) return;
        if (on) windowedSize = new int[] {window.getWidth(), window.getHeight()};
        minecraft.options.fullscreen().set(on);
        // Minecraft takes the fullscreen size from the monitor's video mode, not from fixed
        // numbers.
        resize(on ? 1920 : windowedSize[0], on ? 1080 : windowedSize[1]);
    }
}

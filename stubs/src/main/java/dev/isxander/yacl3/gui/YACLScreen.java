// Stand-in for YACL's config screen: the options in a scissored list, set, saved or left by name.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.WidgetList;
import net.minecraft.client.gui.screens.Screen;

public class YACLScreen extends Screen {
    private final YetAnotherConfigLib config;
    private final Screen parent;

    public YACLScreen(YetAnotherConfigLib config, Screen parent) {
        super(config.title());
        this.config = config;
        this.parent = parent;
    }

    @Override
    protected void init() {
        // The option rows in a scissored list; rows below its bottom are cut off.
        WidgetList list = addRenderableWidget(new WidgetList(width / 2 - 155, 32, 310, height - 64, 24));
        for (ConfigCategory category : config.categories()) {
            for (Option<?> option : options(category)) {
                list.addChild(new OptionRow(300, option));
            }
        }
    }

    /** One line per option: category | option key | pending value | available or unavailable. */
    public List<String> describeOptions() {
        List<String> lines = new ArrayList<>();
        for (ConfigCategory category : config.categories()) {
            for (Option<?> option : options(category)) {
                lines.add(category.name().getString() + " | " + key(option) + " | " + option.pendingValue() + " | "
                        + (option.available() ? "available" : "unavailable"));
            }
        }
        return lines;
    }

    /**
     * Requests the value for the option whose key ends with "." + name, e.g. "autoSeason".
     * Throws IllegalArgumentException when there is no such option, it is unavailable, or its
     * controller refuses the text.
     */
    public void set(String name, String text) {
        Option<?> option = config.categories().stream().flatMap(category -> options(category).stream())
                .filter(candidate -> key(candidate).equals(name) || key(candidate).endsWith("." + name))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no option named " + name));
        if (!option.available()) throw new IllegalArgumentException(name + " is unavailable");
        request(option, text);
    }

    /** Writes each changed pending value through its binding, runs the save action, returns to the parent. */
    public void save() {
        for (ConfigCategory category : config.categories()) {
            for (Option<?> option : options(category)) {
                if (option.changed()) option.applyValue();
            }
        }
        config.saveFunction().run();
        back();
    }

    /** Returns to the parent screen; pending values are dropped. */
    public void back() {
        Minecraft.getInstance().setScreen(parent);
    }

    private static <T> void request(Option<T> option, String text) {
        option.requestSet(option.controller().parse(text));
    }

    private static List<Option<?>> options(ConfigCategory category) {
        return category.groups().stream().flatMap(group -> group.options().stream()).toList();
    }

    private static String key(Option<?> option) {
        String key = option.name().key();
        return key != null ? key : option.name().getString();
    }
}

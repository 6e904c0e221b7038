// Stand-in for Minecraft's chat component: literal or translated text.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.locale.Language;

public final class Component {
    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;

    private Component(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, null, args);
    }

    public static Component translatableWithFallback(String key, String fallback, Object... args) {
        return new Component(null, key, fallback, args);
    }

    /** The translation key, or null for literal text (as TranslatableContents.getKey in the game). */
    public String key() {
        return key;
    }

    /** The translated text with its arguments; a missing key reads as the fallback or the key. */
    public String getString() {
        if (literal != null) return literal;
        String format = Language.get(key);
        if (format == null) format = fallback != null ? fallback : key;
        Object[] values = Arrays.stream(args).map(arg -> arg instanceof Component component ? component.getString() : arg).toArray();
        try {
            // String.format accepts any Java conversion, whereas Minecraft's translation only
            // expands %s, %n$s and %%.
            return String.format(format, values);
        } catch (java.util.IllegalFormatException e) {
            return format;
        }
    }

    @Override
    public boolean equals(Object other) {
        // The fallback is left out of equality here, unlike Minecraft, whose translatable contents
        // compare key, fallback and arguments.
        return other instanceof Component component && Objects.equals(literal, component.literal)
                && Objects.equals(key, component.key) && Arrays.equals(args, component.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return getString();
    }
}

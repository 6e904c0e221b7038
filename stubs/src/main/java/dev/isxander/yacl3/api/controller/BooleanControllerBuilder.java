// Stand-in for YACL's boolean toggle controller.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

import net.minecraft.network.chat.Component;

public final class BooleanControllerBuilder implements ControllerBuilder<Boolean> {
    private boolean onOff;

    private BooleanControllerBuilder() {
    }

    public static BooleanControllerBuilder create(Option<Boolean> option) {
        return new BooleanControllerBuilder();
    }

    public BooleanControllerBuilder onOffFormatter() {
        onOff = true;
        return this;
    }

    /**
     * Here the flag is ignored; YACL colours the shown value when it is true.
     */
    public BooleanControllerBuilder coloured(boolean coloured) {
        return this;
    }

    @Override
    public Controller<Boolean> build() {
        boolean words = onOff;
        return new Controller<>() {
            @Override
            public Boolean parse(String text) {
                if (text.equals("true") || text.equals("false")) return java.lang.Boolean.parseBoolean(text);
                throw new IllegalArgumentException("expected true or false");
            }

            @Override
            public Component format(Boolean value) {
                return Component.literal(words ? (value ? "ON" : "OFF") : String.valueOf(value));
            }
        };
    }
}

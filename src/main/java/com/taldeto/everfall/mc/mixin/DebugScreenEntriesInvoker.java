package com.taldeto.everfall.mc.mixin;

import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.gui.components.debug.DebugScreenEntry;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(DebugScreenEntries.class)
public interface DebugScreenEntriesInvoker {
    /**
     * Calls the private static register of DebugScreenEntries; the name must match the game method.
     */
    @Invoker("register")
    static Identifier everfall$register(Identifier id, DebugScreenEntry entry) {
        throw new AssertionError("Mixin did not apply");
    }
}

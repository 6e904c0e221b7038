/*
 * Hooks the start of every widget's render call and hands the widget, together with the frame's
 * graphics, to ClientRuntime before the widget draws anything.
 */
package com.taldeto.everfall.mc.mixin;

import com.taldeto.everfall.mc.ClientRuntime;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Offers every widget drawn as ground for the particles, clipped to the active scissor. */
@Mixin(AbstractWidget.class)
public abstract class AbstractWidgetMixin {
    @Inject(method = "render", at = @At("HEAD"))
    private void everfall$captureWidget(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
        // The cast through Object is needed because the mixin class is not statically an
        // AbstractWidget; at run time this is the widget itself.
        ClientRuntime.captureWidget((AbstractWidget) (Object) this, graphics);
    }
}

/*
 * Keeps a stack of effective scissor rectangles beside GuiGraphicsExtractor's own scissor calls,
 * so ScissorAccess callers can read the current clip in screen space. Each enableScissor pushes
 * its rectangle, transformed by the current pose and intersected with the one below it; each
 * disableScissor pops one, so calls must stay balanced.
 */
package com.taldeto.everfall.mc.mixin;

import com.taldeto.everfall.mc.compat.ScissorAccess;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiGraphicsExtractor.class)
public abstract class GuiScissorMixin implements ScissorAccess {
    @Unique
    private final Deque<ScreenRectangle> everfall$scissors = new ArrayDeque<>();

    @Inject(method = "enableScissor", at = @At("TAIL"))
    private void everfall$pushScissor(int x0, int y0, int x1, int y1, CallbackInfo callbackInfo) {
        // Corners become position plus size; 10,20 to 50,60 gives width 40 and height 40.
        ScreenRectangle next = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0)
                .transformAxisAligned(((GuiGraphicsExtractor) (Object) this).pose());
        ScreenRectangle current = everfall$scissors.peekLast();
        if (current != null) {
            next = next.intersection(current);
            // Disjoint rectangles intersect to null, stored as an empty rectangle so deeper nested
            // scissors still clip everything.
            next = next == null ? ScreenRectangle.empty() : next;
        }
        everfall$scissors.addLast(next);
    }

    @Inject(method = "disableScissor", at = @At("TAIL"))
    private void everfall$popScissor(CallbackInfo callbackInfo) {
        // Needs a matching earlier enable; on an empty stack removeLast throws.
        everfall$scissors.removeLast();
    }

    @Override
    public ScreenRectangle everfall$scissor() {
        // Null when no scissor is active.
        return everfall$scissors.peekLast();
    }
}

// Stand-in for Fabric API's ScreenKeyboardEvents; not Fabric's code.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

/**
 * Only allowKeyPress exists here; Fabric adds before, after and release events.
 */
public final class ScreenKeyboardEvents {
    private ScreenKeyboardEvents() {
    }

    public static Event<AllowKeyPress> allowKeyPress(class_437 screen) {
        return screen.event("allowKeyPress", () -> new Event<>(listeners -> (s, key, scancode, modifiers) ->
                listeners.stream().allMatch(l -> l.allowKeyPress(s, key, scancode, modifiers))));
    }

    @FunctionalInterface
    public interface AllowKeyPress {
        boolean allowKeyPress(class_437 screen, int key, int scancode, int modifiers);
    }
}

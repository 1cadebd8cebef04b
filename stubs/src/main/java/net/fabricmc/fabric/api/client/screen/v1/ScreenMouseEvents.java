// Stand-in for Fabric API's ScreenMouseEvents; not Fabric's code. Each allow event answers false at the first false.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

/**
 * Only the allow events exist here, while Fabric's class also has before and after events for each
 * mouse action.
 */
public final class ScreenMouseEvents {
    private ScreenMouseEvents() {
    }

    public static Event<AllowMouseClick> allowMouseClick(class_437 screen) {
        return screen.event("allowMouseClick", () -> new Event<>(listeners -> (s, mx, my, button) ->
                listeners.stream().allMatch(l -> l.allowMouseClick(s, mx, my, button))));
    }

    public static Event<AllowMouseDrag> allowMouseDrag(class_437 screen) {
        return screen.event("allowMouseDrag", () -> new Event<>(listeners -> (s, mx, my, button, dx, dy) ->
                listeners.stream().allMatch(l -> l.allowMouseDrag(s, mx, my, button, dx, dy))));
    }

    public static Event<AllowMouseRelease> allowMouseRelease(class_437 screen) {
        return screen.event("allowMouseRelease", () -> new Event<>(listeners -> (s, mx, my, button) ->
                listeners.stream().allMatch(l -> l.allowMouseRelease(s, mx, my, button))));
    }

    public static Event<AllowMouseScroll> allowMouseScroll(class_437 screen) {
        return screen.event("allowMouseScroll", () -> new Event<>(listeners -> (s, mx, my, h, v) ->
                listeners.stream().allMatch(l -> l.allowMouseScroll(s, mx, my, h, v))));
    }

    @FunctionalInterface
    public interface AllowMouseClick {
        boolean allowMouseClick(class_437 screen, double mouseX, double mouseY, int button);
    }

    @FunctionalInterface
    public interface AllowMouseDrag {
        boolean allowMouseDrag(class_437 screen, double mouseX, double mouseY, int button, double dx, double dy);
    }

    @FunctionalInterface
    public interface AllowMouseRelease {
        boolean allowMouseRelease(class_437 screen, double mouseX, double mouseY, int button);
    }

    @FunctionalInterface
    public interface AllowMouseScroll {
        boolean allowMouseScroll(class_437 screen, double mouseX, double mouseY, double horizontal, double vertical);
    }
}

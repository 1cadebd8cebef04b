// Stand-in for Minecraft's Screen; not the game's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.Event;

public class class_437 {
    protected final class_2561 title;
    public int field_22789;
    public int field_22790;
    /** Fabric API's events of this screen, emptied at each init. */
    private final Map<String, Event<?>> events = new HashMap<>();

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public final void method_25423(class_310 client, int width, int height) {
        field_22789 = width;
        field_22790 = height;
        events.clear();
        // Only BEFORE_INIT fires here and the client is never stored on the screen, whereas with
        // Fabric API in the game AFTER_INIT also fires once init has run.
        ScreenEvents.BEFORE_INIT.invoker().beforeInit(client, this, width, height);
        method_25426();
    }

    @SuppressWarnings("unchecked")
    public <T> Event<T> event(String name, Supplier<Event<T>> create) {
        return (Event<T>) events.computeIfAbsent(name, k -> create.get());
    }

    protected void method_25426() {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        return false;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }

    /** Escape closes the screen; other keys are not taken. */
    public boolean method_25404(int key, int scancode, int modifiers) {
        if (key == 256) {
            method_25419();
            return true;
        }
        return false;
    }

    public void method_25419() {
        class_310.method_1551().method_1507(null);
    }
}

// Stand-in for Fabric API's ScreenEvents; not Fabric's code.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Only BEFORE_INIT and afterRender exist here, while Fabric's class also has AFTER_INIT, remove,
 * beforeRender and tick events.
 */
public final class ScreenEvents {
    /** Fired on every screen before its init. */
    public static final Event<BeforeInit> BEFORE_INIT = new Event<>(listeners -> (client, screen, w, h) -> {
        for (BeforeInit listener : listeners) {
            listener.beforeInit(client, screen, w, h);
        }
    });

    private ScreenEvents() {
    }

    public static Event<AfterRender> afterRender(class_437 screen) {
        return screen.event("afterRender", () -> new Event<>(listeners -> (s, context, mx, my, delta) -> {
            for (AfterRender listener : listeners) {
                listener.afterRender(s, context, mx, my, delta);
            }
        }));
    }

    @FunctionalInterface
    public interface BeforeInit {
        void beforeInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 context, int mouseX, int mouseY, float tickDelta);
    }
}

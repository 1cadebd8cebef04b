// Stand-in for Fabric API's HudElementRegistry; not Fabric's code. The game's own elements draw nothing here.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

public final class HudElementRegistry {
    /** The HUD's elements in drawing order. */
    public static final List<Map.Entry<class_2960, HudElement>> ELEMENTS =
            new ArrayList<>(List.of(Map.entry(VanillaHudElements.MISC_OVERLAYS, (context, tick) -> { })));

    private HudElementRegistry() {
    }

    public static void attachElementAfter(class_2960 after, class_2960 id, HudElement element) {
        for (int i = 0; i < ELEMENTS.size(); i++) {
            if (ELEMENTS.get(i).getKey().equals(after)) {
                ELEMENTS.add(i + 1, Map.entry(id, element));
                return;
            }
        }
        throw new IllegalArgumentException("No HUD element " + after);
    }
}

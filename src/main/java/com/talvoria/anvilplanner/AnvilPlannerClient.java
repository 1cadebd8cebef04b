/*
 * Wires the mod into the client: it registers the J key, attaches the plan card to the HUD and to
 * every screen except PlannerScreen, and hooks anvil screens through AnvilOverlay. Each tick it
 * advances PlanTracker before handling queued key presses. The card's screen hooks are registered
 * before AnvilOverlay.register, and its click hook steps aside whenever the book panel is shown on
 * an anvil screen.
 */
package com.talvoria.anvilplanner;

import org.lwjgl.glfw.GLFW;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_471;

public class AnvilPlannerClient implements ClientModInitializer {
    public static final String MOD_ID = "anvilplanner";

    /**
     * Assigned before the tick handler is registered, so that handler never reads it as null.
     */
    private static class_304 openKey;

    @Override
    public void onInitializeClient() {
        openKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.anvilplanner.open",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_J,
                "key.categories.misc"
        ));

        // the plan card on the HUD
        HudElementRegistry.attachElementAfter(VanillaHudElements.MISC_OVERLAYS,
                class_2960.method_60655(MOD_ID, "plan"), PlanHud::render);

        // and the card over any screen but the planner itself
        ScreenEvents.BEFORE_INIT.register((client, screen, w, h) -> {
            if (screen instanceof PlannerScreen) {
                return;
            }
            ScreenEvents.afterRender(screen).register((s, ctx, mx, my, delta) -> PlanHud.draw(ctx, mx, my));
            ScreenMouseEvents.allowMouseClick(screen).register((s, mx, my, button) -> {
                // While the book panel is open over an anvil, the card leaves the click alone so
                // the overlay's own hook can handle it.
                if (s instanceof class_471 && AnvilOverlay.bookVisible()) {
                    return true;
                }
                // Only a left click that PlanHud.press claims is consumed (false); other buttons
                // and left clicks it does not claim pass through.
                return button != 0 || !PlanHud.press(mx, my);
            });
            ScreenMouseEvents.allowMouseDrag(screen).register((s, mx, my, btn, dx, dy) -> {
                if (!PlanHud.dragging()) {
                    return true;
                }
                PlanHud.drag(mx, my);
                return false;
            });
            ScreenMouseEvents.allowMouseRelease(screen).register((s, mx, my, btn) -> {
                if (!PlanHud.dragging()) {
                    return true;
                }
                PlanHud.release();
                return false;
            });
        });

        // the book tab on anvil screens
        AnvilOverlay.register();

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            PlanTracker.tick(client);
            // Drains every press queued this tick, so two presses within one tick toggle the book
            // twice. On any other open screen, the presses are consumed and do nothing.
            while (openKey.method_1436()) {
                if (client.field_1755 instanceof class_471) {
                    AnvilOverlay.toggle(client);
                } else if (client.field_1755 == null) {
                    client.method_1507(new PlannerScreen());
                }
            }
        });
    }
}

package com.talvoria.anvilplanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2561;
import net.minecraft.class_437;
import net.minecraft.class_471;
import org.junit.jupiter.api.Test;

/** Loading the mod, the planner screen, the anvil's book tab and the language. */
class ScreensTest {

    @Test
    void loadRegistersTheKeyTheCardAndTheHooks() throws Exception {
        Play p = new Play();
        // J, named from the mod's lang file
        assertEquals("key 74 Open Anvil Planner\n", p.game.keys());
        assertEquals("anvilplanner:plan", HudElementRegistry.ELEMENTS.get(1).getKey().toString());
        // the screen hooks put the tab on an anvil screen
        p.run("anvil");
        assertTrue(p.run("frame 0 0").contains("item 333 63 minecraft:enchanted_book"));
        // the tick handler hands J on
        p.run("close", "key 74");
        assertInstanceOf(PlannerScreen.class, p.game.client.field_1755);
    }

    @Test
    void jOpensThePlannerAndEscapeOrCloseFoldsIt() throws Exception {
        Play p = new Play(Play.WORLD);
        String frame = p.run("key 74", "wait 200", "frame 0 0");
        assertTrue(frame.contains("Choose an item"));
        assertTrue(frame.contains("sound minecraft:item.book.page_turn 0.85"));
        // escape folds the book; the screen goes once it has
        p.run("key 256");
        assertInstanceOf(PlannerScreen.class, p.game.client.field_1755);
        p.run("wait 200", "frame 0 0");
        assertNull(p.game.client.field_1755);

        p.run("key 74", "wait 200", "frame 0 0", "click 420 225", "wait 200", "frame 0 0");
        assertNull(p.game.client.field_1755);

        // over any other screen J does nothing
        class_437 other = new class_437(class_2561.method_43470("Other")) { };
        p.game.client.method_1507(other);
        p.run("key 74");
        assertSame(other, p.game.client.field_1755);
    }

    @Test
    void theAnvilTabOpensAndClosesTheBook() throws Exception {
        Play p = new Play(Play.WORLD);
        p.run("anvil");
        assertTrue(p.run("frame 335 65").contains("Anvil Planner"));
        p.run("click 335 65", "wait 200");
        assertTrue(p.run("frame 0 0").contains("Choose an item"));
        p.run("click 335 65", "wait 200", "frame 0 0");
        assertFalse(p.run("frame 0 0").contains("Choose an item"));
        // J opens and closes it too
        p.run("key 74", "wait 200");
        assertTrue(p.run("frame 0 0").contains("Choose an item"));
        p.run("key 74", "wait 200", "frame 0 0");
        assertFalse(p.run("frame 0 0").contains("Choose an item"));
        // escape closes the book, not the anvil
        p.run("key 74", "wait 200", "frame 0 0", "key 256", "wait 200", "frame 0 0");
        assertFalse(AnvilOverlay.bookVisible());
        assertInstanceOf(class_471.class, p.game.client.field_1755);
    }

    @Test
    void spanishForSpanishCodes() throws Exception {
        Play p = new Play(Play.WORLD);
        String frame = p.run("language es_es", "key 74", "wait 200", "frame 0 0");
        assertTrue(frame.contains("Elegi el item"));
        assertTrue(frame.contains("Cerrar >"));
    }
}

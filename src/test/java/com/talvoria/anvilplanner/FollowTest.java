/*
 * Starts the two-step plan from the book and checks PlanTracker's state, together with the card
 * drawn into each frame, as anvil slots fill and empty. PlanTracker is used only through static
 * calls, so each test begins by stopping any plan a previous test left running. following() builds
 * the usual plan. The last test sets slot stacks by hand to choose the tick on which each one
 * leaves.
 */
package com.talvoria.anvilplanner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvoria.anvilplanner.core.Plan;
import com.talvoria.anvilplanner.core.Step;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_437;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Following a plan: the tracker, the plan card, and cancelling. */
class FollowTest {

    @BeforeEach
    void noPlan() {
        PlanTracker.stop();
    }

    /** Sharpness V then Unbreaking III onto the sword of Play.WORLD, followed. */
    static Play following() throws Exception {
        Play p = new Play(Play.WORLD);
        // The first ACTION shows the plan and the second starts following it. The wait lets the
        // book fold, so the screen closes.
        p.run("key 74", "wait 200", "frame 0 0", "click 60 60", BookPagesTest.SHARPNESS, BookPagesTest.UNBREAKING,
                BookPagesTest.ACTION, BookPagesTest.ACTION, "wait 200", "frame 0 0");
        return p;
    }

    @Test
    void followingTracksEachStepDoneAtTheAnvil() throws Exception {
        Play p = following();
        assertNull(p.game.client.field_1755);
        // At level 4, the level and the 5-level step share one colour, and the 4-level step has
        // another.
        String card = p.run("level 4", "frame 0 0");
        assertTrue(card.contains("ffffffff Step 1 of 2"));
        assertTrue(card.contains("ffff5555 Level 4"));
        assertTrue(card.contains("ffff5555 5 lv"));
        assertTrue(card.contains("ff80ff20 4 lv"));
        // Putting slots 0 and 1 into the anvil and taking the result completes step one, which the
        // card then strikes through. Step two then uses slot 2's book, and finishing it ends the
        // tracking.
        card = p.run("anvil", "put 0 0", "put 1 1", "take", "stow", "frame 0 0");
        assertTrue(card.contains("struck 144 30 ffffffff Sharpness V"));
        assertTrue(card.contains("text 144 50 ffffffff Unbreaking III"));
        assertTrue(card.contains("1 of 2 done"));
        p.run("put 0 0", "put 2 1", "take");
        assertFalse(PlanTracker.active());

        p = following();
        // A tick with no player stops the plan.
        p.run("noplayer", "tick 1");
        assertFalse(PlanTracker.active());
    }

    @Test
    void theCardMovesResizesDropsAndNotes() throws Exception {
        Play p = following();
        String card = p.run("anvil", "frame 40 35");
        assertTrue(card.contains("Diamond Sword  +  Sharpness V"));
        int[] head = Play.at(card, "Step 1 of 2");
        // Dragging the card by its top moves it, and its header, by (20, 20).
        p.run("click 40 10", "drag 60 30", "release 60 30");
        card = p.run("frame 0 0");
        assertArrayEquals(new int[] {head[0] + 20, head[1] + 20}, Play.at(card, "Step 1 of 2"));
        // the corner: the card is 15 + 2 * 20 + 4 tall, and its x stands 14 px in from its right edge
        int left = head[0] + 20 - 6;
        int top = head[1] + 20 - 4;
        int right = Play.at(card, "x")[0] + 14;
        // The grab point is 2 px in from the right edge and 2 px above the bottom of the 59 px
        // card. The drag doubles the card's width.
        p.run("click " + (right - 2) + " " + (top + 57), "drag " + (left + (right - left) * 2) + " 100", "release 0 0");
        card = p.run("frame 0 0");
        // The header's inset grows from (6, 4) to (12, 8).
        assertArrayEquals(new int[] {left + 12, top + 8}, Play.at(card, "Step 1 of 2"));
        int[] x = Play.at(card, "x");
        // Clicking the card's x stops the plan.
        p.run("click " + (x[0] + 2) + " " + (x[1] + 2));
        assertFalse(PlanTracker.active());

        // a book left open by an anvil screen that went keeps no other screen's card from its clicks
        p = following();
        // The anvil closes while the book is still marked visible, and another screen then opens
        // over it.
        p.run("anvil", "key 74", "wait 200", "frame 0 0", "close");
        assertTrue(AnvilOverlay.bookVisible());
        p.game.client.method_1507(new class_437(class_2561.method_43470("Other")) { });
        x = Play.at(p.run("frame 0 0"), "x");
        p.run("click " + (x[0] + 2) + " " + (x[1] + 2));
        assertFalse(PlanTracker.active());
        // Opening the anvil and the book again must still run without failure.
        p.run("anvil", "key 74", "wait 200", "frame 0 0");
    }

    @Test
    void cancelStopsTheRunningPlan() throws Exception {
        Play p = following();
        String frame = p.run("key 74", "wait 200", "frame 0 0");
        assertTrue(frame.contains("Plan in progress"));
        assertTrue(frame.contains("0 of 2 done"));
        assertTrue(frame.contains("1. Diamond Sword + Sh"));
        // While a plan runs, the book shows its progress, and ACTION cancels it.
        p.run(BookPagesTest.ACTION);
        assertFalse(PlanTracker.active());
        assertTrue(p.run("frame 0 0").contains("Close >"));
    }

    @Test
    void theTrackerCreditsThePairOfTheTickBeforeThenTheFallback() throws Exception {
        Play p = new Play(Play.WORLD);
        Step step = new Step("Diamond Sword", "Sharpness V", 5, "Diamond Sword", 1);
        // The expectation pairs a non-book with mending and a book with sharpness: the same sword
        // and book put into inputs 0 and 1 below.
        PlanTracker.Expect sharpness = new PlanTracker.Expect(false, Map.of("minecraft:mending", 1),
                true, Map.of("minecraft:sharpness", 5));
        // the second step has an expectation, the first none
        PlanTracker.start(new Plan(List.of(step, step), 10, 5, true), Map.of(), Map.of(), Map.of(),
                Arrays.asList(null, sharpness));
        p.run("anvil", "put 0 0", "put 1 1");
        class_1703 anvil = p.game.client.field_1724.field_7512;
        // the sword leaves a tick before the book goes
        anvil.method_7611(0).stack = class_1799.field_8037;
        p.run("tick 1");
        anvil.method_7611(1).stack = class_1799.field_8037;
        // Both inputs are empty only on the second tick, yet the pair seen on the tick before
        // still matches step 1.
        p.run("tick 1");
        assertTrue(PlanTracker.isDone(1));
        assertFalse(PlanTracker.isDone(0));
        // a pair that matches nothing credits the step without an expectation, the last one left
        p.run("put 2 1");
        anvil.method_7611(1).stack = class_1799.field_8037;
        p.run("tick 1");
        assertFalse(PlanTracker.active());
    }
}

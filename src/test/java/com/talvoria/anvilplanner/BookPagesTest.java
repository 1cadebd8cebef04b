/*
 * Drives the planner book through Play script lines and checks the text each frame prints,
 * covering four things: which items the first page lists, how enchantment rows sort and answer
 * clicks, the totals on the sheet, and the steps of the plan. Every click is a fixed screen point,
 * so these tests depend on the sword and books of Play.WORLD and on where the book opens by
 * default. Order on the page is checked by y position through Play.at.
 */
package com.talvoria.anvilplanner;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The planner book's pages: the item, the enchantments, the sheet and the plan. */
class BookPagesTest {
    // the enchantment rows for the sword of Play.WORLD
    static final String MENDING = "click 60 60";
    /**
     * Rows sit 26 px apart from y 60, and each constant clicks x 60 of one row, so a change in row
     * height or sort order moves all of them.
     */
    static final String SHARPNESS = "click 60 86";
    static final String UNBREAKING = "click 60 112";
    static final String KNOCKBACK = "click 60 138";
    static final String LOOTING = "click 60 164";
    static final String SMITE = "click 60 190";
    /**
     * The one button at (420, 225) changes label and effect with the page: it shows the plan,
     * starts following it, or cancels it, as this class and FollowTest use it.
     */
    static final String ACTION = "click 420 225";

    /** The planner, open, with the sword picked. */
    static Play swordPicked(String... world) throws Exception {
        Play p = new Play(Play.WORLD);
        // The extra lines run after WORLD, so "level 3" replaces level 30 and a "give 0" replaces
        // the sword in slot 0.
        p.run(world);
        // Clicking 60 60 here picks the first item row, which is the Diamond Sword.
        p.run("key 74", "wait 200", "frame 0 0", "click 60 60");
        return p;
    }

    /**
     * Each text must be drawn strictly lower than the one before it. Play.at takes the first exact
     * match, so a repeated text is checked where it first appears. The text being checked is the
     * failure message.
     */
    static void inOrder(String frame, String... texts) {
        for (int i = 1; i < texts.length; i++) {
            assertTrue(Play.at(frame, texts[i - 1])[1] < Play.at(frame, texts[i])[1], texts[i]);
        }
    }

    @Test
    void theItemsPageListsWhatCanBeEnchanted() throws Exception {
        Play p = new Play(Play.WORLD);
        p.run("give 3 stone Stone 0 0", "give 4 stick \"Old Stick\" 0 3 knockback=2");
        for (int slot = 5; slot <= 10; slot++) {
            // Six iron swords in slots 5 to 10, plus the Diamond Sword and Old Stick, give eight
            // listed items. Stone and the books are left out.
            p.run("give " + slot + " iron_sword \"Sword " + slot + "\" 250 0");
        }
        String frame = p.run("key 74", "wait 200", "frame 0 0");
        inOrder(frame, "Diamond Sword", "Mending", "Old Stick", "Sword 5");
        assertTrue(frame.contains("Knockback II  -  Prio"));
        assertFalse(frame.contains("Stone"));
        assertFalse(frame.contains("Enchanted Book"));
        // six rows show; the wheel scrolls one a notch
        assertFalse(frame.contains("Sword 9"));
        // One notch down moves the first of six visible rows from Diamond Sword to Old Stick,
        // which brings Sword 9 in.
        frame = p.run("scroll 100 100 -1", "frame 0 0");
        assertTrue(frame.contains("Sword 9"));
        assertFalse(frame.contains("Diamond Sword"));
        // After the scroll, the top row is Old Stick, so that is the item picked.
        frame = p.run("click 60 60", "frame 0 0");
        assertTrue(frame.contains("Choose the enchantments"));
        assertTrue(frame.contains("text 273 59 ff3a2c18 Old Stick"));

        Play empty = new Play("level 1");
        assertTrue(empty.run("key 74", "wait 200", "frame 0 0").contains("Nothing enchantable on you"));
    }

    @Test
    void enchantmentsAreSortedPickedAndRefusedOnAClash() throws Exception {
        Play p = swordPicked();
        String frame = p.run("frame 0 0");
        // on the item, then owned books, then the rest
        inOrder(frame, "Mending", "Already has I", "Sharpness V", "You have the book", "Unbreaking III",
                "Knockback II", "You need this book", "Looting III", "Smite V");
        // Sharpness names smite as its clash, so Smite is refused and only one pick appears on the
        // sheet, at y 77.
        frame = p.run(SHARPNESS, SMITE, "frame 0 0");
        assertTrue(frame.contains("ff9e2222 Incompatible with Shar..."));
        assertTrue(frame.contains("text 253 77 ff3a2c18 Sharpness V"));
        assertFalse(frame.contains("text 253 87"));
        // - and + change the level of the pick
        assertTrue(p.run("click 190 91", "frame 0 0").contains("text 253 77 ff3a2c18 Sharpness IV"));
        assertTrue(p.run("click 219 91", "click 219 91", "frame 0 0").contains("text 253 77 ff3a2c18 Sharpness V"));
        // a second click drops the pick
        assertTrue(p.run(SHARPNESS, "frame 0 0").contains("Pick an item to start"));
    }

    @Test
    void theSheetShowsTotalLevelsPointsSavingsAndMissingBooks() throws Exception {
        Play p = swordPicked("level 3");
        String frame = p.run(SHARPNESS, UNBREAKING, "frame 0 0");
        // The two steps cost 5 and 4. From level 3, Xp.planCost climbs to 5 first and gives 55 +
        // 40 = 95 points.
        assertTrue(frame.contains("ff2e6e1e 9\n"));
        assertTrue(frame.contains("You need level 5"));
        assertTrue(frame.contains("ff9e2222 You are level 3, you need"));
        assertTrue(frame.contains("about 95 XP points"));
        assertTrue(frame.contains("You have every book"));
        assertFalse(frame.contains("You save"));
        frame = p.run("level 30", KNOCKBACK, LOOTING, "frame 0 0");
        assertTrue(frame.contains("ff2e6e1e 23\n"));
        assertTrue(frame.contains("You have enough levels"));
        // For steps of 6, 2, 7 and 8 levels from 30, Xp.planCost gives 567 + 149 + 364 + 224 =
        // 1304.
        assertTrue(frame.contains("about 1304 XP points"));
        assertTrue(frame.contains("You save 4 levels"));
        // Knockback and Looting have no book in WORLD.
        assertTrue(frame.contains("You are missing 2 books"));

        // every order reaches 40
        Play old = swordPicked("give 0 diamond_sword \"Old Sword\" 1561 39");
        // The sword is already picked, so 60 60 now lands on the first enchantment row.
        frame = old.run("click 60 60", "frame 0 0");
        assertTrue(frame.contains("It does not fit in the anvil"));
    }

    @Test
    void thePlanShowsTheStepsWithLettersAndNotes() throws Exception {
        Play p = swordPicked();
        String frame = p.run(SHARPNESS, UNBREAKING, KNOCKBACK, LOOTING, ACTION, "frame 60 105");
        inOrder(frame, "Cheapest order", "Looting III", "Knockback II", "Libro A", "Sharpness V");
        assertTrue(frame.contains("text 97 110 ff1e140a A"));
        assertTrue(frame.contains("Diamond Sword  +  Libro A"));
        assertTrue(frame.contains("Libro A = Unbreaking III + Knockback II"));
        assertTrue(frame.contains("Follow this plan >"));
        assertTrue(p.run("click 60 225", "frame 0 0").contains("See the plan >"));
    }

    @Test
    void clicksLandOnRowsAndLevelControlsOnly() throws Exception {
        Play p = new Play(Play.WORLD);
        // the 2 px under a row belong to no row
        assertTrue(p.run("key 74", "wait 200", "frame 0 0", "click 60 79", "frame 0 0").contains("Choose an item"));
        p.run("click 60 60", KNOCKBACK, MENDING);
        // - stops at level I
        String frame = p.run("click 190 143", "click 190 143", "frame 0 0");
        assertTrue(frame.contains("text 253 77 ff8a7a5e Knockback I\n"));
        assertTrue(frame.contains("text 253 87 ff8a7a5e Mending"));
        // a one-level pick has no -: a click there drops it
        assertFalse(p.run("click 190 65", "frame 0 0").contains("text 253 87"));
    }
}

package com.talvoria.anvilplanner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The book itself: moved by its cover, resized by its corner, both kept; page sounds. */
class BookMoveTest {

    @Test
    void theBookMovesResizesWithinLimitsAndKeepsBoth() throws Exception {
        Play p = new Play(Play.WORLD);
        assertTrue(p.run("key 74", "wait 200", "frame 0 0").contains("sound minecraft:item.book.page_turn 0.85"));
        // by the cover, from (38, 23) to (58, 33)
        p.run("click 40 25", "drag 60 35", "release 60 35");
        assertArrayEquals(new int[] {72, 47}, Play.at(p.run("frame 0 0"), "Choose an item"));
        // by the corner, down to 330 by 170: the right folio sits at 58 + 304, 33 + 154
        p.run("click 458 253", "drag 100 100", "release 100 100");
        assertArrayEquals(new int[] {362, 187}, Play.at(p.run("frame 0 0"), "II"));
        // and up to 680 by 400
        p.run("click 384 199", "drag 2000 2000", "release 2000 2000");
        assertArrayEquals(new int[] {712, 417}, Play.at(p.run("frame 0 0"), "II"));
        assertTrue(p.run("key 256", "wait 200", "frame 0 0").contains("sound minecraft:item.book.put 1.0"));
        p.run("key 74", "wait 200");
        assertArrayEquals(new int[] {712, 417}, Play.at(p.run("frame 0 0"), "II"));
    }
}

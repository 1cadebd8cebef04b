package com.talvoria.anvilplanner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_310;
import org.junit.jupiter.api.Test;

class LangTest {

    @Test
    void fillsEachPlaceholderInOrderAndFallsBackToEnglish() {
        // no client yet: English
        assertEquals("2 of 5 done", Lang.str("plan.progress", 2, 5));
        // extra arguments are dropped, missing ones leave %s, an unknown key is itself
        assertEquals("Your result", Lang.str("sheet", 1));
        assertEquals("You are level 3, you need %s more", Lang.str("level.short", 3));
        assertEquals("no.such.key", Lang.str("no.such.key"));
        new class_310().method_1526().code = null;
        assertEquals("Step 1 of 2", Lang.str("step", 1, 2));
    }
}

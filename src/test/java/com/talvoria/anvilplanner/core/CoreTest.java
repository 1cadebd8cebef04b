package com.talvoria.anvilplanner.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The core library: the planner, the anvil's rules, enchantment data and experience points. */
class CoreTest {
    static final Map<String, EnchantInfo> REGISTRY = Rules.registryOf(
            new EnchantInfo("sharpness", 5, 1, Set.of("smite")),
            new EnchantInfo("smite", 5, 2, Set.of()),
            new EnchantInfo("unbreaking", 3, 2, null),
            new EnchantInfo("mending", 1, 4, null),
            new EnchantInfo("looting", 3, 4, null),
            new EnchantInfo("knockback", 2, 2, null));
    static final ItemSpec SWORD = ItemSpec.tool("sword", 0, Map.of());

    static ItemSpec book(String id, int level) {
        return ItemSpec.book(id, 0, Map.of(id, level));
    }

    @Test
    void thePlannerFindsTheCheapestOrder() {
        List<ItemSpec> books = List.of(book("sharpness", 5), book("unbreaking", 3), book("knockback", 2), book("looting", 3));
        Plan plan = new Planner(REGISTRY).plan(SWORD, books);
        assertEquals(List.of(
                new Step("sword", "looting", 6, "sword", 1),
                new Step("unbreaking", "knockback", 2, "Libro A", 1),
                new Step("sword", "Libro A", 7, "sword", 3),
                new Step("sword", "sharpness", 8, "sword", 7)), plan.steps());
        assertEquals(new Plan(plan.steps(), 23, 8, true), plan);
        assertEquals(27, Rules.sequentialCost(SWORD, books, REGISTRY));
        // with a clash the order decides what is kept: smite first onto sharpness keeps smite,
        // and the sword then pays for III, not V
        Map<String, EnchantInfo> clashing = Rules.registryOf(new EnchantInfo("sharpness", 5, 1, Set.of("smite")),
                new EnchantInfo("smite", 5, 2, Set.of("sharpness")));
        assertEquals(10, new Planner(clashing).plan(ItemSpec.tool("sword", 2, Map.of()),
                List.of(book("sharpness", 5), ItemSpec.book("smite", 1, Map.of("smite", 3)))).totalCost());
    }

    @Test
    void thePlannerPastTheCapAndAtItsEdges() {
        Planner planner = new Planner(REGISTRY);
        // every order reaches 40: the lowest peak comes back, then the lowest total
        Plan over = planner.plan(ItemSpec.tool("sword", 31, Map.of()), List.of(book("sharpness", 5), book("looting", 3)));
        assertEquals(43, over.worstStep());
        assertEquals(48, over.totalCost());
        assertFalse(over.feasible());
        assertEquals(new Plan(List.of(), 0, 0, true), planner.plan(SWORD, List.of()));
        assertEquals(Plan.impossible(), planner.plan(null, List.of(book("looting", 3))));
        // books past twelve are left out
        List<ItemSpec> books = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            books.add(ItemSpec.book("book " + i, 0, Map.of()));
        }
        List<Step> steps = planner.plan(SWORD, books).steps();
        assertEquals(12, steps.size());
        assertTrue(steps.stream().noneMatch(s -> s.right().equals("book 12") || s.left().equals("book 12")));
    }

    @Test
    void theRulesCostStepsMergeLevelsAndDropClashes() {
        // both prior works, and II + II merged to III at 1 a level
        ItemSpec worked = ItemSpec.tool("sword", 3, Map.of("sharpness", 2));
        assertEquals(3 + 1 + 3, Rules.stepCost(worked, ItemSpec.book("b", 1, Map.of("sharpness", 2)), REGISTRY));
        assertEquals(7, Rules.resultRepairCost(3, 1));
        // a book pays half the cost a level, an item all of it
        assertEquals(2, Rules.stepCost(SWORD, book("mending", 1), REGISTRY));
        assertEquals(4, Rules.stepCost(SWORD, ItemSpec.tool("other", 0, Map.of("mending", 1)), REGISTRY));
        // the higher level, capped at the maximum
        assertEquals(3, Rules.mergedLevel(1, 3, REGISTRY.get("looting")));
        assertEquals(5, Rules.mergedLevel(5, 5, REGISTRY.get("sharpness")));
        // a clash costs 1 and is dropped
        ItemSpec smite = ItemSpec.tool("sword", 0, Map.of("smite", 5));
        assertEquals(1, Rules.stepCost(smite, book("sharpness", 5), REGISTRY));
        assertEquals(Map.of("smite", 5), Rules.mergeEnchants(smite, book("sharpness", 5), REGISTRY));
    }

    @Test
    void enchantInfoClampsItsValues() {
        EnchantInfo odd = new EnchantInfo("odd", 0, -2, null);
        assertEquals(new EnchantInfo("odd", 1, 0, Set.of()), odd);
        assertEquals(1, odd.costPerLevel(true));
        assertThrows(IllegalArgumentException.class, () -> new EnchantInfo(" ", 1, 1, null));
    }

    @Test
    void experiencePointsFollowTheGamesCurve() {
        // 30 to 25 to 21, at 5L - 38 a level
        assertEquals(485 + 298, Xp.planCost(30, List.of(5, 4)));
        // 4 to 1, then 5 to 0 as the player must first reach 5, at 2L + 7 a level
        assertEquals(33 + 55, Xp.planCost(4, List.of(3, 5)));
        // 32 to 31 at 9L - 158
        assertEquals(121, Xp.planCost(32, List.of(1)));
        assertEquals(0, Xp.planCost(30, List.of()));
    }
}

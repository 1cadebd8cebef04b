package com.talvoria.anvilplanner;

import com.talvoria.anvilplanner.core.Plan;
import com.talvoria.anvilplanner.core.Step;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1703;
import net.minecraft.class_1706;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Follows the plan while it runs: a step is marked done when the book count drops at the
 * anvil and what was in the two slots matches what that step expects.
 */
public final class PlanTracker {

    /**
     * All state is static, so one plan runs at a time and start replaces it.
     */
    private static List<Step> steps = List.of();
    /** What each step expects in the two anvil slots: whether each is an enchanted book,
     *  and its enchantment levels by id. */
    public record Expect(boolean leftIsBook, Map<String, Integer> left,
                         boolean rightIsBook, Map<String, Integer> right) {
    }

    private static List<Expect> expects = List.of();
    private static final Map<String, class_1799> ICONS = new HashMap<>();
    // name to the letter standing on it while the plan runs
    private static final Map<String, String> LETTERS = new HashMap<>();
    // name to what it is made of, for the tooltip
    private static final Map<String, String> MADE_OF = new HashMap<>();
    /** Which steps are done. */
    private static boolean[] done = new boolean[0];
    private static int lastBooks = -1;
    private static boolean active = false;
    // what was in the slots as of the last two ticks, so a pair taken out quickly can
    // still be matched against its step.
    private static class_1799 prevLeft = class_1799.field_8037, prevRight = class_1799.field_8037;
    private static class_1799 olderLeft = class_1799.field_8037, olderRight = class_1799.field_8037;
    private PlanTracker() {
    }

    public static void start(Plan plan,
                             Map<String, class_1799> icons,
                             Map<String, String> letters,
                             Map<String, String> madeOf,
                             List<Expect> expected) {
        steps = plan.steps();
        // Null or a short list leaves steps without an expectation; findMatch treats those as
        // fallbacks.
        expects = expected == null ? List.of() : new ArrayList<>(expected);
        ICONS.clear();
        ICONS.putAll(icons);
        LETTERS.clear();
        LETTERS.putAll(letters);
        MADE_OF.clear();
        MADE_OF.putAll(madeOf);
        // Reset, so the next tick only takes a fresh book baseline.
        done = new boolean[steps.size()];
        lastBooks = -1;
        // An empty plan never becomes active.
        active = !steps.isEmpty();
        prevLeft = class_1799.field_8037;
        prevRight = class_1799.field_8037;
        olderLeft = class_1799.field_8037;
        olderRight = class_1799.field_8037;
    }

    public static void stop() {
        active = false;
        steps = List.of();
        expects = List.of();
        ICONS.clear();
        LETTERS.clear();
        MADE_OF.clear();
        done = new boolean[0];
        lastBooks = -1;
    }

    public static boolean active() {
        return active;
    }

    public static List<Step> steps() {
        return steps;
    }

    /** The next step still waiting, or the last one once the plan has run out. */
    public static int current() {
        for (int i = 0; i < done.length; i++) {
            if (!done[i]) {
                return i;
            }
        }
        // Returns the last index once everything is done, and 0 for an empty plan; callers
        // bound-check.
        return Math.max(0, done.length - 1);
    }

    public static boolean isDone(int index) {
        // Out-of-range indexes count as not done.
        return index >= 0 && index < done.length && done[index];
    }

    public static int doneCount() {
        int n = 0;
        for (boolean d : done) {
            if (d) {
                n++;
            }
        }
        return n;
    }

    public static class_1799 icon(String name) {
        return ICONS.getOrDefault(name, class_1799.field_8037);
    }

    public static String letter(String name) {
        return LETTERS.get(name);
    }

    public static String madeOf(String name) {
        return MADE_OF.get(name);
    }

    public static void tick(class_310 client) {
        if (!active) {
            return;
        }
        class_746 player = client.field_1724;
        if (player == null) {
            // Losing the player ends the plan.
            stop();
            return;
        }

        class_1703 screen = player.field_7512;
        boolean anvil = screen instanceof class_1706;
        // The count includes the open screen's stack and both anvil slots, so moving books between
        // them is no drop.
        int books = countBooks(player, screen, anvil);

        // what the two anvil slots hold now
        class_1799 shownLeft = anvil ? screen.method_7611(0).method_7677() : class_1799.field_8037;
        class_1799 shownRight = anvil ? screen.method_7611(1).method_7677() : class_1799.field_8037;

        // the first tick only takes the baseline
        if (lastBooks < 0) {
            lastBooks = books;
            remember(shownLeft, shownRight);
            return;
        }

        // a drop in books at the anvil credits the step whose pair was in the slots
        if (books < lastBooks && anvil) {
            int idx = findMatch();
            if (idx >= 0) {
                done[idx] = true;
                // stop() clears all state, so the slot memory is skipped after the last step.
                if (doneCount() >= done.length) {
                    stop();
                }
            }
        }
        lastBooks = books;
        if (!active) {
            return;
        }
        remember(shownLeft, shownRight);
    }

    /** Shift the slots one tick older. */
    private static void remember(class_1799 left, class_1799 right) {
        olderLeft = prevLeft;
        olderRight = prevRight;
        // Copied, so later changes to the slot contents cannot alter the remembered pair.
        prevLeft = left == null ? class_1799.field_8037 : left.method_7972();
        prevRight = right == null ? class_1799.field_8037 : right.method_7972();
    }

    /** The first step still waiting whose expectation is met by the slots as of the last tick
     *  or the one before; failing that, the first waiting step that has no expectation. */
    private static int findMatch() {
        // An expectation match wins even over an earlier step without one. Returns -1 when nothing
        // fits.
        int fallback = -1;
        for (int i = 0; i < done.length; i++) {
            if (done[i]) continue;
            Expect expect = i < expects.size() ? expects.get(i) : null;
            if (expect == null) {
                if (fallback < 0) {
                    fallback = i;
                }
                continue;
            }
            if (pairMatches(prevLeft, prevRight, expect) || pairMatches(olderLeft, olderRight, expect)) {
                return i;
            }
        }
        return fallback;
    }

    private static boolean pairMatches(class_1799 left, class_1799 right, Expect expect) {
        return matches(left, expect.leftIsBook(), expect.left())
                && matches(right, expect.rightIsBook(), expect.right());
    }

    private static boolean matches(class_1799 stack, boolean shouldBeBook, Map<String, Integer> want) {
        // An empty slot never matches, even an expectation with no levels.
        if (stack == null || stack.method_7960()) {
            return false;
        }
        // the kind of stack and its exact levels must agree.
        if (Stacks.isBook(stack) != shouldBeBook) {
            return false;
        }
        // Map equality ignores order but needs the same ids and levels: no extra, missing or
        // different-level enchantment.
        return Stacks.levelsOf(stack).equals(want);
    }

    private static int countBooks(class_746 player, class_1703 screen, boolean anvil) {
        int n = 0;
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            n += booksIn(player.method_31548().method_5438(i));
        }
        if (screen != null) {
            n += booksIn(screen.method_34255());
        }
        if (anvil) {
            n += booksIn(screen.method_7611(0).method_7677());
            n += booksIn(screen.method_7611(1).method_7677());
        }
        return n;
    }

    private static int booksIn(class_1799 stack) {
        // Counts the whole stack, books only.
        return stack == null || stack.method_7960() || !Stacks.isBook(stack)
                ? 0 : stack.method_7947();
    }
}

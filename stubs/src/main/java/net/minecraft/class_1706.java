// Stand-in for Minecraft's AnvilScreenHandler; not the game's code. Slots 0 and 1 are the inputs, 2 the result.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1706 extends class_1703 {
    public class_1706() {
        super(3);
    }

    /** The left stack with the right one's enchantments merged into it, as the anvil does. */
    public void updateResult() {
        class_1799 left = slots.get(0).stack;
        class_1799 right = slots.get(1).stack;
        if (left.method_7960() || right.method_7960()) {
            slots.get(2).stack = class_1799.field_8037;
            return;
        }
        class_1799 result = left.method_7972();
        class_9304 theirs = right.method_58695(typeOf(right), class_9304.field_49385);
        Map<class_6880<class_1887>, Integer> merged = new LinkedHashMap<>();
        class_9304 mine = left.method_58695(typeOf(left), class_9304.field_49385);
        mine.method_57534().forEach(entry -> merged.put(entry, mine.method_57536(entry)));
        for (class_6880<class_1887> entry : theirs.method_57534()) {
            int level = theirs.method_57536(entry);
            Integer had = merged.get(entry);
            if (had == null && !class_1890.method_8201(merged.keySet(), entry)) {
                continue; // it clashes with what the left has, and is dropped
            }
            int max = entry.comp_349().method_8183();
            merged.put(entry, had == null ? level : had == level ? Math.min(max, level + 1) : Math.max(had, level));
        }
        result.set(typeOf(result), new class_9304(merged));
        int leftCost = left.method_58695(class_9334.field_49639, 0);
        int rightCost = right.method_58695(class_9334.field_49639, 0);
        result.set(class_9334.field_49639, Math.max(leftCost, rightCost) * 2 + 1);
        slots.get(2).stack = result;
    }

    /** Takes the result onto the cursor and empties both inputs. */
    public void takeResult() {
        if (slots.get(2).stack.method_7960() || !cursor.method_7960()) {
            return;
        }
        cursor = slots.get(2).stack;
        for (class_1735 slot : slots) {
            slot.stack = class_1799.field_8037;
        }
    }

    /** Books carry stored enchantments, everything else its own. */
    private static class_9331<class_9304> typeOf(class_1799 stack) {
        return stack.method_31574(class_1802.field_8598) ? class_9334.field_49643 : class_9334.field_49633;
    }
}

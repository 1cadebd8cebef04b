package com.talvoria.anvilplanner;

import com.talvoria.anvilplanner.core.EnchantInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2378;
import net.minecraft.class_310;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/**
 * Reads enchantments off item stacks and out of the enchantment registry.
 */
public final class Stacks {

    private Stacks() {
    }

    /**
     * Every enchantment entry on the stack, normal and stored together.
     */
    public static List<class_6880<class_1887>> entriesOf(class_1799 stack) {
        List<class_6880<class_1887>> out = new ArrayList<>();
        // Normal and stored entries are both included.
        for (class_9304 c : components(stack)) {
            out.addAll(c.method_57534());
        }
        return out;
    }

    /** Every enchantment on the stack as id → level. */
    public static Map<String, Integer> levelsOf(class_1799 stack) {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (class_9304 c : components(stack)) {
            for (class_6880<class_1887> entry : c.method_57534()) {
                // If one id appears in both components, the later component's level replaces the
                // earlier one. Keyless entries all collapse under "?".
                out.put(idOf(entry), c.method_57536(entry));
            }
        }
        return out;
    }

    /** The normal and stored enchantment components together, which is what an item carries. */
    private static List<class_9304> components(class_1799 stack) {
        // Each read falls back to the empty component, so the loops never see null.
        return List.of(
                stack.method_58695(class_9334.field_49633, class_9304.field_49385),
                stack.method_58695(class_9334.field_49643, class_9304.field_49385));
    }

    /** Prior-work penalty. */
    public static int repairCost(class_1799 stack) {
        // 0 when the stack carries no value.
        return stack.method_58695(class_9334.field_49639, 0);
    }

    /** Whether the stack is an enchanted book. */
    public static boolean isBook(class_1799 stack) {
        return stack.method_31574(class_1802.field_8598);
    }

    /** Registry id of the entry as namespace:path, or {@code "?"} when it has no key. */
    public static String idOf(class_6880<class_1887> entry) {
        return entry.method_40230().map(k -> k.method_29177().toString()).orElse("?");
    }

    /** Translated name of the enchantment, or the path of its id when that fails. */
    public static String displayName(class_6880<class_1887> entry) {
        try {
            return entry.comp_349().comp_2686().getString();
        } catch (Exception e) {
            // swallow — a cosmetic name only. Name from the id instead.
            String id = idOf(entry);
            int colon = id.indexOf(':');
            // "ns:name" gives "name". An id with no colon, or ending in one, is returned whole.
            return colon < 0 ? id : (colon + 1 >= id.length() ? id : id.substring(colon + 1));
        }
    }

    /** Every registered enchantment that can go on the stack, sorted by display name. */
    public static List<class_6880<class_1887>> availableFor(class_310 client, class_1799 base) {
        List<class_6880<class_1887>> out = new ArrayList<>();
        // Without a client, a world or a non-empty base, the result is empty.
        if (client == null || client.field_1687 == null || base.method_7960()) {
            return out;
        }
        try {
            class_2378<class_1887> reg = client.field_1687.method_30349()
                    .method_30530(class_7924.field_41265);
            for (class_6880<class_1887> entry : reg.method_40295()) {
                if (entry.comp_349().method_8192(base)) {
                    out.add(entry);
                }
            }
        } catch (Exception ignored) {
            // catalog is best-effort
        }
        // Case-insensitive; the names are looked up again on every comparison.
        out.sort((a, b) -> displayName(a).compareToIgnoreCase(displayName(b)));
        return out;
    }

    /** Per-id {@link EnchantInfo} table for the given entries, with the ids each one clashes with. */
    public static Map<String, EnchantInfo> tableOf(List<class_6880<class_1887>> entries) {
        Map<String, class_6880<class_1887>> byId = new LinkedHashMap<>();
        for (class_6880<class_1887> entry : entries) {
            // Duplicate ids keep the first entry.
            byId.putIfAbsent(idOf(entry), entry);
        }
        Map<String, EnchantInfo> out = new HashMap<>();
        for (Map.Entry<String, class_6880<class_1887>> e : byId.entrySet()) {
            List<String> incompatible = new ArrayList<>();
            for (Map.Entry<String, class_6880<class_1887>> other : byId.entrySet()) {
                if (other.getKey().equals(e.getKey())) {
                    continue;
                }
                // Each pair is tested in both directions across the two loops, n² checks in all.
                if (!class_1890.method_8201(List.of(other.getValue()), e.getValue())) {
                    incompatible.add(other.getKey());
                }
            }
            class_1887 en = e.getValue().comp_349();
            // A hash map, so entry order is not kept. The clash set cannot be modified.
            out.put(e.getKey(), new EnchantInfo(e.getKey(), en.method_8183(), en.method_58446(), Set.copyOf(incompatible)));
        }
        return out;
    }
}

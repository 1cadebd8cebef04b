package com.talvoria.anvilplanner.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reglas puras del yunque, sin dependencias de un motor de juego:
 * toda la lógica de costos vive aquí.
 *
 * <p>Regla 1 (costo): {@code repair(a) + repair(b) + Σ costPerLevel(enc) × nivelFinal}.
 * Si el total llega a {@value #TOO_EXPENSIVE} o más el yunque se niega.
 *
 * <p>Regla 2 (repair-cost final): duplica el mayor y suma 1.
 */
public final class Rules {

    /** Tope real del yunque. A 40 o más, el yunque muestra "Demasiado costoso". */
    public static final int TOO_EXPENSIVE = 40;

    private Rules() {}

    /** Penalización acumulada de trabajo: duplica el mayor y suma 1. */
    public static int resultRepairCost(int leftRepairCost, int rightRepairCost) {
        // Examples: 0 and 0 give 1, 3 and 1 give 7, and 7 and 7 give 15.
        return Math.max(leftRepairCost, rightRepairCost) * 2 + 1;
    }

    /** Costo real de un paso de yunque, repair-cost incluido. */
    public static int stepCost(ItemSpec left, ItemSpec right, Map<String, EnchantInfo> registry) {
        int cost = left.repairCost() + right.repairCost();
        for (Map.Entry<String, Integer> entry : right.enchants().entrySet()) {
            EnchantInfo info = registry.get(entry.getKey());
            // An id missing from the registry adds nothing here, and mergeEnchants drops it as
            // well.
            if (info == null) continue;
            int rightLevel = entry.getValue();
            int leftLevel = left.enchants().getOrDefault(entry.getKey(), 0);

            if (!compatible(entry.getKey(), info, left)) {
                cost += 1; // el yunque rechaza el encantamiento y cuesta un nivel
                continue;
            }
            // Example: a book with anvil cost 4, both levels 2 and max level 3 gives 2 per level
            // times 3, which is 6, plus both repair costs.
            cost += info.costPerLevel(right.book()) * mergedLevel(leftLevel, rightLevel, info);
        }
        return cost;
    }

    /**
     * Nivel final que queda en la herramienta: el mayor, o uno más si ambos
     * son iguales (el yunque sube un nivel), topeado al nivel máximo.
     */
    public static int mergedLevel(int leftLevel, int rightLevel, EnchantInfo info) {
        // Examples: 2 and 2 give 3, 1 and 3 give 3, and 5 and 5 with max level 5 stay at 5.
        int merged = leftLevel == rightLevel ? leftLevel + 1 : Math.max(leftLevel, rightLevel);
        return Math.min(merged, info.maxLevel());
    }

    public static boolean compatible(String id, EnchantInfo info, ItemSpec left) {
        for (String present : left.enchants().keySet()) {
            // The same id is never a conflict, even if an enchantment lists itself as
            // incompatible.
            if (!present.equals(id) && info.incompatible().contains(present)) return false;
        }
        return true;
    }

    /** Encantamientos del ítem tras aplicar {@code right} sobre {@code left}. */
    public static Map<String, Integer> mergeEnchants(
            ItemSpec left, ItemSpec right, Map<String, EnchantInfo> registry) {
        Map<String, Integer> merged = new LinkedHashMap<>(left.enchants());
        for (Map.Entry<String, Integer> entry : right.enchants().entrySet()) {
            EnchantInfo info = registry.get(entry.getKey());
            // Unknown or incompatible enchantments from the right are dropped. The left's own
            // enchantments, known or not, are kept unchanged.
            if (info == null || !compatible(entry.getKey(), info, left)) continue;
            int leftLevel = merged.getOrDefault(entry.getKey(), 0);
            merged.put(entry.getKey(), mergedLevel(leftLevel, entry.getValue(), info));
        }
        return merged;
    }

    /**
     * Costo si los libros se aplicaran en el orden dado, izquierda a derecha.
     */
    public static int sequentialCost(ItemSpec target, List<ItemSpec> books,
                                     Map<String, EnchantInfo> registry) {
        // A null target or list yields 0 rather than an error.
        if (target == null || books == null) return 0;
        ItemSpec current = target;
        int total = 0;
        for (ItemSpec book : books) {
            total += stepCost(current, book, registry);
            // The running item keeps the target's label and book flag. Only its repair cost and
            // enchantments change.
            current = new ItemSpec(
                    current.label(),
                    current.book(),
                    resultRepairCost(current.repairCost(), book.repairCost()),
                    mergeEnchants(current, book, registry));
        }
        return total;
    }

    /** Registro desde un arreglo (los ids pueden venir repetidos, se toma el último). */
    public static Map<String, EnchantInfo> registryOf(EnchantInfo... infos) {
        Map<String, EnchantInfo> map = new HashMap<>();
        for (EnchantInfo info : infos) map.put(info.id(), info);
        return map;
    }
}

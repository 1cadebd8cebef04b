package com.talvoria.anvilplanner.core;

import java.util.Set;

/**
 * Metadatos de un encantamiento que el planificador necesita.
 *
 * @param id            id estable (nunca localizado; es la clave del mapa)
 * @param maxLevel      nivel máximo
 * @param anvilCost     costo base del yunque por nivel
 * @param incompatible  otros encantamientos con los que choca
 */
public record EnchantInfo(
        String id,
        int maxLevel,
        int anvilCost,
        Set<String> incompatible
) {
    public EnchantInfo {
        if (id == null || id.isBlank()) throw new IllegalArgumentException("id vacio");
        // Out-of-range values are clamped, not rejected: a max level below 1 becomes 1 and a
        // negative cost becomes 0.
        maxLevel = Math.max(1, maxLevel);
        anvilCost = Math.max(0, anvilCost);
        incompatible = incompatible == null ? Set.of() : Set.copyOf(incompatible);
    }

    /** Costo por nivel: si el sacrificio es un libro, el costo se reduce a la mitad (mínimo 1). */
    public int costPerLevel(boolean sacrificeIsBook) {
        // Integer halving: cost 4 gives 2, and cost 1 gives 0, which is then raised to 1.
        return sacrificeIsBook ? Math.max(1, anvilCost / 2) : anvilCost;
    }
}

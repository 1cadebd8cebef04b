package com.talvoria.anvilplanner.core;

import java.util.Map;

/**
 * Un ítem que entra al yunque, tal como lo ve el planificador.
 *
 * @param label      etiqueta con la que los pasos lo nombran
 * @param book       si es un libro encantado
 * @param repairCost penalización de trabajo previo
 * @param enchants   id del encantamiento a su nivel
 */
public record ItemSpec(String label, boolean book, int repairCost, Map<String, Integer> enchants) {
    public ItemSpec {
        // Null becomes empty, and the copy keeps the levels unmodifiable.
        enchants = enchants == null ? Map.of() : Map.copyOf(enchants);
    }

    /** La herramienta que recibe los libros. */
    public static ItemSpec tool(String label, int repairCost, Map<String, Integer> enchants) {
        return new ItemSpec(label, false, repairCost, enchants);
    }

    /** Un libro encantado. */
    public static ItemSpec book(String label, int repairCost, Map<String, Integer> enchants) {
        return new ItemSpec(label, true, repairCost, enchants);
    }
}

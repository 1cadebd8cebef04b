package com.talvoria.anvilplanner.core;

import java.util.List;

/**
 * Plan completo. {@code steps} va del primer aplique al resultado final.
 * {@code feasible} dice si todos los pasos respetan el tope.
 */
public record Plan(List<Step> steps, int totalCost, int worstStep, boolean feasible) {
    public Plan {
        // Null becomes empty, and the copy keeps the plan's step list unmodifiable.
        steps = steps == null ? List.of() : List.copyOf(steps);
    }

    /** Plan vacío y no factible: sin herramienta o sin candidatos. */
    public static Plan impossible() {
        // Not feasible, unlike the empty plan for no books, which is feasible.
        return new Plan(List.of(), 0, 0, false);
    }
}

package com.talvoria.anvilplanner.core;

/**
 * Un paso del plan: qué se aplica a qué (por etiqueta) y lo que cuesta.
 *
 * @param result          etiqueta con la que el item resultante sigue
 * @param resultRepairCost repair-cost que acumula el resultado
 */
public record Step(
        String left,
        String right,
        int cost,
        String result,
        int resultRepairCost
) {}

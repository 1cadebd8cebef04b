package com.talvoria.anvilplanner.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Genera el plan con mejor costo total bajo el tope del yunque.
 *
 * <p>Es una programación DP sobre subconjuntos de libros (bitmask). La forma
 * ingenua —probar permutaciones de libros— prueba N! órdenes; con N+1 ítems
 * (herramienta + libros) eso es inviable. DP guarda para cada subconjunto
 * las combinaciones no dominadas {@code (itemFinal, costoAcumulado)}.
 *
 * <p>El estado incluye el resultado real tras repair-cost y encantamientos
 * fusionados, porque dos secuencias con el mismo conjunto y distinto resultado
 * divergen al agregar el siguiente libro (el penalty crece por iteración).
 *
 * <p>Un plan puede ser más barato pero a veces supera 39 niveles por un
 * penal tarde en la cadena. En ese caso {@code choose} selecciona el plan más
 * barato entre los ≤39 y, si no hay ninguno, el de menor nivel pico más
 * barato, con {@code feasible = false}.
 */
public final class Planner {

    /**
     * Twelve books plus the tool give 13 items, so there are 8192 subset masks.
     */
    public static final int MAX_BOOKS = 12;

    /**
     * Trimming past this cap discards candidates, so the result is the best among the nodes that
     * were kept.
     */
    private static final int FRONTIER_CAP = 48;

    private final Map<String, EnchantInfo> registry;
    /**
     * Only makes temporary book labels distinct. It is never reset, so it keeps counting across
     * calls.
     */
    private int labelCounter = 0;

    public Planner(Map<String, EnchantInfo> registry) {
        this.registry = Map.copyOf(registry);
    }

    /**
     * A candidate for one subset: the merged item, the summed cost, the most expensive single
     * step, and its steps in order.
     */
    private record Node(ItemSpec item, int totalCost, int worstStep, List<Step> steps) {}

    /** @param books se recorta a {@link #MAX_BOOKS} si viene más largo */
    public Plan plan(ItemSpec target, List<ItemSpec> books) {
        if (target == null) return Plan.impossible();
        // No books means nothing to apply: an empty plan with zero cost that is still feasible,
        // unlike a null target.
        if (books == null || books.isEmpty()) return new Plan(List.of(), 0, 0, true);
        // Books beyond the cap are ignored, not rejected.
        if (books.size() > MAX_BOOKS) books = books.subList(0, MAX_BOOKS);

        List<ItemSpec> items = new ArrayList<>();
        // The tool must stay at index 0, because bit 0 of a mask is what marks it.
        items.add(target);
        items.addAll(books);

        int n = items.size();
        int full = (1 << n) - 1;
        @SuppressWarnings("unchecked")
        List<Node>[] best = new List[1 << n];
        for (int i = 0; i < (1 << n); i++) best[i] = new ArrayList<>();
        // Each single item starts as its own node at zero cost with no steps.
        for (int i = 0; i < n; i++) best[1 << i].add(new Node(items.get(i), 0, 0, List.of()));

        // Masks rise in value, so every proper subset is complete before any superset reads it.
        for (int mask = 1; mask <= full; mask++) {
            // Singletons were seeded above and need no join.
            if (Integer.bitCount(mask) < 2) continue;
            List<Node> frontier = best[mask];
            // Subconjuntos propios. El `sub <= other` evita las mitades simétricas.
            for (int sub = (mask - 1) & mask; sub > 0; sub = (sub - 1) & mask) {
                int other = mask ^ sub;
                // Each unordered split appears twice. Keeping only sub <= other handles it once,
                // and both orders are still tried below when neither half holds the tool.
                if (sub > other) continue;
                for (Node a : best[sub]) {
                    for (Node b : best[other]) {
                        // Un yunque coloca el objeto base a la izquierda, así que el
                        // ítem que arrastra la herramienta real debe ser el izquierdo.
                        // Si ninguno la lleva, se prueban ambos órdenes.
                        boolean aHasTool = (sub & 1) != 0;
                        boolean bHasTool = (other & 1) != 0;
                        if (aHasTool) {
                            add(frontier, join(a, b));
                        } else if (bHasTool) {
                            add(frontier, join(b, a));
                        } else {
                            add(frontier, join(a, b));
                            add(frontier, join(b, a));
                        }
                    }
                }
            }
            // El tope evita que subconjuntos grandes exploten;
            // se conservan los más baratos.
            trim(frontier);
        }
        return choose(best[full]);
    }

    private Node join(Node left, Node right) {
        int cost = Rules.stepCost(left.item(), right.item(), registry);
        int repair = Rules.resultRepairCost(left.item().repairCost(), right.item().repairCost());
        Map<String, Integer> enchants = Rules.mergeEnchants(left.item(), right.item(), registry);

        // El resultado conserva la etiqueta del lado izquierdo si es la herramienta;
        // la unión de dos libros da un libro con etiqueta temporal.
        boolean resultIsTool = !left.item().book();
        // A join of two books gets a fresh "#n" label, which readable later turns into a letter.
        String label = resultIsTool ? left.item().label() : "#" + (labelCounter++);
        ItemSpec result = new ItemSpec(label, !resultIsTool, repair, enchants);

        // Left steps, then right steps, then this join, so every input is produced before it is
        // used.
        List<Step> steps = new ArrayList<>(left.steps().size() + right.steps().size() + 1);
        steps.addAll(left.steps());
        steps.addAll(right.steps());
        steps.add(new Step(left.item().label(), right.item().label(), cost, label, repair));

        return new Node(result,
                left.totalCost() + right.totalCost() + cost,
                Math.max(Math.max(left.worstStep(), right.worstStep()), cost),
                steps);
    }

    private void add(List<Node> frontier, Node candidate) {
        // A candidate is dropped if an existing node with the same enchantments is no worse in
        // cost, repair cost and peak step, so an exact tie keeps the older node. Nodes whose
        // enchantments differ, as clashes make them, are both kept: later steps cost them apart.
        for (Node existing : frontier) {
            if (existing.totalCost() <= candidate.totalCost()
                    && existing.item().repairCost() <= candidate.item().repairCost()
                    && existing.worstStep() <= candidate.worstStep()
                    && existing.item().enchants().equals(candidate.item().enchants())) return;
        }
        frontier.removeIf(existing ->
                candidate.totalCost() <= existing.totalCost()
                        && candidate.item().repairCost() <= existing.item().repairCost()
                        && candidate.worstStep() <= existing.worstStep()
                        && candidate.item().enchants().equals(existing.item().enchants()));
        frontier.add(candidate);
    }

    private void trim(List<Node> frontier) {
        if (frontier.size() <= FRONTIER_CAP) return;
        // Sort by total cost, then peak step, then repair cost, so the cheapest nodes survive the
        // cut.
        frontier.sort(Comparator.comparingInt(Node::totalCost)
                .thenComparingInt(Node::worstStep)
                .thenComparingInt(node -> node.item().repairCost()));
        frontier.subList(FRONTIER_CAP, frontier.size()).clear();
    }

    private Plan choose(List<Node> candidates) {
        if (candidates.isEmpty()) return Plan.impossible();

        Node feasible = candidates.stream()
                .filter(node -> node.worstStep() < Rules.TOO_EXPENSIVE)
                .min(Comparator.comparingInt(Node::totalCost)
                        .thenComparingInt(Node::worstStep))
                .orElse(null);
        if (feasible != null) {
            return new Plan(readable(feasible.steps()),
                    feasible.totalCost(), feasible.worstStep(), true);
        }

        // With no feasible plan, prefer the lowest peak step, then the lowest total, and mark the
        // plan as not feasible.
        Node closest = candidates.stream()
                .min(Comparator.comparingInt(Node::worstStep)
                        .thenComparingInt(Node::totalCost))
                .orElseThrow();
        return new Plan(readable(closest.steps()),
                closest.totalCost(), closest.worstStep(), false);
    }

    /** Renombra las etiquetas temporales a "Libro A", "Libro B", … */
    private List<Step> readable(List<Step> steps) {
        var names = new HashMap<String, String>();
        var used = new LinkedHashMap<String, Integer>();
        for (Step step : steps) {
            if (step.result().startsWith("#")) {
                // Letters follow the order in which temporary books are produced. Twelve books
                // yield at most 11 of them, so the letters stay within A to K.
                names.put(step.result(), "Libro " + (char) ('A' + used.size()));
                used.put(step.result(), used.size());
            }
        }
        List<Step> out = new ArrayList<>(steps.size());
        for (Step step : steps) {
            out.add(new Step(
                    names.getOrDefault(step.left(), step.left()),
                    names.getOrDefault(step.right(), step.right()),
                    step.cost(),
                    names.getOrDefault(step.result(), step.result()),
                    step.resultRepairCost()));
        }
        return out;
    }
}

package com.talvoria.anvilplanner.core;

import java.util.List;

/**
 * Puntos de experiencia que cuestan los niveles que se pagan en el yunque.
 */
public final class Xp {

    private Xp() {}

    /**
     * Puntos que pagar los costos en orden le quita a un jugador que empieza en
     * {@code playerLevel}. Un paso que los niveles que quedan no alcanzan se cuenta desde su
     * propio costo, porque primero hay que llegar a él.
     */
    public static int planCost(int playerLevel, List<Integer> costs) {
        int level = playerLevel;
        int points = 0;
        for (int cost : costs) {
            level = Math.max(level, cost);
            for (int from = level - cost; from < level; from++) points += toNext(from);
            level -= cost;
        }
        return points;
    }

    /** Puntos del nivel {@code level} al siguiente. */
    private static int toNext(int level) {
        if (level <= 15) return 2 * level + 7;
        if (level <= 30) return 5 * level - 38;
        return 9 * level - 158;
    }
}

/*
 * Holds every UI string in an English and a Spanish table, filled once by the static block, and
 * serves them by key with positional %s filling. str chooses the table from the game language on
 * every call, then falls back to English and then to the key itself. tr returns the same result
 * wrapped by class_2561.method_43470 for drawing.
 */
package com.talvoria.anvilplanner;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * English and Spanish strings, picked by the game's selected language. Each {@code %s} in a
 * string is filled in order with the arguments given.
 */
public final class Lang {
    /**
     * put writes every key to both maps, so a key missing from ES is also missing from EN.
     */
    private static final Map<String, String> EN = new HashMap<>();
    private static final Map<String, String> ES = new HashMap<>();

    private Lang() {
    }

    private static void put(String key, String en, String es) {
        EN.put(key, en);
        ES.put(key, es);
    }

    static {
        put("title", "Anvil Planner", "Planificador de yunque");
        put("pick.item", "Choose an item", "Elegi el item");
        put("pick.ench", "Choose the enchantments", "Elegi los encantamientos");
        put("plan.title", "Cheapest order", "Orden mas barato");
        put("sheet", "Your result", "Tu resultado");
        put("none.items", "Nothing enchantable on you", "No tenes nada encantable encima");
        put("none.ench", "Nothing goes on this item", "No le entra ningun encantamiento");
        put("pick.something", "Pick an item to start", "Elegi un item para empezar");

        put("prior", "Prior work %s", "Trabajo previo %s");
        put("have.book", "You have the book", "Tenes el libro");
        put("need.book", "You need this book", "Te falta el libro");
        put("has.already", "Already has %s", "Ya tiene %s");
        put("clash", "Incompatible with %s", "Incompatible con %s");
        put("and.more", "and %s more", "y %s mas");
        put("missing.none", "You have every book", "Tenes todos los libros");
        put("missing.one", "You are missing 1 book", "Te falta 1 libro");
        put("missing.some", "You are missing %s books", "Te faltan %s libros");

        put("levels.total", "levels in total", "niveles en total");
        put("levels.short", "%s lv", "%s niv");
        put("need.level", "You need level %s", "Necesitas nivel %s");
        put("you.save", "You save %s levels", "Ahorras %s niveles");
        put("level.ok", "You have enough levels", "Te alcanza el nivel");
        put("level.short", "You are level %s, you need %s more", "Estas en nivel %s, te faltan %s");
        put("xp.points", "about %s XP points", "unos %s puntos de XP");

        put("plan.progress", "%s of %s done", "%s de %s hechos");
        put("level.now", "Level %s", "Nivel %s");
        put("close.plan", "Drop this plan", "Cancelar este plan");
        put("does.not.fit", "It does not fit in the anvil", "No entra en el yunque");
        put("too.expensive",
                "The cheapest step is %s and the anvil stops at 40",
                "El paso mas barato es %s y el yunque corta en 40");
        put("too.expensive.hint",
                "Take one out, or use a book with less prior work",
                "Saca alguno, o usa un libro con menos trabajo previo");
        put("back.link", "< Back", "< Atras");
        put("close.link", "Close >", "Cerrar >");
        put("plan.link", "See the plan >", "Ver el plan >");
        put("follow.link", "Follow this plan >", "Seguir este plan >");
        put("cancel.link", "Cancel plan >", "Cancelar plan >");
        put("step", "Step %s of %s", "Paso %s de %s");
        put("running", "Plan in progress", "Plan en curso");
        put("open.planner", "Anvil Planner", "Planificador de yunque");
    }

    /**
     * Same lookup and filling as str, so the language is checked again on each call.
     */
    public static class_2561 tr(String key, Object... args) {
        return class_2561.method_43470(str(key, args));
    }

    public static String str(String key, Object... args) {
        Map<String, String> table = spanish() ? ES : EN;
        // A key found in neither table comes back as itself; for example, str("nope") returns
        // "nope".
        String s = table.getOrDefault(key, EN.getOrDefault(key, key));
        // Each argument replaces the first remaining %s through string concatenation, so a null
        // argument prints as "null". Extra arguments are ignored, and placeholders left without an
        // argument stay literal. For example, str("level.short", 12, 3) gives "You are level 12,
        // you need 3 more", while str("level.short", 12) leaves "you need %s more".
        for (Object arg : args) {
            int at = s.indexOf("%s");
            if (at < 0) {
                break;
            }
            s = s.substring(0, at) + arg + s.substring(at + 2);
        }
        return s;
    }

    /**
     * Any language code starting with "es" selects Spanish, so regional variants count too. A null
     * from method_1551, a null from method_1526, a null code, or any exception thrown while asking
     * all fall back to English.
     */
    private static boolean spanish() {
        try {
            class_310 client = class_310.method_1551();
            if (client == null || client.method_1526() == null) {
                return false;
            }
            String code = client.method_1526().method_4669();
            return code != null && code.startsWith("es");
        } catch (Exception ignored) {
            return false;
        }
    }
}

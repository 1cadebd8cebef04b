// Stand-in for Minecraft's EnchantmentHelper; not the game's code.
package net.minecraft;

import java.util.Collection;

public final class class_1890 {
    private class_1890() {
    }

    /** False when the candidate and any of the others exclude each other, either way round. */
    public static boolean method_8201(Collection<class_6880<class_1887>> others, class_6880<class_1887> candidate) {
        for (class_6880<class_1887> other : others) {
            if (excludes(other, candidate) || excludes(candidate, other)) {
                return false;
            }
        }
        return true;
    }

    private static boolean excludes(class_6880<class_1887> a, class_6880<class_1887> b) {
        return b.method_40230().map(k -> a.comp_349().exclusive().contains(k.method_29177())).orElse(false);
    }
}

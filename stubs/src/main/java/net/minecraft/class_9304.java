// Stand-in for Minecraft's ItemEnchantmentsComponent; not the game's code.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class class_9304 {
    public static final class_9304 field_49385 = new class_9304(Map.of());

    private final Map<class_6880<class_1887>, Integer> levels;

    public class_9304(Map<class_6880<class_1887>, Integer> levels) {
        // Levels are not checked here, whereas Minecraft rejects a level outside 0 to 255.
        this.levels = new LinkedHashMap<>(levels);
    }

    public Set<class_6880<class_1887>> method_57534() {
        return Collections.unmodifiableSet(levels.keySet());
    }

    public int method_57536(class_6880<class_1887> entry) {
        return levels.getOrDefault(entry, 0);
    }
}

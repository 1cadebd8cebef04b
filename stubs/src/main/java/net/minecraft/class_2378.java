// Stand-in for Minecraft's Registry; not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final List<class_6880<T>> entries = new ArrayList<>();

    public class_2378(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    /**
     * Duplicate ids are kept, unlike Minecraft, which rejects them.
     */
    public void register(class_2960 id, T value) {
        entries.add(new class_6880<>(new class_5321<>(key.value(), id), value));
    }

    public Iterable<class_6880<T>> method_40295() {
        return List.copyOf(entries);
    }
}

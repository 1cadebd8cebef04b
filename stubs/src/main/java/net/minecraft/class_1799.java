// Stand-in for Minecraft's ItemStack; not the game's code. It keeps its item, count, name and components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    /**
     * Empty here means a null item, whereas Minecraft's empty stack holds air.
     */
    public static final class_1799 field_8037 = new class_1799(null);

    private final class_1792 item;
    private final Map<class_9331<?>, Object> components = new HashMap<>();
    public int count;
    public String name;
    public int maxDamage;

    public class_1799(class_1792 item) {
        this.item = item;
        this.count = item == null ? 0 : 1;
        this.name = item == null ? "" : item.id().path();
    }

    public class_1792 item() {
        return item;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item);
        copy.count = count;
        copy.name = name;
        copy.maxDamage = maxDamage;
        copy.components.putAll(components);
        return copy;
    }

    /**
     * Answers the name field, not Minecraft's custom or translated name.
     */
    public class_2561 method_7964() {
        return class_2561.method_43470(name);
    }

    public boolean method_7963() {
        return maxDamage > 0;
    }

    public int method_7947() {
        return count;
    }

    public boolean method_31574(class_1792 other) {
        return !method_7960() && item.equals(other);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58695(class_9331<T> type, T fallback) {
        // Only components set on this stack count; Minecraft also falls back to the item's
        // defaults.
        return (T) components.getOrDefault(type, fallback);
    }

    public <T> void set(class_9331<T> type, T value) {
        components.put(type, value);
    }
}

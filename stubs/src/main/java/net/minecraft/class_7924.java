// Stand-in for Minecraft's RegistryKeys; not the game's code.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1887>> field_41265 =
            new class_5321<>(class_2960.parse("root"), class_2960.parse("enchantment"));

    private class_7924() {
    }
}

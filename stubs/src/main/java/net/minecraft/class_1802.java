// Stand-in for Minecraft's Items; not the game's code.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8598 = new class_1792(class_2960.parse("enchanted_book"));
    public static final class_1792 field_8529 = new class_1792(class_2960.parse("book"));
    public static final class_1792 field_8287 = new class_1792(class_2960.parse("experience_bottle"));

    private class_1802() {
    }
}

// Stand-in for Minecraft's SoundEvents; not the game's code.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_17481 = new class_3414(class_2960.parse("item.book.page_turn"));
    public static final class_3414 field_17482 = new class_3414(class_2960.parse("item.book.put"));

    private class_3417() {
    }
}

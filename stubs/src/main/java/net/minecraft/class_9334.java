// Stand-in for Minecraft's DataComponentTypes; not the game's code.
package net.minecraft;

/**
 * These types are unregistered here, unlike Minecraft's registered component types.
 */
public final class class_9334 {
    public static final class_9331<class_9304> field_49633 = new class_9331<>("enchantments");
    public static final class_9331<class_9304> field_49643 = new class_9331<>("stored_enchantments");
    public static final class_9331<Integer> field_49639 = new class_9331<>("repair_cost");

    private class_9334() {
    }
}

// Stand-in for Minecraft's ClientPlayerEntity; not the game's code.
package net.minecraft;

public class class_746 {
    private final class_1661 inventory = new class_1661();
    /** The inventory's own handler, open when no container is. */
    public final class_1703 inventoryHandler = new class_1703(0);
    public int field_7520;
    public class_1703 field_7512 = inventoryHandler;

    public class_1661 method_31548() {
        return inventory;
    }

    /** Closes the open container: what its slots and the cursor hold goes back into the inventory. */
    public void closeHandler() {
        inventory.insert(field_7512.cursor);
        field_7512.cursor = class_1799.field_8037;
        if (field_7512 instanceof class_1706) {
            inventory.insert(field_7512.method_7611(0).stack);
            inventory.insert(field_7512.method_7611(1).stack);
        }
        field_7512 = inventoryHandler;
    }
}

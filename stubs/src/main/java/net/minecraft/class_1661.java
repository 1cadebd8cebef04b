// Stand-in for Minecraft's PlayerInventory; not the game's code.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    public final class_1799[] stacks = new class_1799[36];

    public class_1661() {
        Arrays.fill(stacks, class_1799.field_8037);
    }

    public int method_5439() {
        return stacks.length;
    }

    public class_1799 method_5438(int slot) {
        return stacks[slot];
    }

    /** Puts the stack in the first empty slot. */
    public void insert(class_1799 stack) {
        for (int i = 0; i < stacks.length && !stack.method_7960(); i++) {
            if (stacks[i].method_7960()) {
                stacks[i] = stack;
                return;
            }
        }
    }
}

// Stand-in for Minecraft's Enchantment; not the game's code.
package net.minecraft;

import java.util.Set;

/** @param items the ids of the items it goes on; @param exclusive the ids of the enchantments it excludes */
public record class_1887(class_2561 comp_2686, int maxLevel, int anvilCost, Set<class_2960> items, Set<class_2960> exclusive) {
    public boolean method_8192(class_1799 stack) {
        return !stack.method_7960() && items.contains(stack.item().id());
    }

    public int method_8183() {
        return maxLevel;
    }

    public int method_58446() {
        return anvilCost;
    }
}

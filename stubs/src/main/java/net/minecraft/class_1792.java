// Stand-in for Minecraft's Item; not the game's code. An item is its id.
package net.minecraft;

public record class_1792(class_2960 id) {
}

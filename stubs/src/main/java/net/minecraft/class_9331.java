// Stand-in for Minecraft's ComponentType; not the game's code.
package net.minecraft;

public record class_9331<T>(String name) {
}

// Stand-in for Minecraft's SoundInstance; not the game's code.
package net.minecraft;

public interface class_1113 {
}

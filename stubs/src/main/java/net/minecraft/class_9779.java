// Stand-in for Minecraft's RenderTickCounter; not the game's code.
package net.minecraft;

public class class_9779 {
}

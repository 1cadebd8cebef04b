// Stand-in for Minecraft's GameOptions; not the game's code.
package net.minecraft;

public class class_315 {
    public boolean field_1842;
}

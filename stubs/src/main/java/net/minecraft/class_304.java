// Stand-in for Minecraft's KeyBinding; not the game's code.
package net.minecraft;

public class class_304 {
    public final String name;
    public final int code;
    private int presses;

    public class_304(String name, class_3675.class_307 type, int code, String category) {
        this.name = name;
        this.code = code;
    }

    /** One press more, for the game to hand on when the key goes down. */
    public void press() {
        presses++;
    }

    /** True once for each press not yet handled. */
    public boolean method_1436() {
        if (presses == 0) {
            return false;
        }
        presses--;
        return true;
    }
}

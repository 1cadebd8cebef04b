// Stand-in for Minecraft's AnvilScreen; not the game's code. It draws nothing of its own.
package net.minecraft;

public class class_471 extends class_437 {
    public final class_1706 handler;

    public class_471(class_1706 handler) {
        super(class_2561.method_43470("Repair & Name"));
        this.handler = handler;
    }
}

// Stand-in for Minecraft's MinecraftClient; not the game's code.
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    /**
     * Scaled size is fixed at 480 by 270.
     */
    private final class_1041 window = new class_1041(480, 270);
    private final class_1076 language = new class_1076();
    private final class_1144 sounds = new class_1144();
    public class_746 field_1724 = new class_746();
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    public final class_638 field_1687 = new class_638();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Opens the screen, or none; a container that was open closes with its screen. */
    public void method_1507(class_437 screen) {
        // Unlike Minecraft, the old screen's removed() is never called before switching.
        if (field_1755 instanceof class_471 && field_1724 != null) {
            field_1724.closeHandler();
        }
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_1076 method_1526() {
        return language;
    }

    public class_1144 method_1483() {
        return sounds;
    }
}

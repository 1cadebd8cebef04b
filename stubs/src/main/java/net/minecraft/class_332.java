// Stand-in for Minecraft's DrawContext; not the game's code. It records each draw where it lands on the screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    /** One draw, in screen coordinates: a fill, a text or an item (what is its string or item id). */
    public record Drawn(String kind, int x1, int y1, int x2, int y2, int color, String what) {
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack method_51448() {
        return pose;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, color, "");
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) {
            record("item", x, y, x + 16, y + 16, 0, stack.item().id().toString());
        }
    }

    public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        String s = text.getString();
        record("text", x, y, x + font.method_1727(s), y + 8, color, s);
    }

    public void method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        method_51439(font, text, x, y, color, true);
    }

    private void record(String kind, int x1, int y1, int x2, int y2, int color, String what) {
        Vector2f a = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f b = pose.transformPosition(new Vector2f(x2, y2));
        drawn.add(new Drawn(kind, Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), color, what));
    }
}

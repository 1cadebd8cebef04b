package com.talvoria.anvilplanner;

import org.lwjgl.glfw.GLFW;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * The planner book as a screen of its own, opened with the key when no screen is open.
 */
public class PlannerScreen extends class_437 {
    private final BookPanel panel = new BookPanel();

    public PlannerScreen() {
        super(Lang.tr("title"));
    }

    @Override
    protected void method_25426() {
        // init runs again on a resize, and only a gone panel is opened, so the picks stay.
        if (panel.gone()) {
            panel.open(class_310.method_1551());
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        panel.draw(context, class_310.method_1551(), mouseX, mouseY);
        // The screen goes once the closing animation has run out.
        if (panel.gone()) {
            method_25419();
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button reaches the panel, as on the anvil.
        if (button == 0 && panel.click(class_310.method_1551(), mouseX, mouseY) == BookPanel.CLOSE) {
            panel.startClose(class_310.method_1551());
        }
        return true;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        panel.drag(class_310.method_1551(), mouseX, mouseY);
        return true;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        panel.release();
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return panel.scroll(vertical);
    }

    @Override
    public boolean method_25404(int key, int scancode, int modifiers) {
        // escape folds the book first, and the screen goes once it has
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            panel.startClose(class_310.method_1551());
            return true;
        }
        return false;
    }
}

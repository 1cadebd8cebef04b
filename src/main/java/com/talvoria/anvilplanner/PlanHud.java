package com.talvoria.anvilplanner;

import com.talvoria.anvilplanner.core.Step;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.joml.Matrix3x2fStack;

/**
 * On-screen checklist while following a plan, drawn over the game. Drag it to move,
 * drag the corner grip to resize, click x to stop.
 */
public final class PlanHud {

    private PlanHud() {
    }

    private static final int EMBER = 0xFFE0842C;    // the current mark
    private static final int XP = 0xFF80FF20;
    private static final int INK = 0xFFFFFFFF;
    private static final int ASH = 0xFF6A6A6A;      // secondary
    private static final int BAD = 0xFFFF5555;
    private static final int HEAD_BG = 0xF81E1815;  // mostly opaque
    private static final int BODY_BG = 0xF40D0D0D;
    private static final int OUTLINE = 0xFF000000;
    private static final int VEIL = 0x880D0D0D;
    private static final int STRIKE = 0xFF8A8A8A;   // struck-out rows
    private static final int BADGE_BACK = 0xFF2A1D10;

    private static final int PAD = 6;
    private static final int HEAD = 15;
    private static final int ROW = 20;
    private static final int MARGIN = 6; // starting gap from the screen corner
    private static final int GRIP = 8;    // corner band wide/tall that resizes
    private static final int CLOSE = 9;

    private static final float MIN_SCALE = 0.6f;
    private static final float MAX_SCALE = 2.2f;

    private static int posX = MARGIN, posY = MARGIN;
    private static float scale = 1.0f; // user-chosen via the corner grip
    private static int width = 0;
    private static int height = 0;

    private static boolean moving = false;
    private static boolean resizing = false;
    private static double grabX, grabY;
    private static int startX, startY;

    /** The no-mouse path: draws the panel without hover, close button or grip. */
    public static void render(class_332 g, class_9779 delta) {
        // Negative coordinates mark "no cursor", so no hover, close button, grip or tooltip is
        // drawn.
        draw(g, -1, -1);
    }

    /**
     * Paints the panel; the mouse coordinates are negative when there is no cursor. A hovered
     * row raises its note (the book) over the panel.
     */
    public static void draw(class_332 g, int mouseX, int mouseY) {
        if (!PlanTracker.active()) {
            return;
        }
        class_310 mc = class_310.method_1551();
        // Nothing is drawn without a player or while that option flag is set; later steps read the
        // player's level.
        if (mc == null || mc.field_1724 == null || mc.field_1690.field_1842) {
            return;
        }

        List<Step> steps = PlanTracker.steps();
        class_327 font = mc.field_1772;
        // Size before clamping, since clamp keeps part of the scaled width on screen.
        measure(mc, font, steps);
        clamp(mc);

        boolean hovering = mouseX >= 0 && mouseY >= 0;
        // Mouse to panel space: subtract the position, then divide by scale. Cursor at 130 with
        // posX 100 and scale 1.5 gives 20.
        int mx = hovering ? (int) ((mouseX - posX) / scale) : -1;
        int my = hovering ? (int) ((mouseY - posY) / scale) : -1;

        // Draw the panel in its own space, then undo the scale so a tooltip lands at the cursor.
        Matrix3x2fStack pose = g.method_51448();
        // Push and pop must pair. The tooltip is collected inside but drawn after the pop, in
        // screen coordinates.
        pose.pushMatrix();
        pose.translate(posX, posY);
        pose.scale(scale, scale);
        List<class_2561> note = body(g, mc, font, steps, mx, my, hovering);
        pose.popMatrix();

        // Book goes last so it is never buried under the panel. No mouse = no book at all.
        if (!note.isEmpty()) {
            Book.note(g, font, note, mouseX, mouseY, mc.method_22683().method_4486());
        }
    }

    private static class_2561 header(List<Step> steps) {
        int done = PlanTracker.doneCount();
        // Shows the 1-based current step until something is done, then a done count.
        return done == 0
                ? Lang.tr("step", PlanTracker.current() + 1, steps.size())
                : Lang.tr("plan.progress", done, steps.size());
    }

    /** Fit the panel to the text at the current scale, never wider than the screen allows. */
    private static void measure(class_310 mc, class_327 font, List<Step> steps) {
        class_2561 header = header(steps);
        // Header estimate: title, a 20 px gap, the level text, the close slot and 12 px of slack.
        int widest = font.method_27525(header) + 20
                + font.method_1727(Lang.str("level.now", mc.field_1724.field_7520)) + CLOSE + 12;
        for (Step step : steps) {
            // Must mirror the row layout in body: icon 18, gap 5, close-sized slot for "+", icon
            // 18, result, 12, then the cost text.
            int row = 18 + font.method_1727(step.left()) + 5 + CLOSE + 18 + font.method_1727(step.right())
                    + resultWidth(step) + 12
                    + font.method_1727(Lang.str("levels.short", step.cost()));
            widest = Math.max(widest, row);
        }
        // In real px (scalable), but capped at a fraction of what is on screen at this scale.
        int cap = (int) (mc.method_22683().method_4486() * 0.6f / scale);
        width = Math.min(widest + 12, Math.max(180, cap));
        // Header, one ROW per step, and 4 px at the bottom.
        height = HEAD + steps.size() * ROW + 4;
    }

    private static void clamp(class_310 mc) {
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        // At least 40 px of the scaled panel stay on screen horizontally. Vertically it may go
        // from 0 down to 20 px above the bottom edge.
        posX = Math.max(-(int) (width * scale) + 40, Math.min(sw - 40, posX));
        posY = Math.max(0, Math.min(sh - 20, posY));
    }

    /**
     * Draws the panel and returns the tooltip to raise over whatever the cursor is on.
     * mx/my are in panel space (the matrix already translated + scaled).
     */
    private static List<class_2561> body(class_332 g, class_310 mc, class_327 font, List<Step> steps,
                                         int mx, int my, boolean hovering) {
        int level = mc.field_1724.field_7520;
        // current() is 0 for an empty plan, so the bound check keeps the cost at 0 and the level
        // green.
        int currentCost = PlanTracker.current() < steps.size() ? steps.get(PlanTracker.current()).cost() : 0;

        // outer hairline and fill
        g.method_25294(-1, -1, width + 1, height + 1, OUTLINE);
        g.method_25294(0, 0, width, height, BODY_BG);
        g.method_25294(0, 0, width, HEAD, HEAD_BG);
        g.method_25294(0, HEAD, width, HEAD + 1, EMBER);

        g.method_27535(font, header(steps), PAD, 4, INK);
        class_2561 levels = Lang.tr("level.now", level);
        // Level text is right-aligned and moves 13 px left while hovered to leave room for the x.
        int levelX = width - PAD - (hovering ? 13 : 0) - font.method_27525(levels);
        g.method_27535(font, levels, levelX, 4, level >= currentCost ? XP : BAD);
        if (hovering) {
            drawClose(g, font, mx, my);
        }

        List<class_2561> note = List.of();
        for (int i = 0; i < steps.size(); i++) {
            Step step = steps.get(i);
            int y = HEAD + 3 + i * ROW;
            boolean done = PlanTracker.isDone(i);
            boolean current = !done && i == PlanTracker.current();

            // cost first, pinned to the right, so it never drifts; then pack the names into
            // what is left and give the longer one the room.
            String cost = Lang.str("levels.short", step.cost());
            // Cost is right-aligned, so its position does not depend on the names.
            int costX = width - PAD - font.method_1727(cost);
            int cx = PAD + 4;
            // Same fixed parts as measure's row width. This can go negative when the panel is
            // capped narrow.
            int avail = costX - cx - 18 - 5 - CLOSE - 18 - resultWidth(step) - 6;
            int leftWidth = font.method_1727(step.left());
            int rightWidth = font.method_1727(step.right());
            int leftBudget, rightBudget;
            // Example: avail 100, left 30, right 90 gives left 30 and right 70. If both exceed
            // half, each gets half.
            if (leftWidth + rightWidth <= avail) {
                leftBudget = leftWidth;
                rightBudget = rightWidth;
            } else if (leftWidth <= avail / 2) {
                leftBudget = leftWidth;
                rightBudget = avail - leftWidth;
            } else if (rightWidth <= avail / 2) {
                rightBudget = rightWidth;
                leftBudget = avail - rightWidth;
            } else {
                leftBudget = avail / 2;
                rightBudget = avail - leftBudget;
            }

            int x = cx;
            icon(g, font, step.left(), x, y + 1);
            x += 18;
            String l = trim(font, step.left(), leftBudget);
            g.method_27535(font, class_2561.method_43470(l), x, y + 6, INK);
            x += font.method_1727(l);
            g.method_27535(font, class_2561.method_43470("+"), x + 5, y + 6, ASH);
            // The "+" sits in the 5 + CLOSE gap after the left name.
            x += 5 + CLOSE;

            icon(g, font, step.right(), x, y + 1);
            x += 18;
            // The right name always gets at least 20 px, even if that runs into the cost.
            String r = trim(font, step.right(), Math.max(20, rightBudget));
            g.method_27535(font, class_2561.method_43470(r), x, y + 6, INK);
            x += font.method_1727(r);

            // Drawn only for lettered results, matching resultWidth.
            if (PlanTracker.letter(step.result()) != null) {
                g.method_27535(font, class_2561.method_43470("="), x + 4, y + 6, ASH);
                icon(g, font, step.result(), x + 12, y + 1);
            }

            // Only the current step can show its cost in red.
            boolean broke = current && level < step.cost();
            g.method_27535(font, class_2561.method_43470(cost), costX, y + 6, broke ? BAD : XP);

            if (done) {
                // Drawn after the text so the veil and strike-through cover it.
                g.method_25294(1, y, width - 1, y + ROW - 1, VEIL);
                g.method_25294(PAD + 2, y + 10, width - PAD - 2, y + 11, STRIKE);
            }
            if (current) {
                g.method_25294(1, y, 4, y + ROW - 1, broke ? BAD : EMBER);
            }

            // remember the row under the cursor; the book is raised by draw(), last.
            if (hovering && mx >= 0 && mx <= width && my >= y && my < y + ROW - 1) {
                note = describe(step);
            }
        }

        if (hovering) {
            drawGrip(g, mx, my);
        }
        return note;
    }

    private static void drawClose(class_332 g, class_327 font, int mx, int my) {
        int cx = width - PAD - CLOSE + 1;
        int cy = 4;
        boolean over = inClose(mx, my);
        g.method_27535(font, class_2561.method_43470("x"), cx, cy, over ? BAD : ASH);
    }

    /**
     * Two pixels wider than the glyph on each side. press uses the same test, so what lights up is
     * what clicks.
     */
    private static boolean inClose(int mx, int my) {
        return mx >= width - PAD - CLOSE - 2 && mx <= width - PAD + 2
                && my >= 1 && my <= HEAD - 1;
    }

    private static void drawGrip(class_332 g, int mx, int my) {
        int gx = width - GRIP - 1;
        int gy = height - GRIP - 1;
        // Lights up 2 px outside the drawn grip; press accepts 3 px.
        boolean hot = mx >= gx - 2 && my >= gy - 2 && mx <= width && my <= height;
        for (int i = 0; i < 3; i++) {
            int off = i * 3;
            // Three bars, each 3 px higher and longer than the last, all ending at the right edge.
            g.method_25294(gx + off, gy + GRIP - 1 - off, gx + GRIP, gy + GRIP - off, hot ? EMBER : ASH);
        }
    }

    private static int resultWidth(Step step) {
        // Icon 18 plus 12 for the "=" and its gap. Must agree with the drawing at x + 12.
        return PlanTracker.letter(step.result()) != null ? 18 + 12 : 0;
    }

    /**
     * What the tooltip shows for a step: the two things going into it, then what each
     * lettered name in it is made of.
     */
    private static List<class_2561> describe(Step step) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470(step.left() + "  +  " + step.right()));
        for (String name : List.of(step.left(), step.right(), step.result())) {
            String sub = PlanTracker.madeOf(name);
            if (sub != null) {
                lines.add(class_2561.method_43470(name + " = " + sub));
            }
        }
        return lines;
    }

    /** Draws the item, with a letter badge on top when the name stands for an intermediate result. */
    private static void icon(class_332 g, class_327 font, String name, int x, int y) {
        g.method_51427(PlanTracker.icon(name), x, y);
        final String letter = PlanTracker.letter(name);
        if (letter != null) {
            // A 10 px dark square with an 8 px fill over the item's lower right; the letter uses
            // the dark colour.
            g.method_25294(x + 7, y + 7, x + 17, y + 17, BADGE_BACK);
            g.method_25294(x + 8, y + 8, x + 16, y + 16, EMBER);
            g.method_51439(font, class_2561.method_43470(letter), x + 10, y + 9, BADGE_BACK, false);
        }
    }

    private static String trim(class_327 font, String text, int budget) {
        // If even "..." does not fit, "..." alone is returned, wider than the budget.
        if (font.method_1727(text) <= budget) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (font.method_1727(out + String.valueOf(c) + "...") > budget) {
                break;
            }
            out.append(c);
        }
        return out + "...";
    }

    /** Stops the plan from the x, starts a corner resize or a move; true when the panel took the click. */
    public static boolean press(double sx, double sy) {
        // width is 0 until the first draw, so there is no hit area yet.
        if (!PlanTracker.active() || width == 0) {
            return false;
        }
        int x = (int) ((sx - posX) / scale);
        int y = (int) ((sy - posY) / scale);
        if (x < 0 || y < 0 || x > width || y > height) {
            return false;
        }
        // Order matters: close wins over grip, and grip over move.
        if (inClose(x, y)) {
            PlanTracker.stop();
            return true;
        }
        if (x >= width - GRIP - 3 && y >= height - GRIP - 3) {
            resizing = true;
            return true;
        }
        moving = true;
        // Records the grab point so drag moves by the delta instead of jumping to the cursor.
        grabX = sx;
        grabY = sy;
        startX = posX;
        startY = posY;
        return true;
    }

    public static void drag(double sx, double sy) {
        if (moving) {
            posX = startX + (int) (sx - grabX);
            posY = startY + (int) (sy - grabY);
        } else if (resizing && width != 0) {
            // Scale is the cursor's distance from posX over the unscaled width: 300 px with width
            // 200 gives 1.5. Clamped to 0.6–2.2.
            scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, (float) (sx - posX) / width));
        }
    }

    public static void release() {
        moving = false;
        resizing = false;
    }

    public static boolean dragging() {
        return moving || resizing;
    }
}

/*
 * Runs a floating book panel that leads the player from choosing one of their items, to choosing
 * enchantments and levels for it, to an anvil plan with its level cost. The caller drives it
 * through open, draw, click, drag, release and scroll. The open and close animation is finished
 * inside progress(), which draw calls each frame. Every change to picked goes through recompute(),
 * which builds the specs, asks Planner for a plan and rebuilds the icon, letter and composition
 * maps. Those maps are used to draw each step and are passed to PlanTracker when a plan is
 * followed. Book position and size are static, so they carry over to a new panel.
 */
package com.talvoria.anvilplanner;

import com.talvoria.anvilplanner.core.EnchantInfo;
import com.talvoria.anvilplanner.core.ItemSpec;
import com.talvoria.anvilplanner.core.Plan;
import com.talvoria.anvilplanner.core.Planner;
import com.talvoria.anvilplanner.core.Rules;
import com.talvoria.anvilplanner.core.Step;
import com.talvoria.anvilplanner.core.Xp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1109;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_6880;
import net.minecraft.class_746;

public final class BookPanel {

    /**
     * Click results. NOT_HANDLED means the book is gone or the click fell outside it, so the
     * caller may pass the click on.
     */
    public static final int NOT_HANDLED = 0;
    /** Click landed on a control inside the book. */
    public static final int HANDLED = 1;
    /** Caller should close the book. */
    public static final int CLOSE = 2;

    // Resize limits.
    private static final int MIN_W = 330;
    /**
     * drag() clamps bookW and bookH to these bounds while resizing.
     */
    private static final int MAX_W = 680;
    private static final int MIN_H = 170;
    private static final int MAX_H = 400;

    /**
     * Row heights in pixels for the item and enchantment lists (ROW) and for plan steps
     * (PLAN_ROW). NAV is the height of the back and action link hit boxes.
     */
    private static final int ROW = 26;
    private static final int PLAN_ROW = 22;
    private static final int NAV = 14;

    /**
     * Length of the open and close animation in ms. GRIP is the side of the drawn resize corner.
     */
    private static final int OPEN_MS = 180;
    private static final int GRIP = 10;

    /**
     * During draw the inventory is read again at most once per this many ms.
     */
    private static final int REREAD_MS = 250;

    /**
     * back() steps PLAN to ENCHANTS, and any other view to ITEMS.
     */
    private enum View {ITEMS, ENCHANTS, PLAN}
    /**
     * open() and startClose() enter OPENING and CLOSING. progress() moves them on to OPEN and GONE
     * once OPEN_MS has passed.
     */
    private enum State {GONE, OPENING, OPEN, CLOSING}

    // The book remembers where you put it and what size you chose. Static so
    // it survives the panel being discarded and rebuilt.
    private static Integer posX = null;
    /**
     * Stays null until centreIfNeeded first runs, and is never reset to null. Only the first open
     * is centred.
     */
    private static Integer posY = null;
    private static int bookW = 404;
    private static int bookH = 224;

    /**
     * Time the current animation started. progress() measures against it.
     */
    private State state = State.GONE;
    private long stamp = 0L;
    /**
     * Set by click and cleared by release and startClose. grab holds the mouse position and start
     * holds the book position at press time, so drag moves by the difference.
     */
    private boolean moving = false;
    private boolean resizing = false;
    private double grabX = 0;
    private double grabY = 0;
    private int startX = 0;
    private int startY = 0;

    private View view = View.ITEMS;
    /**
     * Entries from non-book slots that pass method_7963 or carry enchantments, listed in slot
     * order.
     */
    private final List<class_1799> items = new ArrayList<>();
    /**
     * Book slots with at least one enchantment. Book slots with none are skipped. ownedLevel and
     * bookFor search this list.
     */
    private final List<class_1799> ownedBooks = new ArrayList<>();
    /**
     * Enchantment entries offered for target. Filled and sorted by selectItem, and cleared again
     * on open.
     */
    private final List<class_6880<class_1887>> available = new ArrayList<>();
    private final Map<String, String> names = new HashMap<>();
    /**
     * Enchantment id to chosen level. A LinkedHashMap keeps the order of selection, which sets the
     * order of lines on the sheet and of the specs given to Planner.
     */
    private final Map<String, Integer> picked = new LinkedHashMap<>();

    /**
     * Keyed by step label and rebuilt on every recompute. icons gives the stack to draw, letters
     * gives badges for intermediates, and composition gives each intermediate written out as base
     * inputs.
     */
    private final Map<String, class_1799> icons = new HashMap<>();
    private final Map<String, String> letters = new HashMap<>();
    private final Map<String, String> composition = new HashMap<>();
    /**
     * Built from available in selectItem. It stays empty until an item is chosen, so onEnchant
     * does nothing before then.
     */
    private Map<String, EnchantInfo> table = Map.of();

    /**
     * open() resets target to field_8037. drawSheet treats a target for which method_7960 is true
     * as nothing chosen.
     */
    private class_1799 target = class_1799.field_8037;
    private class_1799 bottle = class_1799.field_8037;
    private class_1799 plainBook = class_1799.field_8037;
    private class_1799 enchantedBook = class_1799.field_8037;
    /**
     * plan is null whenever picked is empty. sequential is Rules.sequentialCost for the same
     * inputs, compared with plan.totalCost() to show the saving.
     */
    private Plan plan;
    private int sequential;

    /**
     * Index of the first list entry drawn. It is clamped whenever the inventory is read and
     * whenever scroll() runs.
     */
    private int scroll = 0;
    private long lastRead = 0L;
    /**
     * Refreshed on each draw from the player's field_7520, or 0 when there is no player.
     */
    private int playerLevel = 0;
    /**
     * Inputs of the last recompute, kept so expects() can resolve step labels back to specs.
     */
    private ItemSpec toolSpec;
    private final List<ItemSpec> bookSpecs = new ArrayList<>();
    /**
     * Tooltip lines for the hovered plan step. Emptied at the start of each draw.
     */
    private List<class_2561> note = List.of();

    // ---- lifecycle -------------------------------------------------------

    public void open(class_310 client) {
        // Resets all per-session state. Static position and size are left alone.
        this.bottle = new class_1799(class_1802.field_8287);
        this.plainBook = new class_1799(class_1802.field_8529);
        this.enchantedBook = new class_1799(class_1802.field_8598);
        this.view = View.ITEMS;
        this.scroll = 0;
        this.target = class_1799.field_8037;
        this.plan = null;
        this.sequential = 0;
        this.moving = false;
        this.resizing = false;
        this.picked.clear();
        this.names.clear();
        this.available.clear();
        this.icons.clear();
        this.letters.clear();
        this.composition.clear();

        // Inventory is read before centring and before the state changes, so the first OPEN frame
        // already has items.
        readInventory(client);
        centreIfNeeded(client);
        state = State.OPENING;
        stamp = System.currentTimeMillis();
        play(client, class_3417.field_17481, 0.85F);
    }

    /**
     * Does nothing if already closing or gone, so a repeat call cannot restart the animation
     * timer. Clearing the drag flags keeps a held mouse from moving a closing book.
     */
    public void startClose(class_310 client) {
        if (state == State.GONE || state == State.CLOSING) return;
        state = State.CLOSING;
        stamp = System.currentTimeMillis();
        moving = false;
        resizing = false;
        play(client, class_3417.field_17482, 1.0F);
    }

    public boolean gone() {
        return state == State.GONE;
    }

    public boolean visible() {
        return state != State.GONE;
    }

    private void play(class_310 client, class_3414 sound, float pitch) {
        // Missing client or sound manager: the sound is skipped instead of failing.
        if (client == null || client.method_1483() == null) return;
        client.method_1483().method_4873(class_1109.method_4758(sound, pitch));
    }

    /**
     * Walks every player slot and sorts non-empty ones into items and ownedBooks.
     */
    private void readInventory(class_310 client) {
        items.clear();
        ownedBooks.clear();
        // The time is stamped before the player check, so with no player the empty read still
        // waits REREAD_MS before retrying.
        lastRead = System.currentTimeMillis();
        class_746 player = client == null ? null : client.field_1724;
        if (player == null) return;

        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack == null || stack.method_7960()) continue;
            boolean enchanted = !Stacks.levelsOf(stack).isEmpty();
            // A book is kept only if it is enchanted. A book never lands in items, even a plain
            // one.
            if (Stacks.isBook(stack)) {
                if (enchanted) ownedBooks.add(stack.method_7972());
            } else if (stack.method_7963() || enchanted) {
                items.add(stack.method_7972());
            }
        }
        // Keeps scroll inside the list after the list shrinks. Example: 12 items and 6 rows allow
        // a scroll of at most 6, so a scroll of 9 becomes 6. The PLAN view uses available's size
        // here.
        int size = view == View.ITEMS ? items.size() : available.size();
        scroll = Math.max(0, Math.min(scroll, Math.max(0, size - rows())));
    }

    private void refresh(class_310 client) {
        // Throttles the rereads draw triggers to once per REREAD_MS.
        if (System.currentTimeMillis() - lastRead < REREAD_MS) return;
        readInventory(client);
    }

    private void centreIfNeeded(class_310 client) {
        // Centres only while no position has been stored. Later opens reuse where the book was
        // left.
        if (posX != null && posY != null) return;
        posX = (client.method_22683().method_4486() - bookW) / 2;
        posY = (client.method_22683().method_4502() - bookH) / 2;
    }

    /** Keep enough of the book on screen to grab it again. */
    private void clamp(class_310 client) {
        // Example: screen width 480 and bookW 404 keep posX within -364..440, so at least 40 px
        // stay on screen. posY stays between 0 and 24 px above the bottom edge.
        int screenW = client.method_22683().method_4486();
        int screenH = client.method_22683().method_4502();
        posX = Math.max(-bookW + 40, Math.min(screenW - 40, posX));
        posY = Math.max(0, Math.min(screenH - 24, posY));
    }

    // ---- geometry --------------------------------------------------------

    private float progress() {
        // Ease-out cubic. At 90 ms, t = 0.5 and eased = 1 - 0.125 = 0.875. The 0.04 floor keeps
        // the book from drawing at zero width mid-animation.
        long elapsed = System.currentTimeMillis() - stamp;
        float t = Math.min(1.0F, elapsed / (float) OPEN_MS);
        float eased = 1.0F - (1.0F - t) * (1.0F - t) * (1.0F - t);
        switch (state) {
            case OPENING:
                // Side effect: the state moves on here, so the animation ends inside a draw call.
                if (t >= 1.0F) state = State.OPEN;
                return Math.max(0.04F, eased);
            case CLOSING:
                if (t >= 1.0F) state = State.GONE;
                return Math.max(0.04F, 1.0F - eased);
            case OPEN:
                return 1.0F;
            default:
                return 0.0F;
        }
    }

    /**
     * Screen to book-local coordinates. posX and posY must already be set by centreIfNeeded.
     */
    private double localX(double mouseX) { return mouseX - posX; }
    private double localY(double mouseY) { return mouseY - posY; }

    /** Page width for the current spread width. */
    private int pageW() {
        return Book.pageWidth(bookW);
    }

    /**
     * List rows that fit beside a fixed 60 px of header and footer. Example: height 224 gives 164
     * / 26 = 6. The minimum height 170 gives 4. Never fewer than 3.
     */
    private int rows() {
        return Math.max(3, (bookH - 60) / ROW);
    }

    /**
     * Plan steps that fit. Height 224 gives 164 / 22 = 7.
     */
    private int visiblePlan() {
        return Math.max(3, (bookH - 60) / PLAN_ROW);
    }

    // ---- drawing ---------------------------------------------------------

    public void draw(class_332 context, class_310 client, int mouseX, int mouseY) {
        // Centring, clamping and the inventory reread happen before progress() so the frame uses
        // current values.
        if (state == State.GONE) return;
        centreIfNeeded(client);
        clamp(client);
        refresh(client);
        playerLevel = client.field_1724 == null ? 0 : client.field_1724.field_7520;

        float open = progress();
        // Checked again because progress() may have just finished closing.
        if (state == State.GONE) return;

        // Cleared each frame so a tooltip shows only while a step row is hovered.
        note = List.of();

        var matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(posX, posY);
        // Unfold horizontally from the centre.
        matrices.translate(bookW / 2.0F, bookH / 2.0F);
        matrices.scale(open, 1.0F);
        matrices.translate(-bookW / 2.0F, -bookH / 2.0F);

        Book.spread(context, bookW, bookH);
        // Page contents are drawn only when fully open. While animating only the empty spread
        // shows.
        if (state == State.OPEN) {
            // At OPEN the x scale is 1, so local mouse coordinates line up with what is drawn.
            contents(context, client, (int) localX(mouseX), (int) localY(mouseY));
        }
        matrices.popMatrix();

        // Drawn outside the scale so it does not squash.
        Book.note(context, client.field_1772, note, mouseX, mouseY,
            client.method_22683().method_4486());
    }

    /**
     * Left page shows the list for the current view. Right page shows the summary sheet. Then come
     * nav links, page numbers and the resize corner.
     */
    private void contents(class_332 context, class_310 client, int mouseX, int mouseY) {
        class_327 font = client.field_1772;
        int left = Book.leftPageX();
        int right = Book.rightPageX(bookW);
        int top = 14;

        switch (view) {
            case ITEMS -> drawItems(context, font, left, top, mouseX, mouseY);
            case ENCHANTS -> drawEnchants(context, font, left, top, mouseX, mouseY);
            case PLAN -> drawPlan(context, font, left, top, mouseX, mouseY);
        }

        drawSheet(context, font, right, top);
        drawNav(context, font, mouseX, mouseY);

        int folioY = bookH - 6 - 10;
        Book.folio(context, font, "I", left, folioY, pageW(), false);
        Book.folio(context, font, "II", right, folioY, pageW(), true);

        grip(context, mouseX, mouseY);
    }

    private void grip(class_332 context, int mouseX, int mouseY) {
        // Three bars stepping up and left in the bottom-right corner. They turn brass when the
        // mouse is at or past the corner's top-left.
        int x = bookW - GRIP - 2;
        int y = bookH - GRIP - 2;
        int ink = Book.COVER_LIGHT;
        boolean hot = mouseX >= x - 2 && mouseY >= y - 2;
        if (hot) ink = Book.BRASS;
        for (int i = 0; i < 3; i++) {
            int offset = i * 3;
            context.method_25294(x + offset, y + GRIP - 2 - offset, x + GRIP - 1, y + GRIP - 1 - offset, ink);
        }
    }

    /**
     * Draws up to rows() items starting at scroll, each with icon, name and optional subtitle, and
     * a highlight on the hovered row.
     */
    private void drawItems(class_332 context, class_327 font, int x, int top,
                           int mouseX, int mouseY) {
        int y = Book.heading(context, font, Lang.tr("pick.item"), x, top, pageW());
        if (items.isEmpty()) {
            Book.text(context, font, Lang.str("none.items"), x, y + 10, Book.INK_DIM);
            return;
        }
        for (int row = 0; row < rows(); row++) {
            int index = scroll + row;
            if (index >= items.size()) break;
            class_1799 stack = items.get(index);
            int rowY = y + row * ROW;

            if (hovering(mouseX, mouseY, x, rowY, ROW - 2)) {
                context.method_25294(x - 4, rowY, x + pageW() + 4, rowY + ROW - 2, Book.RUBRIC_WASH);
            }

            context.method_51427(stack, x, rowY + 2);
            Book.text(context, font, Book.trim(font, stack.method_7964().getString(), pageW() - 22),
                x + 20, rowY + 2, Book.INK);

            String sub = subtitleOf(stack);
            // Items with no enchantments and no prior cost get no second line.
            if (!sub.isEmpty()) {
                Book.text(context, font, Book.trim(font, sub, pageW() - 22),
                    x + 20, rowY + 12, Book.INK_DIM);
            }
        }
        // Shows a scroll marker only when the list is longer than the page.
        marker(context, x, y, items.size());
    }

    private void drawEnchants(class_332 context, class_327 font, int x, int top,
                              int mouseX, int mouseY) {
        int y = Book.heading(context, font, Lang.tr("pick.ench"), x, top, pageW());
        if (available.isEmpty()) {
            Book.text(context, font, Lang.str("none.ench"), x, y + 10, Book.INK_DIM);
            return;
        }
        for (int row = 0; row < rows(); row++) {
            int index = scroll + row;
            if (index >= available.size()) break;
            class_6880<class_1887> entry = available.get(index);
            String id = Stacks.idOf(entry);
            int rowY = y + row * ROW;

            // Clashes are looked up only for entries not yet picked, so a picked entry is never
            // shown as blocked.
            boolean on = picked.containsKey(id);
            String clash = on ? null : clashWith(id);
            boolean blocked = clash != null;
            // Level shown is the picked one, or defaultLevel for unpicked entries.
            int level = levelOf(id);
            int owned = ownedLevel(id);
            // Level the target already carries for this enchantment, or null.
            Integer already = Stacks.levelsOf(target).get(id);

            if (on) {
                context.method_25294(x - 4, rowY, x + pageW() + 4, rowY + ROW - 2, Book.RUBRIC_WASH);
                context.method_25294(x - 4, rowY, x - 2, rowY + ROW - 2, Book.RUBRIC);
            } else if (!blocked && hovering(mouseX, mouseY, x, rowY, ROW - 2)) {
                context.method_25294(x - 4, rowY, x + pageW() + 4, rowY + ROW - 2, 0x18000000);
            }

            // Owned books show as enchanted, missing ones as a plain book.
            context.method_51427(owned >= level ? bookOrDefault(id, level) : plainBook, x, rowY + 2);

            // Only picked multi-level enchantments get the - level + controls. The label loses 46
            // px to make room. The drawn offsets edge-40 and edge-10 must match the near() checks
            // in onEnchant.
            boolean limiting = on && maxOf(id) > 1;
            int labelWidth = pageW() - 22 - (limiting ? 46 : 0);
            Book.text(context, font, Book.trim(font, labelOf(id, level), labelWidth),
                x + 20, rowY + 2, blocked ? Book.INK_DIM : Book.INK);

            // Subtitle priority is clash, then already on the target, then an owned book of at
            // least this level, then book needed.
            String sub;
            int colour;
            if (blocked) {
                sub = Lang.str("clash", names.getOrDefault(clash, clash));
                colour = Book.RED;
            } else if (already != null) {
                sub = Lang.str("has.already", roman(already));
                colour = Book.INK_DIM;
            } else if (owned >= level) {
                sub = Lang.str("have.book");
                colour = Book.GREEN;
            } else {
                sub = Lang.str("need.book");
                colour = Book.INK_DIM;
            }
            Book.text(context, font, Book.trim(font, sub, pageW() - 22), x + 20, rowY + 12, colour);

            if (limiting) {
                int baseline = rowY + 7;
                int edge = x + pageW();
                Book.text(context, font, "-", edge - 40, baseline,
                    level > 1 ? Book.RUBRIC : Book.INK_DIM);
                context.method_51439(font, class_2561.method_43470(roman(level)),
                    edge - 27 - font.method_1727(roman(level)) / 2, baseline, Book.INK, false);
                Book.text(context, font, "+", edge - 10, baseline,
                    level < maxOf(id) ? Book.RUBRIC : Book.INK_DIM);
            }
        }
        marker(context, x, y, available.size());
    }

    private void drawPlan(class_332 context, class_327 font, int x, int top,
                          int mouseX, int mouseY) {
        int y = Book.heading(context, font, Lang.tr("plan.title"), x, top, pageW());
        // Before any plan exists only the heading shows.
        if (plan == null) return;

        if (!plan.feasible()) {
            Book.text(context, font,
                Book.trim(font, Lang.str("too.expensive", plan.worstStep()), pageW()),
                x, y + 4, Book.RED);
            Book.text(context, font, Book.trim(font, Lang.str("too.expensive.hint"), pageW()),
                x, y + 16, Book.INK_DIM);
            return;
        }

        List<Step> steps = plan.steps();
        // Steps past visiblePlan() are not drawn, and scroll() treats the plan view as having no
        // rows.
        for (int i = 0; i < steps.size() && i < visiblePlan(); i++) {
            Step step = steps.get(i);
            int rowY = y + i * PLAN_ROW;

            if (hovering(mouseX, mouseY, x, rowY, PLAN_ROW - 2)) {
                context.method_25294(x - 4, rowY, x + pageW() + 4, rowY + PLAN_ROW - 2, Book.RUBRIC_WASH);
                // describe() output is drawn by draw() after the scale is popped.
                note = describe(step);
            }

            Book.text(context, font, String.valueOf(i + 1), x, rowY + 6, Book.RUBRIC);
            context.method_25294(x + 10, rowY + 1, x + 11, rowY + PLAN_ROW - 3, Book.RULE);

            drawIcon(context, font, step.left(), x + 16, rowY + 2);
            drawIcon(context, font, step.right(), x + 35, rowY + 2);

            String cost = Lang.str("levels.short", step.cost());
            // Cost is right-aligned. The label is trimmed to the space between x+56 and 4 px
            // before the cost.
            int costX = x + pageW() - font.method_1727(cost);
            Book.text(context, font,
                Book.trim(font, step.right(), costX - (x + 56) - 4),
                x + 56, rowY + 6, Book.INK);
            // A step at or above Rules.TOO_EXPENSIVE is coloured red.
            Book.text(context, font, cost, costX, rowY + 6,
                step.cost() >= Rules.TOO_EXPENSIVE ? Book.RED : Book.GREEN);
        }
    }

    private void drawSheet(class_332 context, class_327 font, int x, int top) {
        int y = Book.heading(context, font, Lang.tr("sheet"), x, top, pageW());

        // With no chosen item, the page shows progress of a running plan or a prompt.
        if (target.method_7960()) {
            if (PlanTracker.active()) {
                drawRunning(context, font, x, y);
            } else {
                Book.text(context, font, Lang.str("pick.something"), x, y + 4, Book.INK_DIM);
            }
            return;
        }

        context.method_51427(target, x, y);
        Book.text(context, font, Book.trim(font, target.method_7964().getString(), pageW() - 22),
            x + 20, y + 4, Book.INK);
        y += 22;

        int shown = 0;
        // Sheet lines allowed before summarising. Example: height 224 gives 74 / 10 = 7. Height
        // 170 gives 2, raised to the minimum of 3.
        int limit = Math.max(3, (bookH - 150) / 10);
        for (var entry : picked.entrySet()) {
            // Remaining picks collapse into one "and more" line with their count.
            if (shown >= limit) {
                Book.text(context, font, Lang.str("and.more", picked.size() - shown),
                    x, y, Book.INK_DIM);
                y += 10;
                break;
            }
            // A pick is in normal ink when an owned book has at least its level.
            boolean have = ownedLevel(entry.getKey()) >= entry.getValue();
            Book.text(context, font,
                Book.trim(font, labelOf(entry.getKey(), entry.getValue()), pageW() - 4),
                x, y, have ? Book.INK : Book.INK_DIM);
            y += 10;
            shown++;
        }
        if (picked.isEmpty()) {
            Book.text(context, font, Lang.str("pick.something"), x, y, Book.INK_DIM);
            return;
        }

        if (plan == null) return;
        y += 4;
        Book.rule(context, x, y, pageW());
        y += 6;

        if (!plan.feasible()) {
            Book.text(context, font, Lang.str("does.not.fit"), x, y, Book.RED);
            return;
        }

        // The number you came for, big.
        String total = String.valueOf(plan.totalCost());
        // Drawn at twice the size, so the text width is doubled when placing the bottle at
        // `after`.
        var matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(x, y);
        matrices.scale(2.0F, 2.0F);
        context.method_51439(font, class_2561.method_43470(total), 0, 0, Book.GREEN, false);
        matrices.popMatrix();

        int after = x + font.method_1727(total) * 2 + 4;
        context.method_51427(bottle, after, y + 1);
        Book.text(context, font, Lang.str("levels.total"), after + 20, y + 6, Book.INK_DIM);
        y += 22;

        Book.text(context, font, Lang.str("need.level", plan.worstStep()), x, y, Book.INK);
        y += 11;
        // Compares the player's level with the dearest single step, not the total.
        if (playerLevel >= plan.worstStep()) {
            Book.text(context, font, Lang.str("level.ok"), x, y, Book.GREEN);
        } else {
            Book.text(context, font, Book.trim(font,
                    Lang.str("level.short", playerLevel, plan.worstStep() - playerLevel), pageW()),
                x, y, Book.RED);
        }

        // Experience points, not levels.
        y += 12;
        // Xp.planCost takes the starting level and the step costs in order. Its result is shown
        // only when positive.
        int points = Xp.planCost(playerLevel, costsOf(plan));
        if (points > 0) {
            Book.text(context, font, Lang.str("xp.points", points), x, y, Book.INK_DIM);
            y += 13;
        } else {
            y += 1;
        }

        // Shown only when sequential beats the plan, which also keeps the division below off zero.
        // Example: sequential 40, total 25 and page 150 give a 93 px green bar and a saving of 15.
        if (sequential > plan.totalCost()) {
            int saved = sequential - plan.totalCost();
            int bar = Math.max(2, pageW() * plan.totalCost() / sequential);
            context.method_25294(x, y, x + pageW(), y + 3, 0x669E2222);
            context.method_25294(x, y, x + bar, y + 3, Book.GREEN);
            Book.text(context, font, Lang.str("you.save", saved), x, y + 7, Book.RUBRIC);
            y += 19;
        }

        int missing = missingBooks();
        if (missing > 0) {
            Book.text(context, font,
                missing == 1 ? Lang.str("missing.one") : Lang.str("missing.some", missing),
                x, y, Book.INK_DIM);
        } else {
            Book.text(context, font, Lang.str("missing.none"), x, y, Book.GREEN);
        }
    }

    /**
     * Step costs in plan order, for Xp.planCost.
     */
    private static List<Integer> costsOf(Plan plan) {
        List<Integer> costs = new ArrayList<>(plan.steps().size());
        for (Step step : plan.steps()) costs.add(step.cost());
        return costs;
    }

    /**
     * Lists PlanTracker's steps, numbered. Finished ones are dimmed and struck through with a 1 px
     * line.
     */
    private void drawRunning(class_332 context, class_327 font, int x, int y) {
        List<Step> running = PlanTracker.steps();
        Book.text(context, font, Lang.str("running"), x, y + 2, Book.INK);
        Book.text(context, font, Lang.str("plan.progress", PlanTracker.doneCount(), running.size()),
            x, y + 13, Book.INK_DIM);

        int room = bookH - 60;
        int line = y + 28;
        // Stops once lines would pass the page. Example: height 224 gives room 164, and lines at
        // 28 + 11i fit for i up to 12, so 13 steps show.
        for (int i = 0; i < running.size() && line - y < room; i++, line += 11) {
            Step step = running.get(i);
            boolean done = PlanTracker.isDone(i);
            String text = (i + 1) + ". " + step.left() + " + " + step.right();
            Book.text(context, font, Book.trim(font, text, pageW()), x, line,
                done ? Book.INK_DIM : Book.INK);
            if (done) {
                context.method_25294(x, line + 4, x + Math.min(pageW(), font.method_1727(Book.trim(font, text, pageW()))),
                    line + 5, Book.INK_DIM);
            }
        }
    }

    private void drawNav(class_332 context, class_327 font, int mouseX, int mouseY) {
        // Hot boxes start 3 px above navY, which matches click's band of bookH-27 to bookH-13.
        int navY = bookH - 6 - 8 - 10;

        if (view != View.ITEMS) {
            int left = Book.leftPageX();
            boolean hot = inBox(mouseX, mouseY, left - 4, navY - 3, pageW() / 2, NAV);
            Book.text(context, font, Lang.str("back.link"), left, navY,
                hot ? Book.RUBRIC : Book.INK_DIM);
        }

        String action = actionLabel();
        // A null label means no action in this state, so no link is drawn.
        if (action == null) return;
        int right = Book.rightPageX(bookW) + pageW();
        boolean hot = inBox(mouseX, mouseY, right - pageW() / 2, navY - 3, pageW() / 2, NAV);
        Book.textRight(context, font, class_2561.method_43470(action), right, navY,
            hot ? Book.RUBRIC : Book.INK);
    }

    /**
     * Must stay in step with action(), which acts only in the cases where this returns text.
     */
    private String actionLabel() {
        return switch (view) {
            case ITEMS -> PlanTracker.active() ? Lang.str("cancel.link") : Lang.str("close.link");
            case ENCHANTS -> picked.isEmpty() ? null : Lang.str("plan.link");
            case PLAN -> plan != null && plan.feasible() ? Lang.str("follow.link") : null;
        };
    }

    /**
     * Example: 6 rows and 12 entries give track 152 and thumb 152*6/12 = 76. At scroll 3 of max 6
     * the offset is 76*3/6 = 38.
     */
    private void marker(class_332 context, int x, int y, int size) {
        if (size <= rows()) return;
        int track = rows() * ROW - 4;
        int height = Math.max(8, track * rows() / size);
        int offset = (track - height) * scroll / Math.max(1, size - rows());
        int line = x + pageW() + 3;
        context.method_25294(line, y, line + 1, y + track, Book.RULE);
        context.method_25294(line, y + offset, line + 1, y + offset + height, Book.RUBRIC);
    }

    /**
     * Labels without an icon draw as enchantedBook. Intermediates also get their letter badge.
     */
    private void drawIcon(class_332 context, class_327 font, String label, int x, int y) {
        context.method_51427(icons.getOrDefault(label, enchantedBook), x, y);
        String letter = letters.get(label);
        if (letter != null) Book.badge(context, font, letter, x, y);
    }

    /**
     * First line is the pair being combined. Then comes the expansion of any of left, right or
     * result that has one.
     */
    private List<class_2561> describe(Step step) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470(step.left() + "  +  " + step.right()));
        for (String label : List.of(step.left(), step.right(), step.result())) {
            String made = composition.get(label);
            if (made != null) lines.add(class_2561.method_43470(label + " = " + made));
        }
        return lines;
    }

    // ---- input -----------------------------------------------------------

    public int click(class_310 client, double mouseX, double mouseY) {
        // While animating, clicks on a visible book are consumed but do nothing.
        if (state != State.OPEN) return visible() ? HANDLED : NOT_HANDLED;
        int x = (int) localX(mouseX);
        int y = (int) localY(mouseY);
        // Allows 4 px above the top edge, so the top of the cover can still be grabbed.
        if (x < 0 || y < -4 || x > bookW || y > bookH) return NOT_HANDLED;

        // The resize corner.
        if (x >= bookW - GRIP - 4 && y >= bookH - GRIP - 4) {
            resizing = true;
            return HANDLED;
        }
        // The book is held by its cover, like the real thing. That leaves the
        // whole of both pages free for working with the enchantments.
        if (onCover(x, y)) {
            moving = true;
            grabX = mouseX;
            grabY = mouseY;
            startX = posX;
            startY = posY;
            return HANDLED;
        }

        // Vertical band of the nav links. It must agree with drawNav's navY minus 3.
        int navY = bookH - 6 - 8 - 13;
        if (y >= navY && y <= navY + NAV) {
            int leftPage = Book.leftPageX();
            int rightEdge = Book.rightPageX(bookW) + pageW();

            // The back link is the left half of the left page. The action link is the right half
            // of the right page.
            if (view != View.ITEMS && x >= leftPage - 4 && x <= leftPage + pageW() / 2) {
                back(client);
                return HANDLED;
            }
            if (x >= rightEdge - pageW() / 2 && x <= rightEdge + 4) {
                return action(client);
            }
        }

        // Rows are hit-tested from a fixed 32. This must agree with the y that Book.heading
        // returns for top 14.
        int top = 14 + 18;
        int page = Book.leftPageX();
        // Clicks elsewhere inside the book, such as on the right page, are consumed without
        // effect.
        if (x < page - 6 || x > page + pageW() + 6) return HANDLED;

        int height = view == View.PLAN ? PLAN_ROW : ROW;
        int rowCount = view == View.PLAN ? visiblePlan() : rows();
        int relative = y - top;
        if (relative < 0) return HANDLED;
        int row = relative / height;
        // The last 2 px of each row are a gap. Example: relative 50 with ROW 26 gives row 1 and
        // remainder 24, which is not below 24, so it is ignored.
        if (row >= rowCount || relative % height >= height - 2) return HANDLED;

        // Rows in the PLAN view are only hovered, never acted on.
        int index = scroll + row;
        if (view == View.ITEMS) {
            if (index < items.size()) selectItem(client, items.get(index));
        } else if (view == View.ENCHANTS) {
            if (index < available.size()) {
                // x relative to the page lets onEnchant find the - and + controls.
                onEnchant(client, Stacks.idOf(available.get(index)), x - page);
            }
        }
        return HANDLED;
    }

    /** The parts of the book you hold: a margin and the middle. */
    private boolean onCover(int x, int y) {
        int top = 6;
        int bottom = bookH - 6;
        int centre = bookW / 2;
        // Everything above and below the pages is cover.
        if (y < top || y > bottom) return true;
        // 5 px on each side of the centre count as spine. With width 404, x 198..206 grabs the
        // book.
        boolean onLeftPage = x >= 6 && x <= centre - 5;
        boolean onRightPage = x >= centre + 5 && x <= bookW - 6;
        return !(onLeftPage || onRightPage);
    }

    public void drag(class_310 client, double mouseX, double mouseY) {
        if (moving) {
            // Moves by the mouse's travel since the press, not to the mouse position.
            posX = startX + (int) (mouseX - grabX);
            posY = startY + (int) (mouseY - grabY);
            return;
        }
        if (!resizing) return;
        // Size follows the mouse relative to the book's top-left. Example: posX 100 and mouseX 600
        // give 500, clamped into 330..680.
        bookW = Math.max(MIN_W, Math.min(MAX_W, (int) (mouseX - posX)));
        bookH = Math.max(MIN_H, Math.min(MAX_H, (int) (mouseY - posY)));
    }

    public void release() {
        moving = false;
        resizing = false;
    }

    public boolean dragging() {
        return moving || resizing;
    }

    private void back(class_310 client) {
        // PLAN goes back to ENCHANTS. Other views go to ITEMS, which no longer shows a back link.
        view = view == View.PLAN ? View.ENCHANTS : View.ITEMS;
        scroll = 0;
        play(client, class_3417.field_17481, 1.05F);
    }

    /**
     * Returns CLOSE when the caller should close the book. That happens when closing from ITEMS,
     * or after starting to follow a feasible plan.
     */
    private int action(class_310 client) {
        switch (view) {
            case ITEMS -> {
                if (PlanTracker.active()) {
                    PlanTracker.stop();
                    play(client, class_3417.field_17481, 0.8F);
                    return HANDLED;
                }
                return CLOSE;
            }
            case ENCHANTS -> {
                if (picked.isEmpty()) return HANDLED;
                view = View.PLAN;
                scroll = 0;
                play(client, class_3417.field_17481, 1.05F);
                return HANDLED;
            }
            case PLAN -> {
                if (plan == null || !plan.feasible()) return HANDLED;
                // PlanTracker receives the live icon, letter and composition maps, and expects()
                // built for the current plan.
                PlanTracker.start(plan, icons, letters, composition, expects());
                return CLOSE;
            }
        }
        return HANDLED;
    }

    /** Lets the watcher credit what each step should have produced. */
    private List<PlanTracker.Expect> expects() {
        // Seeded with the tool and book specs. Each step then adds its result, so later steps that
        // name an intermediate can resolve it.
        Map<String, ItemSpec> byLabel = new HashMap<>();
        if (toolSpec != null) byLabel.put(toolSpec.label(), toolSpec);
        for (ItemSpec spec : bookSpecs) byLabel.put(spec.label(), spec);

        List<PlanTracker.Expect> out = new ArrayList<>();
        for (Step step : plan.steps()) {
            ItemSpec left = byLabel.get(step.left());
            ItemSpec right = byLabel.get(step.right());
            if (left == null || right == null) {
                // A null keeps the list's indexes aligned with plan.steps() when a label can't be
                // resolved.
                out.add(null);
                continue;
            }
            // Map.copyOf gives the tracker unmodifiable maps for each side.
            out.add(new PlanTracker.Expect(left.book(), Map.copyOf(left.enchants()),
                right.book(), Map.copyOf(right.enchants())));
            // Outputs come back as labels, so the types have to be tracked here
            // rather than recovered by guessing.
            byLabel.put(step.result(), new ItemSpec(step.result(),
                left.book() && right.book(), step.resultRepairCost(),
                Rules.mergeEnchants(left, right, table)));
        }
        return out;
    }

    public boolean scroll(double amount) {
        // While animating, the event is consumed if the book is visible.
        if (state != State.OPEN) return visible();
        int size = switch (view) {
            case ITEMS -> items.size();
            case ENCHANTS -> available.size();
            case PLAN -> 0;
        };
        int max = Math.max(0, size - rows());
        // Returns false when nothing can scroll, so the caller may use the event.
        if (max <= 0 || amount == 0) return false;
        // Moves one row per event whatever the amount. A positive amount moves toward the top.
        scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(amount)));
        return true;
    }

    // ---- selection -------------------------------------------------------

    private void selectItem(class_310 client, class_1799 stack) {
        // Choosing an item drops earlier picks and the plan, then rebuilds the enchantment list
        // for it.
        this.target = stack.method_7972();
        this.picked.clear();
        this.names.clear();
        this.plan = null;

        this.available.clear();
        this.available.addAll(Stacks.availableFor(client, stack));
        // names must be filled before the sort, since the comparator reads them.
        this.table = Stacks.tableOf(available);
        for (var entry : available) names.put(Stacks.idOf(entry), Stacks.displayName(entry));
        // Order: enchantments already on the target, then ones with an owned book, then the rest,
        // each by name ignoring case.
        this.available.sort((a, b) -> {
            int tier = rankOf(Stacks.idOf(a)) - rankOf(Stacks.idOf(b));
            if (tier != 0) return tier;
            return names.get(Stacks.idOf(a)).compareToIgnoreCase(names.get(Stacks.idOf(b)));
        });

        view = View.ENCHANTS;
        scroll = 0;
        play(client, class_3417.field_17481, 1.05F);
    }

    private void onEnchant(class_310 client, String id, int relativeX) {
        EnchantInfo info = table.get(id);
        // Unknown ids, including any click before table is filled, are ignored.
        if (info == null) return;

        // For picked multi-level entries, clicks on - or + change the level within 1..maxLevel.
        // Example: page 150 puts - at 105..121 and + at 135..151. Any other click falls through
        // and unpicks.
        if (picked.containsKey(id) && info.maxLevel() > 1) {
            int edge = pageW();
            if (near(relativeX, edge - 40)) {
                picked.put(id, Math.max(1, picked.get(id) - 1));
                recompute();
                play(client, class_3417.field_17481, 1.3F);
                return;
            }
            if (near(relativeX, edge - 10)) {
                picked.put(id, Math.min(info.maxLevel(), picked.get(id) + 1));
                recompute();
                play(client, class_3417.field_17481, 1.4F);
                return;
            }
        }

        if (picked.containsKey(id)) {
            picked.remove(id);
        } else {
            // A new pick is refused at Planner.MAX_BOOKS or when it clashes. Otherwise it starts
            // at defaultLevel.
            if (picked.size() >= Planner.MAX_BOOKS) return;
            if (clashWith(id) != null) return;
            picked.put(id, defaultLevel(id));
        }
        recompute();
        play(client, class_3417.field_17481, 1.25F);
    }

    private static boolean near(int value, int centre) {
        // Window runs 5 px left to 11 px right of the point, covering a glyph drawn from there.
        return value >= centre - 5 && value <= centre + 11;
    }

    // ---- the plan --------------------------------------------------------

    private void recompute() {
        // Rebuilds everything derived from picked. One book spec is made per pick, in selection
        // order.
        icons.clear();
        letters.clear();
        composition.clear();
        if (picked.isEmpty()) {
            plan = null;
            sequential = 0;
            return;
        }

        ItemSpec tool = ItemSpec.tool(target.method_7964().getString(),
            Stacks.repairCost(target), Stacks.levelsOf(target));
        icons.put(tool.label(), target);

        this.toolSpec = tool;
        this.bookSpecs.clear();
        List<ItemSpec> specs = new ArrayList<>();
        for (var entry : picked.entrySet()) {
            String label = labelOf(entry.getKey(), entry.getValue());
            class_1799 book = bookFor(entry.getKey(), entry.getValue());
            // The prior cost comes from the cheapest owned book at exactly that level, or 0 when
            // none matches.
            specs.add(ItemSpec.book(label, book == null ? 0 : Stacks.repairCost(book),
                Map.of(entry.getKey(), entry.getValue())));
            icons.put(label, book != null ? book : enchantedBook);
        }
        this.bookSpecs.addAll(specs);

        this.plan = new Planner(table).plan(tool, specs);
        this.sequential = Rules.sequentialCost(tool, specs, table);

        label(tool.label());
    }

    /** Give every intermediate a letter so the recipe reads like a recipe. */
    private void label(String toolLabel) {
        // LinkedHashSet keeps the order of first appearance, so letters follow step order. Three
        // intermediates become A, B and C. Steps that result in the tool label get no letter.
        Set<String> made = new LinkedHashSet<>();
        for (Step step : plan.steps()) {
            if (!step.result().equals(toolLabel)) made.add(step.result());
        }
        char letter = 'A';
        for (String label : made) {
            letters.put(label, String.valueOf(letter));
            icons.putIfAbsent(label, enchantedBook);
            letter++;
        }
        for (String label : made) composition.put(label, expand(label, toolLabel, 0));
    }

    private String expand(String label, String toolLabel, int depth) {
        // Depth is capped at 6, and the label is returned unexpanded at that point.
        if (depth > 6) return label;
        // Replaces a label by the inputs of the step that made it, recursively. If A = X + Y and B
        // = A + Z, B expands to "X + Y + Z". Base labels and the tool label stay as they are.
        for (Step step : plan.steps()) {
            if (!step.result().equals(label) || label.equals(toolLabel)) continue;
            return expand(step.left(), toolLabel, depth + 1) + " + "
                + expand(step.right(), toolLabel, depth + 1);
        }
        return label;
    }

    // ---- queries ---------------------------------------------------------

    private int rankOf(String id) {
        // Sort rank: 0 when on the target, 1 when an owned book has it, 2 otherwise.
        if (Stacks.levelsOf(target).containsKey(id)) return 0;
        if (ownedLevel(id) > 0) return 1;
        return 2;
    }

    /**
     * Highest level across all owned books, including books that carry several enchantments.
     */
    private int ownedLevel(String id) {
        int best = 0;
        for (class_1799 book : ownedBooks) {
            Integer level = Stacks.levelsOf(book).get(id);
            if (level != null && level > best) best = level;
        }
        return best;
    }

    /**
     * Only single-enchantment books at exactly this level count. The one with the lowest repair
     * cost wins. Null when none match, which can happen even when ownedLevel reports the book as
     * owned.
     */
    private class_1799 bookFor(String id, int level) {
        class_1799 best = null;
        for (class_1799 book : ownedBooks) {
            Map<String, Integer> levels = Stacks.levelsOf(book);
            if (levels.size() != 1) continue;
            Integer has = levels.get(id);
            if (has != null && has == level
                && (best == null || Stacks.repairCost(book) < Stacks.repairCost(best))) {
                best = book;
            }
        }
        return best;
    }

    /** A book showing the level being worked with, never a blank one. */
    private class_1799 bookOrDefault(String id, int level) {
        class_1799 book = bookFor(id, level);
        return book != null ? book : enchantedBook;
    }

    /**
     * Returns the first conflicting id, checking the target's enchantments before the picks, or
     * null when none conflict.
     */
    private String clashWith(String id) {
        EnchantInfo info = table.get(id);
        if (info == null) return null;
        for (String other : Stacks.levelsOf(target).keySet()) {
            if (!other.equals(id) && info.incompatible().contains(other)) return other;
        }
        for (String other : picked.keySet()) {
            if (!other.equals(id) && info.incompatible().contains(other)) return other;
        }
        return null;
    }

    private int maxOf(String id) {
        EnchantInfo info = table.get(id);
        // Unknown ids count as single-level, so they get no level controls or numeral.
        return info == null ? 1 : info.maxLevel();
    }

    private int defaultLevel(String id) {
        int owned = ownedLevel(id);
        // Example: owned level 3 with max 4 gives 3. No owned book gives 4.
        return owned > 0 ? Math.min(owned, maxOf(id)) : maxOf(id);
    }

    private int levelOf(String id) {
        Integer level = picked.get(id);
        return level != null ? level : defaultLevel(id);
    }

    private String labelOf(String id, int level) {
        String name = names.getOrDefault(id, id);
        // Single-level enchantments show no numeral.
        return maxOf(id) == 1 ? name : name + " " + roman(level);
    }

    /**
     * Counts picks for which no owned book reaches the chosen level.
     */
    private int missingBooks() {
        int missing = 0;
        for (var entry : picked.entrySet()) {
            if (ownedLevel(entry.getKey()) < entry.getValue()) missing++;
        }
        return missing;
    }

    /**
     * Example result: enchantment names with numerals above level I, comma-separated, then the
     * prior repair cost when above 0.
     */
    private String subtitleOf(class_1799 stack) {
        StringBuilder out = new StringBuilder();
        for (var entry : Stacks.entriesOf(stack)) {
            if (out.length() > 0) out.append(", ");
            int level = Stacks.levelsOf(stack).getOrDefault(Stacks.idOf(entry), 1);
            out.append(Stacks.displayName(entry));
            if (level > 1) out.append(" ").append(roman(level));
        }
        int prior = Stacks.repairCost(stack);
        if (prior > 0) {
            if (out.length() > 0) out.append("  -  ");
            out.append(Lang.str("prior", prior));
        }
        return out.toString();
    }

    private boolean hovering(int mouseX, int mouseY, int x, int y, int height) {
        // The hover area is widened 4 px on each side of the page. The bottom edge is excluded,
        // leaving the row gap unhovered.
        return mouseX >= x - 4 && mouseX <= x + pageW() + 4
            && mouseY >= y && mouseY < y + height;
    }

    private static boolean inBox(int mouseX, int mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    static String roman(int level) {
        // Numerals cover 1..10. Any other value is printed in decimal.
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            case 6 -> "VI";
            case 7 -> "VII";
            case 8 -> "VIII";
            case 9 -> "IX";
            case 10 -> "X";
            default -> String.valueOf(level);
        };
    }
}

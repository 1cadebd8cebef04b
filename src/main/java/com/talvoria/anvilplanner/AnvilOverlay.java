package com.talvoria.anvilplanner;

import java.util.List;

import org.lwjgl.glfw.GLFW;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_471;

/**
 * The book in the anvil screen corner.
 *
 * One panel, one widget. It is drawn on whichever anvil screen is open, and it is never owned by
 * one of them.
 */
public final class AnvilOverlay {
    /** The one panel, for the whole client session. */
    private static final BookPanel PANEL = new BookPanel();

    private static final int TAB_W = 22;
    private static final int TAB_H = 26;

    /** GUI size assumed for the anvil screen, which the tab sits next to. */
    private static final int GUI_W = 176;
    private static final int GUI_H = 166;

    private static class_1799 book = class_1799.field_8037;

    private AnvilOverlay() {
    }

    /**
     * Hooks every anvil screen as it is initialised, so the tab and the panel get its mouse and
     * keyboard input while the panel is shown.
     */
    public static void register() {
        // Runs for every screen, but only class_471 screens get the hooks below. Each allow
        // callback returns false to keep the event from the screen, and true to pass it on.
        ScreenEvents.BEFORE_INIT.register((client, screen, w, h) -> {
            if (!(screen instanceof class_471)) {
                return;
            }
            ScreenEvents.afterRender(screen).register((s, ctx, mx, my, delta) -> draw(s, ctx, mx, my));
            ScreenMouseEvents.allowMouseClick(screen).register(AnvilOverlay::allowClick);
            ScreenMouseEvents.allowMouseDrag(screen).register((s, mx, my, btn, dx, dy) -> {
                // A drag the panel did not start is swallowed while the panel is shown and passed
                // on otherwise. A panel drag moves the panel and is always swallowed.
                if (!PANEL.dragging()) {
                    return !PANEL.visible();
                }
                PANEL.drag(class_310.method_1551(), mx, my);
                return false;
            });
            ScreenMouseEvents.allowMouseRelease(screen).register((s, mx, my, btn) -> {
                // This is read before release(), so the result reflects the drag this release
                // ends. The release is kept from the screen while the panel is shown, or when it
                // ended a panel drag.
                boolean wasDragging = PANEL.dragging();
                PANEL.release();
                return !PANEL.visible() && !wasDragging;
            });
            ScreenMouseEvents.allowMouseScroll(screen).register((s, mx, my, horizontal, v) -> {
                if (!PANEL.visible()) {
                    return true;
                }
                PANEL.scroll(v);
                return false;
            });
            ScreenKeyboardEvents.allowKeyPress(screen).register((s, key, code, mods) -> {
                // While the panel is shown, every key is kept from the screen, not only escape.
                if (!PANEL.visible()) {
                    return true;
                }
                // escape closes the panel instead of the screen, and so does J, the key that opens it
                if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_J) {
                    PANEL.startClose(class_310.method_1551());
                }
                return false;
            });
        });
    }

    public static boolean bookVisible() {
        return PANEL.visible();
    }

    public static void toggle(class_310 client) {
        if (PANEL.visible()) {
            PANEL.startClose(client);
        } else {
            PANEL.open(client);
        }
    }

    private static int tabX(class_437 screen) {
        // Places the tab 2 px right of a centred GUI_W-wide GUI. For screen width 320: (320 - 176)
        // / 2 + 176 + 2 = 250.
        return (screen.field_22789 - GUI_W) / 2 + GUI_W + 2;
    }

    private static int tabY(class_437 screen) {
        // Places the tab 8 px below the top of a centred GUI_H-tall GUI. For screen height 240:
        // (240 - 166) / 2 + 8 = 45.
        return (screen.field_22790 - GUI_H) / 2 + 8;
    }

    private static void draw(class_437 screen, class_332 ctx, int mx, int my) {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        if (book.method_7960()) {
            book = new class_1799(class_1802.field_8598);
        }

        int x = tabX(screen);
        int y = tabY(screen);
        boolean open = PANEL.visible();
        // The bounds are inclusive, so the hot area is TAB_W + 1 by TAB_H + 1 px. allowClick uses
        // the same test, and the two must stay equal so hover and click agree.
        boolean hot = mx >= x && mx <= x + TAB_W && my >= y && my <= y + TAB_H;

        ctx.method_25294(x - 1, y - 1, x + TAB_W + 1, y + TAB_H + 1, Book.COVER_EDGE);
        ctx.method_25294(x, y, x + TAB_W, y + TAB_H, open || hot ? Book.COVER_LIGHT : Book.COVER);
        ctx.method_25294(x, y, x + TAB_W, y + 1, Book.COVER_LIGHT);
        // Three 1 px lines sit TAB_H - 7, - 5 and - 3 below the tab top (19, 21 and 23 for a 26 px
        // tab), and only the first is PAGE.
        for (int i = 0; i < 3; i++) {
            ctx.method_25294(x + 3, y + TAB_H - 7 + i * 2, x + TAB_W - 3, y + TAB_H - 6 + i * 2,
                    i == 0 ? Book.PAGE : Book.PAGE_EDGE);
        }
        ctx.method_51427(book, x + 3, y + 3);

        // The open panel draws whether or not the tab is hovered. The hover note shows only while
        // the panel is closed.
        if (open) {
            PANEL.draw(ctx, client, mx, my);
        } else if (hot) {
            Book.note(ctx, client.field_1772, List.of(Lang.tr("open.planner")), mx, my,
                    client.method_22683().method_4486());
        }
    }

    private static boolean allowClick(class_437 screen, double mx, double my, int btn) {
        int x = tabX(screen);
        int y = tabY(screen);
        // A click on the tab toggles the panel with any button and is always swallowed, open or
        // not.
        if (mx >= x && mx <= x + TAB_W && my >= y && my <= y + TAB_H) {
            toggle(class_310.method_1551());
            return false;
        }
        if (!PANEL.visible()) {
            return true;
        }
        // Only the left button reaches the panel, and a result of CLOSE starts closing it. Any
        // click while the panel is shown is swallowed, inside it or not.
        if (btn == 0 && PANEL.click(class_310.method_1551(), mx, my) == BookPanel.CLOSE) {
            PANEL.startClose(class_310.method_1551());
        }
        return false;
    }
}

package com.talvoria.anvilplanner;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Drawing helpers for the book look shared by the screens: the open spread with its cover, pages,
 * spine and ribbon, plus headings, rules, text and small notes drawn on the pages.
 */
public final class Book {
    // the binding
    public static final int COVER = 0xFF4A3520;
    public static final int COVER_EDGE = 0xFF1E140A;
    public static final int COVER_LIGHT = 0xFF6B4E2E;
    public static final int BRASS = 0xFF9A7B3A;

    // the pages
    public static final int PAGE = 0xFFE7DABA;
    public static final int PAGE_EDGE = 0xFFD3C29C;
    public static final int GUTTER = 0xFFB59B71;

    public static final int INK = 0xFF3A2C18;
    public static final int INK_DIM = 0xFF8A7A5E;
    public static final int RULE = 0x33000000;
    public static final int RUBRIC = 0xFF9C3A12;
    public static final int RUBRIC_WASH = 0x309C3A12;

    public static final int GREEN = 0xFF2E6E1E;
    public static final int RED = 0xFF9E2222;
    public static final int RIBBON = 0xFF8E2018;
    public static final int RIBBON_LIGHT = 0xFFB33228;

    public static final int SPINE_WIDTH = 10;
    public static final int MARGIN = 6;
    public static final int PAD = 8;

    private Book() {
    }

    /** Width of one page, for a spread of this width. */
    public static int pageWidth(int bookWidth) {
        // Half the spread, less the outer margin, half the spine and padding on both sides. For
        // width 300: 150 - 6 - 5 - 16 = 123.
        return bookWidth / 2 - MARGIN - SPINE_WIDTH / 2 - PAD * 2;
    }

    public static int leftPageX() {
        return MARGIN + PAD;
    }

    public static int rightPageX(int bookWidth) {
        // Starts past the spine plus one PAD. For width 300: 150 + 5 + 8 = 163, while leftPageX()
        // is 14.
        return bookWidth / 2 + SPINE_WIDTH / 2 + PAD;
    }

    /** Draws the open book: ribbon, cover, both pages and the spine between them. */
    public static void spread(class_332 ctx, int w, int h) {
        // The ribbon goes first so the cover and pages are drawn over it and only its tail below
        // the book shows.
        ribbon(ctx, w, h);
        cover(ctx, w, h);

        int top = MARGIN;
        int bottom = h - MARGIN;
        int mid = w / 2;
        int leftA = MARGIN;
        int leftB = mid - SPINE_WIDTH / 2;
        int rightA = mid + SPINE_WIDTH / 2;
        int rightB = w - MARGIN;

        page(ctx, leftA, top, leftB, bottom, false);
        page(ctx, rightA, top, rightB, bottom, true);

        spine(ctx, leftB, rightA, top, bottom);
    }

    private static void cover(class_332 ctx, int w, int h) {
        // dark outline, the leather, a highlight on the top and left, shadow on the bottom and right
        ctx.method_25294(1, 0, w - 1, h, COVER_EDGE);
        // Two fills, each offset by one pixel, both leave out the four corner pixels, so the
        // outline has cut corners.
        ctx.method_25294(0, 1, w, h - 1, COVER_EDGE);
        ctx.method_25294(2, 1, w - 2, h - 1, COVER);
        ctx.method_25294(1, 2, w - 1, h - 2, COVER);
        ctx.method_25294(2, 1, w - 2, 2, COVER_LIGHT);
        ctx.method_25294(1, 2, 2, h - 2, COVER_LIGHT);
        ctx.method_25294(2, h - 2, w - 2, h - 1, COVER_EDGE);
        ctx.method_25294(w - 2, 2, w - 1, h - 2, COVER_EDGE);

        // the corner bosses
        boss(ctx, 2, 2);
        // Each boss is 7 px square, so w - 9 and h - 9 leave the same 2 px to the far edge as the
        // near ones have.
        boss(ctx, w - 9, 2);
        boss(ctx, 2, h - 9);
        boss(ctx, w - 9, h - 9);
    }

    private static void boss(class_332 ctx, int x, int y) {
        ctx.method_25294(x, y, x + 7, y + 7, COVER_EDGE);
        ctx.method_25294(x + 1, y + 1, x + 6, y + 6, BRASS);
        ctx.method_25294(x + 2, y + 2, x + 5, y + 5, COVER_EDGE);
    }

    private static void page(class_332 ctx, int a, int top, int b, int bottom, boolean gutterOnLeft) {
        ctx.method_25294(a, top, b, bottom, PAGE);
        // the outer edge of the leaf, away from the spine
        int gutter = gutterOnLeft ? b : a;
        int shade = gutterOnLeft ? -1 : 1;
        // On the right page (gutterOnLeft) the GUTTER line is at b - 1 and the PAGE_EDGE line at b
        // - 2. On the left page they are at a and a + 2.
        ctx.method_25294(gutter + (gutterOnLeft ? -1 : 0), top, gutter + (gutterOnLeft ? 0 : 1), bottom, GUTTER);
        ctx.method_25294(gutter + shade * 2, top, gutter + shade * 2 + 1, bottom, PAGE_EDGE);
        // the head and the foot of the page
        ctx.method_25294(a, top, b, top + 1, PAGE_EDGE);
        ctx.method_25294(a, bottom - 1, b, bottom, PAGE_EDGE);
        // the shadow a leaf throws across the page next to the spine
        int side = gutterOnLeft ? a : b;
        // Nine 1 px columns run outwards from the spine side, black with alpha (9 - i) * 7, from
        // 63 next to the spine down to 7, so the shade fades away from it.
        for (int i = 0; i < 9; i++) {
            int alpha = (9 - i) * 7;
            int x = gutterOnLeft ? side + i : side - 1 - i;
            ctx.method_25294(x, top, x + 1, bottom, alpha << 24);
        }
    }

    private static void spine(class_332 ctx, int a, int b, int top, int bottom) {
        ctx.method_25294(a, top, b, bottom, COVER_EDGE);
        // brads, a row of them, down the join
        int x = (a + b) / 2;
        int len = bottom - top;
        for (int i = 1; i <= 4; i++) {
            // Multiplying before dividing spaces the four brads at fifths of the height. With len
            // 200 they sit 40, 80, 120 and 160 below top.
            int y = top + len * i / 5;
            ctx.method_25294(x - 2, y, x + 2, y + 1, BRASS);
        }
    }

    private static void ribbon(class_332 ctx, int w, int h) {
        int mid = w / 2;
        int top = 2;
        // The ribbon hangs 15 px below the book, and its top sits under the cover.
        int bottom = h + 15;
        ctx.method_25294(mid - 3, top, mid + 3, bottom, COVER_EDGE);
        ctx.method_25294(mid - 2, top, mid + 2, bottom - 1, RIBBON);
        ctx.method_25294(mid - 2, top, mid - 1, bottom - 1, RIBBON_LIGHT);
        // the swallowtail of it
        ctx.method_25294(mid - 2, bottom - 4, mid + 2, bottom - 1, COVER_EDGE);
        ctx.method_25294(mid - 2, bottom - 4, mid - 1, bottom - 2, RIBBON);
        ctx.method_25294(mid + 1, bottom - 4, mid + 2, bottom - 2, RIBBON);
    }

    /** A heading with a rule and a small diamond under it; returns the y below it. */
    public static int heading(class_332 ctx, class_327 font, class_2561 text, int x, int y, int width) {
        ctx.method_51439(font, text, x, y, RUBRIC, false);
        // The rule is 11 px under the text top and is broken 4 px each side of the middle for the
        // diamond. The next content starts 18 px below y.
        int ruleY = y + 11;
        int mid = x + width / 2;
        ctx.method_25294(x, ruleY, mid - 4, ruleY + 1, RULE);
        ctx.method_25294(mid + 4, ruleY, x + width, ruleY + 1, RULE);
        ctx.method_25294(mid - 1, ruleY - 1, mid + 1, ruleY + 2, RUBRIC);
        ctx.method_25294(mid - 2, ruleY, mid + 2, ruleY + 1, RUBRIC);
        return y + 18;
    }

    public static void rule(class_332 ctx, int x, int y, int width) {
        ctx.method_25294(x, y, x + width, y + 1, RULE);
    }

    public static void text(class_332 ctx, class_327 font, String s, int x, int y, int color) {
        ctx.method_51439(font, class_2561.method_43470(s), x, y, color, false);
    }

    public static void text(class_332 ctx, class_327 font, class_2561 c, int x, int y, int color) {
        ctx.method_51439(font, c, x, y, color, false);
    }

    /** Text set against a margin, ending at {@code right}. */
    public static void textRight(class_332 ctx, class_327 font, class_2561 c, int right, int y, int color) {
        ctx.method_51439(font, c, right - font.method_27525(c), y, color, false);
    }

    /** Folio in the outside corner of a page. */
    public static void folio(class_332 ctx, class_327 font, String s, int a, int y, int width, boolean rightPage) {
        // Folios sit in the outer corner: flush right on the right page, and flush left at a
        // otherwise.
        int x = rightPage ? a + width - font.method_1727(s) : a;
        ctx.method_51439(font, class_2561.method_43470(s), x, y, INK_DIM, false);
    }

    /** A letter on a small brass plate. */
    public static void badge(class_332 ctx, class_327 font, String letter, int x, int y) {
        ctx.method_25294(x + 7, y + 7, x + 17, y + 17, COVER_EDGE);
        ctx.method_25294(x + 8, y + 8, x + 16, y + 16, BRASS);
        ctx.method_51439(font, class_2561.method_43470(letter), x + 10, y + 9, COVER_EDGE, false);
    }

    /** A free-floating note page, for the book in the corner. */
    public static void note(class_332 ctx, class_327 font, List<class_2561> lines, int mx, int my, int screenWidth) {
        // An empty list draws nothing.
        if (lines.isEmpty()) {
            return;
        }
        int width = 0;
        for (class_2561 line : lines) {
            width = Math.max(width, font.method_27525(line));
        }
        int pad = 5;
        int boxW = width + pad * 2;
        int boxH = lines.size() * 10 + pad + 1;
        // The note is kept 4 px inside the right screen edge. It sits above the cursor unless it
        // would start above y = 2, in which case it goes 12 px below. For two lines, boxH = 2 * 10
        // + 5 + 1 = 26.
        int x = Math.min(mx + 8, screenWidth - boxW - 4);
        int y = my - boxH - 4;
        if (y < 2) {
            y = my + 12;
        }
        ctx.method_25294(x - 1, y - 1, x + boxW + 1, y + boxH + 1, COVER_EDGE);
        ctx.method_25294(x, y, x + boxW, y + boxH, PAGE);
        ctx.method_25294(x, y, x + boxW, y + 1, PAGE_EDGE);
        for (int i = 0; i < lines.size(); i++) {
            // The first line is drawn in INK and the rest in INK_DIM, 10 px apart.
            ctx.method_51439(font, lines.get(i), x + pad, y + pad - 1 + i * 10,
                    i == 0 ? INK : INK_DIM, false);
        }
    }

    /** Crops a string to a pixel width, for labels that must stay on their page. */
    public static String trim(class_327 font, String s, int maxWidth) {
        // Text that fits comes back unchanged. Otherwise characters are kept while they still fit
        // with "...", and "..." is always appended, even when no character fits.
        if (font.method_1727(s) <= maxWidth) {
            return s;
        }
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (font.method_1727(out.toString() + c + "...") > maxWidth) {
                break;
            }
            out.append(c);
        }
        return out + "...";
    }
}

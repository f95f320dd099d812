/*
 * Holds shared fonts and text metrics plus the about page's text, and draws that page: a heading
 * in an orange tone at (220, 170), then each entry of aboutLines in white. The static fields are
 * set once at class load in the order they are declared, so any metric derived from smallFont has
 * to stay below it.
 */
package com.alvaza.city.smash.Star6731;

import android.graphics.Typeface;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen {
    public static final Font smallFont = Font.getFont(0, 1, 22);
    public static final Font mediumFont = Font.getFont(0, 1, 31);
    public static final Font largeFont = Font.getFont(0, 1, 40);
    public static final int fontHeight = smallFont.getHeight() - 1;
    public static final int charWidth = smallFont.stringWidth("\u5bbd");
    private static final int fontAscent = smallFont.getBaselinePosition();
    /**
     * Subtracts half of fontHeight from the baseline offset, giving the shift that centers one
     * line of smallFont text on a point.
     */
    public static final int textY = fontAscent - (fontHeight >> 1);
    public static final String[] aboutLines = {
            "\u6e38\u620f\u540d\u79f0\uff1a\u86cb\u86cb\u5802",
            "\u6e38\u620f\u7c7b\u578b\uff1a\u4f11\u95f2\u7c7b",
            "\u6e38\u620f\u7248\u672c\uff1a1.0",
            "\u5ba2\u670d\u90ae\u7bb1\uff1asupport@mail.example",
            "\u5ba2\u670d\u7535\u8bdd\uff1a000-00000000",
            "\u793a\u4f8b\u5de5\u4f5c\u5ba4"
    };
    public static final Font headingFont = new Font(Typeface.DEFAULT_BOLD, 24);
    public static final Font titleFont = new Font(Typeface.DEFAULT_BOLD, 50);

    public static final void drawAboutScreen(Graphics gfx) {
        gfx.setFont(titleFont);
        gfx.setColor(0xE0A022);
        gfx.drawString("\u5173\u4e8e", 220, 170, 0);
        gfx.setFont(headingFont);
        gfx.setColor(0xFFffff);
        for (int i = 0; i < aboutLines.length; i++) {
            // Entry i is drawn at y = 300 + 30 * i, so the six entries run from y 300 to 450 at x
            // 120; in MIDP an anchor of 0 is taken as top-left.
            gfx.drawString(aboutLines[i], 120, i * 30 + 300, 0);
        }
    }
}

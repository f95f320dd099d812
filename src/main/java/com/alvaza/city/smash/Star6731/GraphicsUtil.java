/*
 * Static helpers for game drawing code: loading images under a "bin/" prefix, filling rectangles,
 * drawing whole images, random rolls and point-in-area tests. rollPercent draws from the shared
 * Random through nextRandom. containsPoint delegates to rectContains.
 */
package com.alvaza.city.smash.Star6731;

import android.text.format.Time;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
    public static final String[] elementNames = {"(金)", "(木)", "(水)", "(火)", "(土)"};
    private static final byte[][] elementRelations = {new byte[]{1, 3, 2, 4}, new byte[]{4, 0, 3, 2}, new byte[]{3, 4, 1, 0}, new byte[]{0, 2, 4, 1}, new byte[]{2, 1, 0, 3}};
    public static final Random random = new Random();
    private static Time time = null;
    private static int tick = 0;
    private static String label = "";
    private static final short[] sineTable = {0, 100, 201, 302, 403, 505, 607, 710, 814, 919, 1025, 1133, 1242, 1353, 1465, 1580, 1696, 1815, 1937, 2061, 2189, 2320, 2455, 2593, 2736, 2884, 3037, 3196, 3361, 3533, 3712, 3899, 4095};
    private static final short[] arcSineTable = {0, 100, 200, 301, 401, 501, 601, 700, 799, 897, 995, 1092, 1189, 1284, 1379, 1474, 1567, 1659, 1751, 1841, 1930, 2018, 2105, 2191, 2275, 2358, 2439, 2519, 2598, 2675, 2750, 2824, 2896, 2966, 3034, 3101, 3166, 3229, 3289, 3348, 3405, 3460, 3513, 3563, 3612, 3658, 3702, 3744, 3784, 3821, 3856, 3889, 3919, 3947, 3973, 3996, 4017, 4035, 4051, 4065, 4076, 4084, 4091, 4094, 4096};
    private static final short[] arcCosineTable = {4096, 4094, 4091, 4084, 4076, 4065, 4051, 4035, 4017, 3996, 3973, 3947, 3919, 3889, 3856, 3821, 3784, 3744, 3702, 3658, 3612, 3563, 3513, 3460, 3405, 3348, 3289, 3229, 3166, 3101, 3034, 2966, 2896, 2824, 2750, 2675, 2598, 2519, 2439, 2358, 2275, 2191, 2105, 2018, 1930, 1841, 1751, 1659, 1567, 1474, 1379, 1284, 1189, 1092, 995, 897, 799, 700, 601, 501, 401, 301, 200, 100, 0};
    public static final int[] cycleOrder = {0, 6, 3, 5, 2, 1, 7, 4};

    public static final Image loadImage(String path) {
        Image image = null;
        // A ".jpg" path is used unchanged and a failure is printed. Any other path gets ".png"
        // appended and a failure is swallowed. Either branch returns null when loading fails.
        if (path.endsWith(".jpg")) {
            try {
                image = Image.createImage("bin/" + path);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            try {
                image = Image.createImage("bin/" + path + ".png");
            } catch (Exception exception2) {
            }
        }
        return image;
    }

    public static final void drawRectWithState(Graphics graphics, int x, int y, int width, int height, int color) {
        // The previous colour is restored after filling, so the caller's later drawing keeps its
        // own colour.
        int oldColor = graphics.getColor();
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(oldColor);
    }

    public static final void drawImage(Graphics graphics, Image image, int x, int y, int anchor, float scale) {
        drawImageScaled(graphics, image, x, y, anchor, scale, 0.0f);
    }

    public static final void drawImageScaled(Graphics graphics, Image img, int x, int y, int anchor, float scaleX, float scaleY) {
        // The source region is the full image from (0,0) with no transform, so only position,
        // anchor and the two scale values vary.
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor, scaleX, scaleY);
    }

    public static final boolean rollPercent(int chance) {
        boolean result = false;
        // A chance of 0 or below always fails, and 100 or above always succeeds without drawing.
        // For 30, draws 0 to 29 out of 0 to 99 succeed, which is 30 in 100.
        if (chance > 0) {
            if (chance < 100) {
                result = nextRandom(100) < chance;
            } else {
                result = true;
            }
        }
        return result;
    }

    public static final boolean isWithinBounds(int x, int y, int left, int top, int right, int bottom) {
        // Either corner order is accepted and both edges are inclusive. With left 10 and right 2,
        // any x from 2 to 10 passes.
        if (left <= right ? x < left || x > right : x > left || x < right) {
            return false;
        }
        return top <= bottom ? y >= top && y <= bottom : y <= top && y >= bottom;
    }

    public static final boolean containsPoint(int px, int py, short[] rect) {
        return rectContains(px, py, rect);
    }

    public static final int nextRandom(int bound) {
        // A zero bound returns 0 instead of reaching Random.nextInt, which rejects it. A negative
        // bound still throws.
        return bound == 0 ? 0 : random.nextInt(bound);
    }

    public static final Image loadJpgImage(String path) {
        Image image = null;
        try {
            // ".jpg" is always appended here, unlike in loadImage, so the path must have no
            // extension. Returns null on failure.
            image = Image.createImage("bin/" + path + ".jpg");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return image;
    }

    // Overflow-safe test whether the point lies inside rect {x, y, width, height}
    public static final boolean rectContains(int px, int py, short[] rect) {
        int x = rect[0];
        int y = rect[1];
        int w = rect[2];
        int h = rect[3];
        // A negative width or height never contains anything, and the left and top edges are
        // inclusive.
        if ((w | h) < 0 || px < x || py < y) {
            return false;
        }
        // x2 can wrap past the int range, so the return compares x2 against x as well as against
        // px.
        int x2 = x + w;
        int y2 = y + h;
        // Right and bottom edges are exclusive. For {10,20,5,5}, (14,24) is inside but (15,24) is
        // not. A zero width gives x2 == x and always fails.
        return (x2 < x || x2 > px) && (y2 < y || y2 > py);
    }
}

/*
 * Implements J2ME drawing calls on an Android Canvas, with one Paint for shapes and text and a
 * filtering Paint for bitmaps. The left and top helpers turn each anchored position into a
 * top-left corner before drawing. The constructor saves the canvas once, and setClip returns to
 * that level, so clips set through setClip never stack.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Graphics over an android Canvas. Anchors are J2ME's: HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8,
 * TOP 16, BOTTOM 32; 0 is top-left.
 */
public class Graphics {
    private static final int HCENTER = 1;
    private static final int VCENTER = 2;
    private static final int RIGHT = 8;
    private static final int BOTTOM = 32;

    private final Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * The canvas save level at construction; setClip restores to it before clipping again.
     */
    private final int baseSave;
    /**
     * Stores the value as given, before any alpha is added, so getColor returns exactly what
     * setColor received.
     */
    private int color;

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
        baseSave = canvas.save();
        // Drawing starts in opaque black.
        setColor(0);
    }

    /** 0xRRGGBB is opaque; a non-zero top byte is the alpha. */
    public void setColor(int color) {
        this.color = color;
        // A zero top byte means opaque: 0xFF0000 paints as 0xFFFF0000, while 0x80FF0000 keeps its
        // alpha. A fully transparent colour therefore cannot be set.
        paint.setColor((color >>> 24) == 0 ? 0xFF000000 | color : color);
    }

    public int getColor() {
        return color;
    }

    public void setFont(Font font) {
        // Only the typeface and size carry over; the Font's own Paint is not used.
        paint.setTypeface(font.typeface);
        paint.setTextSize(font.size);
    }

    public void drawString(String text, int x, int y, int anchor) {
        float width = paint.measureText(text);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // The anchor gives the text box's top-left corner, and the baseline is then top minus
        // ascent. For example, x 100 with width 40 and HCENTER gives left 80, and y 50 with TOP
        // and ascent -12 gives baseline 62.
        float left = left(x, width, anchor);
        float top = top(y, metrics.descent - metrics.ascent, anchor);
        canvas.drawText(text, left, top - metrics.ascent, paint);
    }

    public void fillRect(int x, int y, int width, int height) {
        // Width and height are converted to right and bottom edges.
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /** Replaces any earlier clip. */
    public void setClip(int x, int y, int width, int height) {
        // Restoring first drops earlier clips, so each call replaces the clip rather than
        // intersecting with it.
        canvas.restoreToCount(baseSave);
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }

    /** Cuts a circle of that radius out of the clip. */
    public void clipOutCircle(int x, int y, float radius) {
        Path circle = new Path();
        circle.addCircle(x, y, radius, Path.Direction.CW);
        // The circle stays cut out until the next setClip or the end of the frame.
        canvas.clipOutPath(circle);
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        canvas.drawBitmap(image.bitmap, left(x, image.getWidth(), anchor), top(y, image.getHeight(), anchor), imagePaint);
    }

    /** Draws the image scaled into that rectangle. */
    public void drawImageInRect(Image image, int x, int y, int width, int height) {
        // A null source rectangle means the whole bitmap, stretched to fit the target.
        canvas.drawBitmap(image.bitmap, null, new Rect(x, y, x + width, y + height), imagePaint);
    }

    /**
     * Mirrored for transform 2, scaled by scale and turned by rotate degrees about
     * (x, y).
     */
    public void drawRegion(Image image, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor,
            float scale, float rotate) {
        // The target box is the scaled region anchored at (x, y), so scale 2 on a 10x10 region
        // gives a 20x20 box before rotation.
        float width = sw * scale;
        float height = sh * scale;
        float left = left(x, width, anchor);
        float top = top(y, height, anchor);
        RectF target = new RectF(left, top, left + width, top + height);
        int count = canvas.save();
        // Rotation pivots on the anchor point, not the box centre; the mirror for transform 2 is
        // taken about the box centre, inside the rotation. Any other transform value draws
        // unmirrored.
        canvas.rotate(rotate, x, y);
        if (transform == 2) {
            canvas.scale(-1, 1, target.centerX(), target.centerY());
        }
        canvas.drawBitmap(image.bitmap, new Rect(sx, sy, sx + sw, sy + sh), target, imagePaint);
        // Undoes the rotation and mirror so later calls are unaffected.
        canvas.restoreToCount(count);
    }

    private static float left(int x, float width, int anchor) {
        // HCENTER wins over RIGHT when both bits are set; LEFT or no horizontal bit leaves x as it
        // is.
        if ((anchor & HCENTER) != 0) {
            return x - width / 2;
        }
        return (anchor & RIGHT) != 0 ? x - width : x;
    }

    private static float top(int y, float height, int anchor) {
        // The same rule applies vertically: VCENTER wins over BOTTOM, and TOP or no bit keeps y.
        if ((anchor & VCENTER) != 0) {
            return y - height / 2;
        }
        return (anchor & BOTTOM) != 0 ? y - height : y;
    }
}

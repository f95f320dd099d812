/*
 * Wraps a typeface and a pixel size with its own Paint, so text can be measured without a
 * Graphics.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Font: a typeface at a size in pixels.
 */
public class Font {
    final Typeface typeface;
    final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Font(Typeface typeface, int size) {
        this.typeface = typeface;
        this.size = size;
        paint.setTypeface(typeface);
        paint.setTextSize(size);
    }

    /** Style 1 is bold. */
    public static Font getFont(int face, int style, int size) {
        // The face is ignored and only bit 1 of style is read: style 1 or 3 gives bold, and 0 or 2
        // gives normal.
        return new Font(Typeface.create(Typeface.DEFAULT, (style & 1) != 0 ? Typeface.BOLD : Typeface.NORMAL), size);
    }

    public int stringWidth(String text) {
        // Rounds up, so a measured width of 40.2 pixels gives 41.
        return (int) Math.ceil(paint.measureText(text));
    }

    public int getHeight() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Ascent is negative, so this difference is the full line height.
        return metrics.descent - metrics.ascent;
    }

    public int getBaselinePosition() {
        // Distance from the top of the line down to the baseline.
        return -paint.getFontMetricsInt().ascent;
    }
}

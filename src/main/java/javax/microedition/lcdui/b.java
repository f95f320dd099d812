package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Font: a typeface at a size in pixels.
 */
public class b {
    final Typeface typeface;
    final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public b(Typeface typeface, int size) {
        this.typeface = typeface;
        this.size = size;
        paint.setTypeface(typeface);
        paint.setTextSize(size);
    }

    /** getFont(face, style, size): style 1 is bold. */
    public static b a(int face, int style, int size) {
        return new b(Typeface.create(Typeface.DEFAULT, (style & 1) != 0 ? Typeface.BOLD : Typeface.NORMAL), size);
    }

    /** stringWidth */
    public int a(String text) {
        return (int) Math.ceil(paint.measureText(text));
    }

    /** getHeight */
    public int c() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        return metrics.descent - metrics.ascent;
    }

    /** getBaselinePosition */
    public int d() {
        return -paint.getFontMetricsInt().ascent;
    }
}

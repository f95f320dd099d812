package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

/**
 * Image over a Bitmap, drawn at its own pixel size.
 */
public class d {
    final Bitmap bitmap;

    private d(Bitmap bitmap) {
        bitmap.setDensity(Bitmap.DENSITY_NONE);
        this.bitmap = bitmap;
    }

    /** createImage(width, height): a mutable image. */
    public static d a(int width, int height) {
        return new d(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    /** createImage(path): an image from the app's assets. */
    public static d b(String path) throws IOException {
        InputStream in = MIDlet.d.getAssets().open(path);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            return new d(bitmap);
        } finally {
            in.close();
        }
    }

    /** createImage(image, x, y, width, height, transform): a copy of that region as it is. */
    public static d a(d image, int x, int y, int width, int height, int transform) {
        return new d(Bitmap.createBitmap(image.bitmap, x, y, width, height));
    }

    /** getGraphics */
    public c a() {
        return new c(new android.graphics.Canvas(bitmap));
    }

    /** getWidth */
    public int b() {
        return bitmap.getWidth();
    }

    /** getHeight */
    public int c() {
        return bitmap.getHeight();
    }
}

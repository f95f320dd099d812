/*
 * Wraps an Android Bitmap as a J2ME Image, built blank, from an asset file, or as a copy of part
 * of another image. getGraphics draws into the bitmap through the Graphics adapter.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

/**
 * Image over a Bitmap, drawn at its own pixel size.
 */
public class Image {
    final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        // DENSITY_NONE stops Android from rescaling the bitmap for screen density, so it draws at
        // its own pixel size.
        bitmap.setDensity(Bitmap.DENSITY_NONE);
        this.bitmap = bitmap;
    }

    /** A mutable image. */
    public static Image createImage(int width, int height) {
        // ARGB_8888, so the new bitmap starts fully transparent.
        return new Image(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    /** An image from the app's assets. */
    public static Image createImage(String path) throws IOException {
        InputStream in = MIDlet.context.getAssets().open(path);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode, and that is turned into an
            // IOException naming the path.
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            return new Image(bitmap);
        } finally {
            // The stream is closed whether decoding succeeds or throws.
            in.close();
        }
    }

    /** A copy of that region as it is. */
    public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
        // Transform is ignored, and the region must lie inside the source or createBitmap throws.
        return new Image(Bitmap.createBitmap(image.bitmap, x, y, width, height));
    }

    public Graphics getGraphics() {
        // Each call builds a new Graphics. android.graphics.Canvas accepts only a mutable bitmap,
        // such as one made by createImage(width, height).
        return new Graphics(new android.graphics.Canvas(bitmap));
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}

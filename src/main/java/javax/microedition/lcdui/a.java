package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

/**
 * Display: shows a Canvas as the MIDlet's content.
 */
public class a {
    private final MIDlet midlet;

    private a(MIDlet midlet) {
        this.midlet = midlet;
    }

    public static a a(MIDlet midlet) {
        return new a(midlet);
    }

    public void a(Canvas canvas) {
        midlet.current = canvas;
        if (canvas.getParent() == null) {
            midlet.setContentView(canvas);
        }
        canvas.requestFocus();
    }
}

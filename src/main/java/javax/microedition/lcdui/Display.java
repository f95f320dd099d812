/*
 * Shows a Canvas as the activity content and records it as the MIDlet's current canvas, which then
 * receives the hide and show notices.
 */
package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

/**
 * Display: shows a Canvas as the MIDlet's content.
 */
public class Display {
    private final MIDlet midlet;

    private Display(MIDlet midlet) {
        this.midlet = midlet;
    }

    public static Display getDisplay(MIDlet midlet) {
        // Builds a new Display on each call; it holds only the MIDlet.
        return new Display(midlet);
    }

    public void setCurrent(Canvas canvas) {
        midlet.current = canvas;
        // A canvas that is already attached is only refocused; a detached one replaces the whole
        // content view.
        if (canvas.getParent() == null) {
            midlet.setContentView(canvas);
        }
        canvas.requestFocus();
    }
}

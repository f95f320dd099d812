/*
 * Adapts the J2ME Canvas model to an Android View. onDraw wraps each Android canvas in a new
 * Graphics and calls paint. onTouchEvent maps down, move and up to the pointer callbacks, and
 * onSizeChanged stores the size in statics shared by all instances. MIDlet.context must be
 * registered before any instance is built.
 */
package javax.microedition.lcdui;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import javax.microedition.midlet.MIDlet;

/**
 * A J2ME Canvas as an Android View: paints through a Graphics over the view's canvas and hands
 * touches on as pointer pressed, dragged and released.
 */
public abstract class Canvas extends View {
    /** Width and height of the canvas in pixels. */
    protected static int canvasWidth, canvasHeight;

    public Canvas() {
        // Built on the registered MIDlet; before register runs, context is null.
        super(MIDlet.context);
        setFocusable(true);
    }

    public void setFullScreenMode(boolean fullScreen) {
        // Passing false does nothing; it never clears a flag that was set earlier.
        if (fullScreen) {
            MIDlet.context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Safe from any thread. */
    public final void repaint() {
        // postInvalidate only queues a redraw, so paint runs later on the UI thread.
        postInvalidate();
    }

    protected abstract void paint(Graphics g);

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    public void hideNotify() {
    }

    public void showNotify() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These fields are static, so every Canvas sees the last size reported; they stay zero
        // until the first layout.
        canvasWidth = w;
        canvasHeight = h;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        // Restoring to the count taken before paint undoes the save made by the Graphics
        // constructor and any clip left behind, so the next frame starts unclipped.
        int count = canvas.getSaveCount();
        paint(new Graphics(canvas));
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // getAction is compared without masking, so secondary-pointer and cancel events call
        // nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointerPressed(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                pointerDragged(x, y);
                break;
            case MotionEvent.ACTION_UP:
                pointerReleased(x, y);
                break;
        }
        // Returning true keeps this view the target for the rest of the gesture.
        return true;
    }
}

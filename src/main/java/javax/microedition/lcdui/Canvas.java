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
    protected static int n, o;

    public Canvas() {
        super(MIDlet.d);
        setFocusable(true);
    }

    public void setFullScreenMode(boolean fullScreen) {
        if (fullScreen) {
            MIDlet.d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** repaint, from any thread */
    public final void q() {
        postInvalidate();
    }

    /** paint */
    protected abstract void a(c g);

    /** pointerPressed */
    protected void a(int x, int y) {
    }

    /** pointerReleased */
    protected void b(int x, int y) {
    }

    /** pointerDragged */
    protected void c(int x, int y) {
    }

    /** hideNotify */
    public void b() {
    }

    /** showNotify */
    public void c() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        n = w;
        o = h;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        int count = canvas.getSaveCount();
        a(new c(canvas));
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                a(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                c(x, y);
                break;
            case MotionEvent.ACTION_UP:
                b(x, y);
                break;
        }
        return true;
    }
}

package javax.microedition.midlet;

import android.app.Activity;
import android.os.Process;

import javax.microedition.lcdui.Canvas;

/**
 * A J2ME MIDlet as an Activity: startApp runs each time the activity comes to the front, the
 * current Canvas is told when it is hidden and shown, and destroyApp runs once, whichever way the
 * activity is finished. As in J2ME, where a destroyed MIDlet ends its VM, the destroyed activity
 * ends the process, so every new start begins afresh.
 */
public abstract class MIDlet extends Activity {
    /** The running MIDlet, the Context of the layer. */
    public static MIDlet context;
    /** The package name under which raw resources are looked up. */
    public static String packageName;

    public Canvas current;
    private boolean destroyed;

    /**
     * Must run before any Canvas, Image or Player is made, since they read these statics.
     */
    public static void register(MIDlet midlet, String packageName) {
        context = midlet;
        MIDlet.packageName = packageName;
    }

    protected abstract void startApp();

    /** The app's destroyApp, run once by destroyApp. */
    protected abstract void onDestroyApp(boolean unconditional);

    /** Finishes the activity, from any thread. */
    public void notifyDestroyed() {
        // finish is posted to the UI thread, and onDestroy then runs destroyApp(true).
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    public void destroyApp(boolean unconditional) {
        // The flag lets the app call destroyApp itself without onDestroy running onDestroyApp a
        // second time.
        if (!destroyed) {
            destroyed = true;
            onDestroyApp(unconditional);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startApp runs before showNotify on every resume, not only the first.
        startApp();
        if (current != null) {
            current.showNotify();
        }
    }

    @Override
    protected void onPause() {
        // The canvas hears hideNotify before the activity pauses.
        if (current != null) {
            current.hideNotify();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyApp(true);
        super.onDestroy();
        // The kill comes after super.onDestroy, so the activity finishes tearing down first.
        // Static state is then lost with the process.
        Process.killProcess(Process.myPid());
    }
}

package javax.microedition.a;

import android.media.MediaPlayer;

/**
 * Player over a MediaPlayer.
 */
public class b {
    public MediaPlayer a;

    /** start */
    public void a() {
        if (a != null) {
            a.start();
        }
    }

    /** setLoopCount: -1 loops for ever. */
    public void a(int count) {
        if (a != null) {
            a.setLooping(count == -1);
        }
    }

    /** stop: a later start carries on from here. */
    public void c() {
        if (a != null && a.isPlaying()) {
            a.pause();
        }
    }

    /** close */
    public void b() {
        if (a != null) {
            a.release();
            a = null;
        }
    }
}

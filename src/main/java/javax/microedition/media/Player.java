/*
 * Maps J2ME Player calls onto a MediaPlayer that the caller assigns to the public field; every
 * call does nothing while that field is null.
 */
package javax.microedition.media;

import android.media.MediaPlayer;

/**
 * Player over a MediaPlayer.
 */
public class Player {
    public MediaPlayer mediaPlayer;

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /** -1 loops for ever. */
    public void setLoopCount(int count) {
        if (mediaPlayer != null) {
            // Only -1 turns looping on; any other count plays once.
            mediaPlayer.setLooping(count == -1);
        }
    }

    /** A later start carries on from here. */
    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Pauses rather than stops, and only while playing.
            mediaPlayer.pause();
        }
    }

    public void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field after release turns later calls into no-ops.
            mediaPlayer = null;
        }
    }
}

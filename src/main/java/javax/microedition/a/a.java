package javax.microedition.a;

import android.content.Context;
import android.media.MediaPlayer;

import javax.microedition.midlet.MIDlet;

public class a {

    // Loads a raw resource by file name, ignoring its extension.
    public static b a(Context context, String resName) {
        // Returns null when the player cannot be created for these two exceptions; other failures
        // still propagate.
        b soundPlayer = new b();
        int index = resName.lastIndexOf(".");
        // Index 0 is skipped so a name that starts with a dot keeps its whole text.
        if (index > 0) {
            resName = resName.substring(0, index);
        }
        try {
            soundPlayer.a = MediaPlayer.create(context, MIDlet.d.getResources().getIdentifier(resName, "raw", MIDlet.c));
            return soundPlayer;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Creates a Player backed by an Android MediaPlayer for a sound stored as a raw resource, looked
 * up by name through MIDlet's static context and package name.
 */
package javax.microedition.media;

import android.content.Context;
import android.media.MediaPlayer;

import javax.microedition.midlet.MIDlet;

public class Manager {

    // Loads a raw resource by file name, ignoring its extension.
    public static Player createPlayer(Context context, String resName) {
        Player soundPlayer = new Player();
        // Drops the extension, so "shot.wav" loads the raw resource "shot"; the index > 0 test
        // keeps whole a name whose only dot is its first character.
        int index = resName.lastIndexOf(".");
        if (index > 0) {
            resName = resName.substring(0, index);
        }
        try {
            soundPlayer.mediaPlayer = MediaPlayer.create(context, MIDlet.context.getResources().getIdentifier(resName, "raw", MIDlet.packageName));
            return soundPlayer;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Reached only when one of the two caught exceptions occurs.
        return null;
    }
}

/*
 * Plays background music through MIDP Player objects and short sound effects through one Android
 * SoundPool, with a global on/off switch for each. For music, loadPlayer builds a player and
 * playMusic records it in currentPlayer, so that stopMusic and releasePlayer can reach it later.
 * Effects are addressed by their index in seFileNames. loadSounds must run first, because it
 * creates the pool and both maps and resolves each name to an id through SoundResources. The
 * effect methods then map that index either to a loaded sample or to the stream last started for
 * it.
 */
package com.alvaza.city.smash.Star6731;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundManager {

    /**
     * Checked only by playMusic; stopMusic and releasePlayer act whatever its value.
     */
    public static boolean musicEnabled = true;
    public static boolean effectsEnabled = true;

    /**
     * Set by playMusic even when music is off or the player is null, and cleared by releasePlayer
     * whichever player it closes.
     */
    public static Player currentPlayer;

    public static final String bgmFileNames[] = {"bgm001.ogg", "bgm002.ogg",
            "bgm003.ogg"};

    /**
     * The order defines the effect index used by every effect method: entry i is index i, so se001
     * is 0 and black is 65. Each base name must match a field of SoundResources.
     */
    public static final String seFileNames[] = {"se001.ogg", "se002.ogg",
            "se003.ogg", "se004.ogg", "se005.ogg", "se006.ogg", "se007.ogg",
            "se008.ogg", "se009.ogg", "se010.ogg", "se011.ogg", "se012.ogg",
            "se013.ogg", "se014.ogg", "se015.ogg", "se016.ogg", "se017.ogg",
            "se018.ogg", "se019.ogg", "se020.ogg", "se021.ogg", "se022.ogg",
            "se023.ogg", "se024.ogg", "se025.ogg", "se051.ogg", "se052.ogg",
            "se053.ogg", "se054.ogg", "se055.ogg", "se056.ogg", "se057.ogg",
            "se058.ogg", "se059.ogg", "se060.ogg", "se061.ogg", "se062.ogg",
            "se063.ogg", "se064.ogg", "se065.ogg", "se066.ogg", "se067.ogg",
            "se068.ogg", "se069.ogg", "se070.ogg", "se071.ogg", "se072.ogg",
            "se073.ogg", "se074.ogg", "se075.ogg", "se076.ogg", "se101.ogg",
            "se102.ogg", "se103.ogg", "se104.ogg", "se105.ogg", "se106.ogg",
            "se107.ogg", "se108.ogg", "se109.ogg", "se110.ogg", "se111.ogg",
            "se112.ogg", "se113.ogg", "se114.ogg",

            "black.ogg", "blue.ogg", "cyan.ogg", "gray.ogg", "green.ogg",
            "purple.ogg", "red.ogg", "yellow.ogg",

    };

    /**
     * Returns null when the player cannot be created, after printing the stack trace; playMusic
     * tolerates that null.
     */
    public static final Player loadPlayer(String path) {
        Player player = null;
        try {
            player = Manager.createPlayer(MyMIDlet.instance, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return player;
    }

    public static final void stopMusic() {
        if (currentPlayer != null)
            currentPlayer.stop();
    }

    /**
     * Plays the sample for index flag once (loop 0) at rate 1.0 and priority 1, then stores the
     * returned stream id under the same index. That replaces the previous id, so pause, stop and
     * resume reach only the most recent playback.
     */
    public static void playEffect(int flag) {
        if (effectsEnabled) {
            Integer seId = (Integer) soundIds.get(flag);
            if (seId != null) {
                int streamId = soundPool.play(seId.intValue(), streamVolume,
                        streamVolume, 1, 0, 1.0F);
                streamIds.put(flag, streamId);
            }
        }
    }

    /**
     * A null input only prints a message. Otherwise the player is closed and currentPlayer cleared
     * even if a different player was current; if close throws, currentPlayer is left as it was.
     */
    public static final void releasePlayer(Player player) {
        if (player == null) {
            System.out.println("stopSound:player is null!");
        } else {
            try {
                player.close();
                currentPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * time goes to setLoopCount before start, so it must be a value that call accepts (in the MIDP
     * media API, -1 loops indefinitely). The player is recorded before the musicEnabled check, so
     * stopMusic can still reach it.
     */
    public static final void playMusic(Player player, int time) {
        currentPlayer = player;
        if (musicEnabled) {
            if (player == null) {
                System.out.println("playSound:player is null!");
                return;
            }
            player.setLoopCount(time);
            player.start();
        }
    }

    /**
     * Effect index to the sample id returned by SoundPool.load.
     */
    private static Map soundIds;
    /**
     * Effect index to a stream id; playEffect overwrites each entry with the stream it started.
     */
    private static Map streamIds;
    /**
     * Device volume of the music stream, read once at the end of loadSounds.
     */
    private static int streamVolume;
    private static SoundPool soundPool;

    public static void loadSounds() {
        // Each effect gets its own stream, on the music stream type whose volume is read below.
        soundPool = new SoundPool(seFileNames.length, AudioManager.STREAM_MUSIC, 100);
        soundIds = new HashMap();
        streamIds = new HashMap();
        // The try encloses the whole loop, so the first name without a matching field stops
        // loading and leaves every later index without a sample.
        try {
            for (int i = 0; i < seFileNames.length; i++) {
                String se = seFileNames[i];
                // Strips the extension: for se001.ogg the dot is at 5, leaving se001. A name with
                // no dot, or only a leading one, is used whole.
                int point = se.lastIndexOf(".");
                if (point > 0)
                    se = se.substring(0, point);
                // the resource id is looked up by the file name without its extension
                Field field = SoundResources.class
                        .getDeclaredField(se);
                // The field is static, so the argument given to getInt is ignored.
                int id = field.getInt(se);
                soundIds.put(i, soundPool.load(MyMIDlet.instance, id, 1));
                streamIds.put(i, soundPool.load(MyMIDlet.instance, id, 1));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Runs whether or not the loop failed, so streamVolume is set whenever loadSounds returns
        // normally.
        AudioManager mgr = (AudioManager) MyMIDlet.instance
                .getSystemService(Context.AUDIO_SERVICE);
        streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Gated on effectsEnabled like playEffect, so once effects are turned off, pause, stop and
     * resume leave streams already playing untouched.
     */
    public static void pauseEffect(int flag) {
        if (effectsEnabled) {
            Integer streamId = (Integer) streamIds.get(flag);
            if (streamId != null) {
                soundPool.pause(streamId.intValue());
            }
        }
    }

    public static void stopEffect(int flag) {
        if (effectsEnabled) {
            Integer streamId = (Integer) streamIds.get(flag);
            if (streamId != null) {
                soundPool.stop(streamId.intValue());
            }
        }
    }

    public static void resumeEffect(int flag) {
        if (effectsEnabled) {
            Integer streamId = (Integer) streamIds.get(flag);
            if (streamId != null) {
                soundPool.resume(streamId.intValue());
            }
        }
    }
}

package com.ixrovel.utils;

import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;

public class AudioUtils {

    /**
     * An equalizer on the player's audio session, at normal priority.
     */
    public static Equalizer createEqualizer(MediaPlayer mediaPlayer) {
        return new Equalizer(0, mediaPlayer.getAudioSessionId());
    }
}

/*
 * Mutes or unmutes the music stream through the system audio service, and does nothing for a null
 * context; setMuted leaves the static muteEnabled flag as it was.
 */
package com.velvodor.fenster.helper;

import android.content.Context;
import android.media.AudioManager;

public class AudioMuteHelper {
    public static   boolean muteEnabled = false;

    public static void setMuted(Context context, boolean  mute) {
        if (context != null) {
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            manager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
        }

    }
}

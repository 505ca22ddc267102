package com.velvodor.fenster.gestures;

import com.velvodor.fenster.player.MediaPlayerControl;

/**
 * Gives the gesture view the player that its gestures act on.
 */
public interface MediaEventsListener {

    MediaPlayerControl getMediaPlayer();
}

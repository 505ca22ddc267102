package com.velvodor.fenster.player;

/**
 * The player calls a controller makes: playback, position and duration in milliseconds.
 */
public interface MediaPlayerControl {

    void start();

    void pause();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    int getBufferPercentage();
}

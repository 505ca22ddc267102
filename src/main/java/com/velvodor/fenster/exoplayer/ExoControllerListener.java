package com.velvodor.fenster.exoplayer;

/**
 * Playback commands a player exposes to its on-screen controller.
 */
public interface ExoControllerListener {
    void pause();

    void start();

    void seekTo(int msec);

    void release();

    void setVolume(int volume);

    void setSpeed(int speedPercentage);
}

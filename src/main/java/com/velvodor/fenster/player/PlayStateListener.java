package com.velvodor.fenster.player;

/**
 * Receives the playback states of the video view, beside the controller's actions.
 */
public interface PlayStateListener extends PlayerActionListener {

    void showControls();

    void onPlaybackStarted();

    void onVideoCompleted();

    void onBuffering();

    boolean onMediaKey(int keyCode);
}

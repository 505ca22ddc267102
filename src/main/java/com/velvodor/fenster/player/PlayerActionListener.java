package com.velvodor.fenster.player;

/**
 * Receives the actions of the controller's buttons and its show/hide changes.
 */
public interface PlayerActionListener {

    void onRotateRequested();

    void shareVideo();

    void onNextRequested();

    void onPreviousRequested();

    void onFullscreenRequested();

    void onControlsVisibilityChanged(int visibility);
}

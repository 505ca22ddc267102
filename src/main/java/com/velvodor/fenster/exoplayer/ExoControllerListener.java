package com.velvodor.fenster.exoplayer;

/**
 * What the on-screen controller asks of the player screen that hosts it.
 */
public interface ExoControllerListener {
    void onNext();

    void onPrevious();

    void onResizeMode(int resizeMode);

    void toggleOrientation();

    void animateToolbar(int visibility);

    void onHostVisibilityChanged(int visibility);
}

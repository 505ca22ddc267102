package com.velvodor.fenster.controller;

import com.velvodor.fenster.player.MediaPlayerControl;
import com.velvodor.fenster.player.VideoPlayerFragment;

/**
 * An interface for media controllers, to implement your custom controller must implement this interface and add the required methods
 */
public interface MediaControl {

    /**
     * Gives the controller the player it drives.
     */
    public void setMediaPlayer(MediaPlayerControl player);

    /**
     * Show the media controller, hiding after timeout milliseconds of no use.
     *
     * @param timeout the timeout in milliseconds. Use 0 to show the controller until hide() is called.
     */
    public void showWithTimeout(int timeout);

    /**
     * Show the controller until hide is called.
     */
    public void show();

    /**
     * Hide the controller.
     */
    public void hide();

    /**
     * Set the controller enabled state.
     */
    public void setEnabled(boolean enabled);

    /**
     * Sets the visibility listener so that the client can know when we're shoing and when we're hiding
     */
    public void setVisibilityListener(VisibilityListener listener);

    /**
     * Sets the info controller's state
     */
    public void setState(int state);

    /**
     * Sets the play state listener.
     */
    public void setOnPlayStateListener(VideoPlayerFragment onPlayStateListener);

}

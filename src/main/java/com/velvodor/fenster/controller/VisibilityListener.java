package com.velvodor.fenster.controller;

/**
 * Listens to {@link com.velvodor.fenster.controller.MediaControl} visibility changes.
 */
public interface VisibilityListener {
    /**
     * Receives true when the controller becomes visible and false when hidden.
     */
    public void onVisibilityChanged(boolean visibility);
}

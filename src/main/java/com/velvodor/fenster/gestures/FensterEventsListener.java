package com.velvodor.fenster.gestures;

/**
 * Marks a listener of the gesture view's events; the controller handles the touches itself.
 */
public interface FensterEventsListener {
}

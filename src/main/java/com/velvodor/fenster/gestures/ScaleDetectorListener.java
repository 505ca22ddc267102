/*
 * Forwards a pinch from Android's ScaleGestureDetector to a ScaleGestureListener, passing on each
 * scale step and the gesture's end but not its beginning.
 */
package com.velvodor.fenster.gestures;

import android.view.ScaleGestureDetector;

import com.velvodor.fenster.player.ScaleGestureListener;

/**
 * Hands each step of a pinch to the scale listener, and its end.
 */
public class ScaleDetectorListener implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Receives every forwarded call.
     */
    private final ScaleGestureListener scaleGestureListener;

    public ScaleDetectorListener(ScaleGestureListener scaleGestureListener) {
        this.scaleGestureListener = scaleGestureListener;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scaleGestureListener.onScale(detector);
        // Returning true tells the detector the step was handled, so the next scale factor is
        // measured from this step's span and not accumulated.
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // If this returned false, the detector would ignore the rest of the gesture and onScale
        // would never be reached.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaleGestureListener.onScaleEnded(detector);
    }
}

package com.velvodor.fenster.player;

import android.view.ScaleGestureDetector;

/**
 * Notified at each step of a pinch-scale gesture and at its end.
 */
public interface ScaleGestureListener {

    void onScale(ScaleGestureDetector detector);

    void onScaleEnded(ScaleGestureDetector detector);


}

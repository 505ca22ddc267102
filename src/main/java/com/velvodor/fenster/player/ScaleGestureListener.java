package com.velvodor.fenster.player;

import android.view.ScaleGestureDetector;

/**
 * Notified when a pinch-scale gesture starts and ends.
 */
public interface ScaleGestureListener {

    void onScaleStarted(ScaleGestureDetector detector);

    void onScaleEnded(ScaleGestureDetector detector);


}

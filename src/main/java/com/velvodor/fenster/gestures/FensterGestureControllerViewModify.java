/*
 * A touch-handling view that feeds pinch gestures to a ScaleGestureDetector and reads the playing
 * media's duration through a MediaEventsListener. Each constructor caches the audio service and
 * the display's pixel width and height, and these keep their construction-time values afterwards.
 * setScaleGestureListener must run before the first touch event, because onTouchEvent calls the
 * detector it creates. setMediaEventsListener must run before getDuration.
 */
package com.velvodor.fenster.gestures;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.velvodor.fenster.player.ScaleGestureListener;

public class FensterGestureControllerViewModify extends View {
    protected AudioManager audioManager;
    protected int screenWidth;
    protected int screenHeight;

    public FensterGestureControllerViewModify(Context context) {
        super(context);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public FensterGestureControllerViewModify(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

    }

    public FensterGestureControllerViewModify(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setClickable(true);
        setFocusable(true);

    }

    private FensterEventsListener fensterEventsListener;
    private MediaEventsListener mediaEventsListener;
    private int touchMode = 0;

    private float lastTouchX = -1;
    private float lastTouchY = -1;


    private int gestureType = 0;

    public int NONE = -1;
    public int DRAG = 2;

    public void setFensterEventsListener(FensterEventsListener fensterEventsListener) {

        this.fensterEventsListener = fensterEventsListener;

    }

    public void setMediaEventsListener(MediaEventsListener mediaEventsListener) {
        this.mediaEventsListener = mediaEventsListener;
    }

    private ScaleGestureDetector scaleDetector;

    /**
     * Each call builds a fresh detector around a new ScaleDetectorListener, so any pinch already
     * in progress on the previous detector is dropped.
     */
    public void setScaleGestureListener(ScaleGestureListener scaleGestureListener) {
        scaleDetector = new ScaleGestureDetector(this.getContext(), new ScaleDetectorListener(scaleGestureListener));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pinches go to the scale detector; the controller's touch listener has seen the event.
        scaleDetector.onTouchEvent(event);
        // Once the view is clickable, super returns true for the down event, which keeps the rest
        // of that gesture's events coming to this view.
        return super.onTouchEvent(event);
    }

    /**
     * The duration comes from the player that mediaEventsListener hands back; an
     * IllegalStateException from that player is printed and 0 is returned in its place.
     */
    public int getDuration() {
        int duration = 0;
        try {
            duration = mediaEventsListener.getMediaPlayer().getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return duration;
    }


}

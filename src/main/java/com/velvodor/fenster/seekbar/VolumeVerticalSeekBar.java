/*
 * Vertical SeekBar bound to the music stream volume. It swaps width and height in measuring and
 * layout, draws rotated a quarter turn, and sets progress from a touch's height, with the top as
 * maximum. On attach it gets the AudioManager and registers for system volume-change broadcasts,
 * so the hardware volume keys move the bar; detaching unregisters. Once installed on the bar,
 * seekBarChangeListener writes each progress value straight to STREAM_MUSIC as a volume index, so
 * the bar's maximum is expected to match that stream's range. audioManager stays null until the
 * view is attached.
 */
package com.velvodor.fenster.seekbar;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class VolumeVerticalSeekBar extends SeekBar {



    private VolumeTrackingListener trackingListener;
    /**
     * Set in onAttachedToWindow. The change listener, the receiver and getAudioManagerObject all
     * depend on it.
     */
    private AudioManager audioManager;




    public final OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Flag 0 sets the volume without showing the system volume panel or playing a sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            trackingListener.onTrackingStarted();

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            trackingListener.onTrackingStopped();

        }

    };

    public VolumeVerticalSeekBar(Context context) {
        super(context);
    }

    public VolumeVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumeVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)

    {
        // Passing the sizes swapped lets the horizontal SeekBar lay its track along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)

    {

        // Measures with the specs swapped, then swaps the result so the bar reports a tall, narrow
        // size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event)

    {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(VolumeVerticalSeekBar.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)

    {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VolumeVerticalSeekBar.class.getName());
    }

    @Override
    protected void onAttachedToWindow()

    {
        super.onAttachedToWindow();
        // The AudioManager is fetched before the receiver is registered, so the receiver never
        // runs without it.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        registerVolumeReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Each attach registers once, so each detach has exactly one receiver to remove.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterVolumeReceiver();
        super.onDetachedFromWindow();
    }

    @Override

    protected void onDraw(Canvas c)

    {
        // A quarter turn counterclockwise plus a shift by the height keeps the drawing inside the
        // bounds, with the minimum at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }



    @Override

    public boolean onTouchEvent(MotionEvent event)

    {
        if (!isEnabled() )

            return false;

        switch (event.getAction())

        {

            case MotionEvent.ACTION_DOWN:

            case MotionEvent.ACTION_MOVE:

            case MotionEvent.ACTION_UP:
                // The top of the view is the maximum. With max 15 and height 300, a touch at y 60
                // gives 15 - 3 = 12. Values out of range are clamped by ProgressBar. Down and move
                // fall through to this case.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                Log.i("Progress", getProgress() + "");
                // Recomputes the thumb position for the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            default:
                return  true;

        }
        return true;

    }

    // Interface that will listen to the SeekBar
    // Allows user to change how it handles tracking events
    public interface VolumeTrackingListener {

        void onTrackingStarted();

        void onTrackingStopped();

    }

    // BroadcastReceiver which listens to System Volume changes
    // If user changes volume with external hardware keys, this will
    // listen for the newly set change and update itself to reflect the change
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            syncProgressWithVolume();
        }
    };

    private void syncProgressWithVolume() {
        // Progress maps one to one onto the stream volume index. If seekBarChangeListener is
        // installed and the value changes, this call triggers it, and it writes the same volume
        // back.
        setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void registerVolumeReceiver() {
        getContext().registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    private void unregisterVolumeReceiver() {

        getContext().unregisterReceiver(volumeReceiver);
    }

    /**
     * Null until the view has been attached to a window.
     */
    public AudioManager getAudioManagerObject() {
        return audioManager;
    }



}

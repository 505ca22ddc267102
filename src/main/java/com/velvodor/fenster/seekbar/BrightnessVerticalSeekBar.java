/*
 * Turns a SeekBar upright: measuring and size changes swap width and height, drawing is rotated a
 * quarter turn, and a touch's height sets the progress, with the top as maximum. Once installed on
 * the bar, seekBarChangeListener sends each progress value to setBrightness, which scales it to a
 * 0–255 backlight level for BrightnessHelper. It also passes drag start and stop to
 * trackingListener.
 */
package com.velvodor.fenster.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.velvodor.fenster.helper.BrightnessHelper;

public class BrightnessVerticalSeekBar extends SeekBar {



    private BrightnessTrackingListener trackingListener;

    public final OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setBrightness(progress);
            setProgress(progress);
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

    public BrightnessVerticalSeekBar(Context context) {
        super(context);
    }

    public BrightnessVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrightnessVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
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

        // Measures as if horizontal, with the specs swapped, then swaps the result so the view
        // reports a tall, narrow size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event)

    {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(BrightnessVerticalSeekBar.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)

    {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(BrightnessVerticalSeekBar.class.getName());
    }

    @Override

    protected void onDraw(Canvas c)

    {
        // A quarter turn counterclockwise plus a shift by the height brings the horizontal drawing
        // back inside the view, with the minimum at the bottom.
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
                // Inverts Y so the top is the maximum. With max 15 and height 300, a touch at y
                // 100 gives 15 - 5 = 10. Touches above or below the view give values outside
                // 0..max, which ProgressBar clamps. Down and move fall through to this case.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                Log.i("Progress", getProgress() + "");
                // Running the size change again recomputes the thumb position for the new
                // progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            default:
                return  true;

        }
        return true;

    }



    public interface BrightnessTrackingListener {
        void onTrackingStarted();
        void onTrackingStopped();
    }

    public void setBrightness(int brightness) {
        Log.d("BRIGHTNESS ", brightness + "");
        // constrain the value of brightness
        final int MAXIMUM_BACKLIGHT = 255;
        final int MINIMUM_BACKLIGHT = 0;
        // Each progress step is 17 backlight units: progress 15 gives 255, progress 16 gives 272
        // and is clamped to 255, and a negative value becomes 0.
        int value = brightness * 17;
        if (value < MINIMUM_BACKLIGHT) {
            value = MINIMUM_BACKLIGHT;
        } else if (value > MAXIMUM_BACKLIGHT) {
            value = MAXIMUM_BACKLIGHT;
        }
        BrightnessHelper.setScreenBrightness(getContext(), value);
    }

}

package com.github.jlmd.animatedcircleloadingview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the AnimatedCircleLoadingView library (not served): a circle that fills with the
 * percent done, with the members as the app calls them. startDeterminate() starts the determinate
 * progress, stopOk() ends it as a success and then tells the listener, as the real view does when
 * its end animation is over.
 */
public class AnimatedCircleLoadingView extends FrameLayout {

    public interface AnimationListener {
        void onAnimationEnd(boolean success);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean started;
    private int percent;
    private AnimationListener listener;
    private final int textColor;

    public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStrokeWidth(12);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(48);
        // The percent is written in the theme's text colour, so it reads on a day or night screen.
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        textColor = theme.getColor(0, Color.DKGRAY);
        theme.recycle();
    }

    public void startDeterminate() {
        started = true;
        setPercent(0);
    }

    public void stopOk() {
        setPercent(100);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAnimationEnd(true);
                }
            }
        });
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f - 12;
        bounds.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(bounds, paint);
        paint.setColor(Color.rgb(46, 160, 67));
        canvas.drawArc(bounds, -90, percent * 3.6f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f + 16, paint);
    }
}

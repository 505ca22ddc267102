/*
 * A FrameLayout that the player shows or hides as a whole; hide uses GONE, so the view also gives
 * up its space in the layout.
 */
package com.velvodor.fenster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the spinner shown while a video buffers.
 */
public class FensterLoadingView extends FrameLayout {

    public FensterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}

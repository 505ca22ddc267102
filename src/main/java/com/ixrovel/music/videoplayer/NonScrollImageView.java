/*
 * Image view that refuses requests to scroll it into view: requestRectangleOnScreen returns false
 * without calling super, so its parents are never asked to scroll to show it.
 */
package com.ixrovel.music.videoplayer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

public class NonScrollImageView extends  android.support.v7.widget.AppCompatImageView{


    public NonScrollImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate)
    {
        return false;
    }

}

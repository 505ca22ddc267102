/*
 * Pads every RecyclerView item by a fixed amount on left, right and bottom, and on top only for
 * the item at layout position 0.
 */
package com.ixrovel.music.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        // With spacing 8, stacked items sit 8 apart while side-by-side items sit 16 apart, because
        // the right and left pads add up.
        if(parent.getChildLayoutPosition(view) == 0) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }
}

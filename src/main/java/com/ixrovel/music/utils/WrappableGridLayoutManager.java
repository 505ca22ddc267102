/*
 * Grid layout manager that lets a RecyclerView size itself to its content. onMeasure measures
 * every item through the recycler, adds one item's extent per row or column along the scroll
 * direction, and takes item 0's extent across it. A dimension whose spec is EXACTLY keeps the
 * parent's size instead.
 */
package com.ixrovel.music.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrappableGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch buffer that measureChild fills with width and height including margins. It is reused
     * for every item.
     */
    private int[] childSize = new int[2];

    public WrappableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler,
                          RecyclerView.State state,
                          int widthSpec,
                          int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;

        // Every item is fetched and measured here, so measuring cost grows with the item count.
        for (int i = 0; i < getItemCount(); i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);

            // Expect uniform sized children on all rows
            if (getOrientation() == HORIZONTAL) {
                width = i % getSpanCount() == 0
                        ? width + childSize[0] : width;

                height = i == 0 ? childSize[1] : height;
            } else {
                // Only the first item of each row adds height. Example: span 3 and seven items 100
                // px tall give additions at i = 0, 3 and 6, for 300.
                height = i % getSpanCount() == 0
                        ? height + childSize[1] : height;

                // Width comes from item 0 alone.
                width = i == 0 ? childSize[0] : width;
            }
        }

        // Only EXACTLY replaces the summed size. AT_MOST and UNSPECIFIED keep the computed value.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {

        View view = recycler.getViewForPosition(position);

        // When no view comes back, measuredDimension keeps the previous item's values.
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    widthSpec,
                    getPaddingLeft() + getPaddingRight(),
                    p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    heightSpec,
                    getPaddingTop() + getPaddingBottom(),
                    p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // The measured view goes back to the recycler so the real layout pass can reuse it.
            recycler.recycleView(view);
        }
    }
}

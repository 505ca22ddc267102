package com.ixrovel.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Receives the edits made on a track list: drag start and stop on a row's handle, and the rows
 * moved or removed.
 */
public interface TrackEditListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onStopDrag(RecyclerView.ViewHolder viewHolder);

    void onItemRemoved(int position);

    void onItemMoved(int fromPosition, int toPosition);
}

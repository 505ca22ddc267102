package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for SectionedRecyclerViewAdapter's Section (the library is not served): a header, when
 * it has a header layout, followed by its items.
 */
public abstract class Section {
    final int itemResourceId;
    final Integer headerResourceId;

    public Section(SectionParameters parameters) {
        itemResourceId = parameters.itemResourceId;
        headerResourceId = parameters.headerResourceId;
    }

    /** The number of items. */
    public abstract int getContentItemsTotal();

    /** The holder of an item's view. */
    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** Binds the item at this position within the section. */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** The holder of the header's view. */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /** Binds the header. */
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    boolean hasHeader() {
        return headerResourceId != null;
    }

    /** The rows the section takes in the list: its header and its items. */
    int rows() {
        return getContentItemsTotal() + (hasHeader() ? 1 : 0);
    }
}

package com.ixrovel.listener;

/**
 * A tap on a list row, given by its adapter position.
 */
public interface ArtistClickListener {
    void onItemClick(int position);
}

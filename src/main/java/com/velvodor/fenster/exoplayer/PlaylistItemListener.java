package com.velvodor.fenster.exoplayer;

/**
 * Told which queue item the user tapped in the player's playlist.
 */
public interface PlaylistItemListener {
    void onQueueItemSelected(int position);
}

/*
 * Callback that takes a seek target as an int position.
 */
package com.velvodor.fenster.exoplayer;

public interface SeekListener {
    void onSeek(int pos);
}

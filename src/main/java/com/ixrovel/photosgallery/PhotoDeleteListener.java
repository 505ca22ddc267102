package com.ixrovel.photosgallery;

/**
 * Told by DeletePhotosTask once the photos are gone from the media store.
 */
public interface PhotoDeleteListener {
    void onPhotosDeleted();
}

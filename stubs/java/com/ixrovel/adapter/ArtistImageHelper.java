package com.ixrovel.adapter;

import android.app.Activity;

/**
 * Stand-in for the artist-picture lookup, which asks a web service that the code does not name
 * and that can't be had here. It knows no picture: no cached address and no remote answer, so the
 * artist list shows its placeholder.
 */
public class ArtistImageHelper {

    public static class Lookup {

        public Lookup(Activity activity) {
        }

        /** Called with a picture address that a remote lookup found later; none is found here. */
        public void onImage(String url) {
        }

        /** The cached picture address of the artist, or null. */
        public String cachedImage(String artistName) {
            return null;
        }

        /** The picture address found at once, or null (onImage may follow). */
        public String remoteImage(String artistName, int position) {
            return null;
        }
    }
}

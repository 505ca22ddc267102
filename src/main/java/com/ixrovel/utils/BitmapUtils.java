package com.ixrovel.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * The bitmap scaled to a square of size by size pixels.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }
}

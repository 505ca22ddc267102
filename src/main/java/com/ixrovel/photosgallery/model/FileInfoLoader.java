package com.ixrovel.photosgallery.model;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Reads the facts by which two image files count as copies: their size in pixels and in bytes.
 */
public class FileInfoLoader {

    public static PhotoBaseFile.FileInfo loadFileInfo(File file, int orientation) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        return new PhotoBaseFile.FileInfo(bounds.outWidth, bounds.outHeight, file.length(), orientation);
    }
}

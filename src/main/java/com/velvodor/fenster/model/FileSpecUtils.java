/*
 * Builds BaseFile.FileInfo records from a video's metadata and checks file types by name or MIME
 * string. getInfo reads width, height, duration and bit rate; if any step fails, it falls back to
 * a record that keeps only the file length and the given type.
 */
package com.velvodor.fenster.model;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

public class FileSpecUtils {
    public static BaseFile.FileInfo getInfo(File file, int type) {
        BaseFile.FileInfo info;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(String.valueOf(Uri.parse(file.getPath())));

            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String bitRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String width = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Released before parsing, which throws when a key is missing.
            retriever.release();
            // A missing key comes back as null and makes parseInt or parseLong throw, so a file
            // without video width, for example, ends up as 0×0 with zero duration and zero bit
            // rate, even when its duration was readable.
            info = new BaseFile.FileInfo(Integer.parseInt(width), Integer.parseInt(height),
                    file.length(), Long.parseLong(duration), Long.parseLong(bitRate), type);
        } catch (Exception e) {
            Log.e("File Spec", e.toString());
            info = new BaseFile.FileInfo(0, 0, file.length(), 0l, 0l, type);

        }

        return info;
    }

    public static boolean isImageFile(String path) {
        // The guess is based only on the name's extension: "photo.jpg" gives "image/jpeg", and an
        // unknown extension gives null and so false.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * Whether the name's extension has a video MIME type, as the media scanner would judge it.
     */
    public static boolean isVideoFile(String name) {
        // For a name with no dot, lastIndexOf returns -1 and the whole name becomes the extension;
        // "movie.MKV" is looked up as "mkv".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * This applies the same prefix test as isImageFile to a MIME string the caller already has,
     * and null gives false.
     */
    public static boolean isImageFileFilterUsingMimeType(String mimeType) {

        return mimeType != null && mimeType.startsWith("image");
    }
}

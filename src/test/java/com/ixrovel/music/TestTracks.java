/*
 * Builds a test media store for the music tests. scan registers MediaStoreProvider under the
 * "media" authority, creates three empty files, registers their tags and durations with the
 * Robolectric shadows, and lets the provider scan the folder. ids then looks tracks up by title
 * through the content resolver, so scan must run before ids.
 */
package com.ixrovel.music;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import host.MediaStoreProvider;

/**
 * Audio files for the music tests, tagged as a device's decoder would read them and playable by
 * the shadow MediaPlayer.
 */
public class TestTracks {

    /** A media store holding Alpha and Beta (Bob, album Blue, Rock) and Gamma (Ann, Green, Jazz). */
    public static MediaStoreProvider scan(File folder) throws IOException {
        // Registers the provider under MediaStore's own authority, so queries to MediaStore URIs
        // reach it.
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        song(folder, "b.mp3", "Beta", "Bob", "Blue", "Rock", "2", 185000);
        song(folder, "a.mp3", "Alpha", "Bob", "Blue", "Rock", "1", 61000);
        song(folder, "c.mp3", "Gamma", "Ann", "Green", "Jazz", "1", 3725000);
        provider.scan(folder);
        return provider;
    }

    private static void song(File folder, String name, String title, String artist, String album, String genre,
                             String track, long duration) throws IOException {
        File file = new File(folder, name);
        // Creates an empty file; the shadow retriever supplies its tags by path, so the file needs
        // no real audio.
        file.createNewFile();
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_GENRE, genre);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, track);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        // The second MediaInfo argument is the preparation delay, so preparation of these tracks
        // finishes without any wait.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
    }

    /** The audio ids of the tracks with these titles, in this order. */
    public static long[] ids(String... titles) {
        long[] ids = new long[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // One query per title; each title must exist after scan, and for a repeated title the
            // first row returned is used.
            Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.TITLE + " = ?", new String[]{titles[i]}, null);
            cursor.moveToFirst();
            ids[i] = cursor.getLong(0);
            cursor.close();
        }
        return ids;
    }
}

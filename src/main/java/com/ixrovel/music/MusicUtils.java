package com.ixrovel.music;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.util.Locale;
import java.util.Random;

/**
 * The playback service as the screens reach it, and the track lists they hand it.
 */
public class MusicUtils {

    /** The bound playback service; the host that binds it sets it, null until then. */
    public static MediaPlaybackService service;

    /** Called when the sleep timer goes off; set by whoever starts the timer. */
    public static SleepTimerCallback sleepTimerCallback;

    private static Context appContext;

    public interface SleepTimerCallback {
        void onSleepTimerFinished();
    }

    /** One binding made by bindToService. */
    public static class PlaybackSession {
    }

    /**
     * Starts the playback service, so that it outlives its screens, and binds it; the connection
     * is told when it is bound.
     */
    public static PlaybackSession bindToService(Context context, ServiceConnection connection) {
        appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, MediaPlaybackService.class);
        appContext.startService(intent);
        appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        return new PlaybackSession();
    }

    /** A duration in seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(Context context, long secs) {
        if (secs >= 3600) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
        }
        return String.format(Locale.getDefault(), "%d:%02d", secs / 60, secs % 60);
    }

    /** The track ids of the cursor's rows: its audio_id column where it has one, else _id. */
    public static long[] getSongListForCursor(Cursor cursor) {
        if (cursor == null) {
            return new long[0];
        }
        int column = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID);
        if (column < 0) {
            column = cursor.getColumnIndexOrThrow(BaseColumns._ID);
        }
        long[] list = new long[cursor.getCount()];
        cursor.moveToPosition(-1);
        for (int i = 0; cursor.moveToNext(); i++) {
            list[i] = cursor.getLong(column);
        }
        return list;
    }

    private static long[] query(Context context, Uri uri, String selection, long id, String order) {
        Cursor cursor = context.getContentResolver().query(uri, null, selection,
                selection == null ? null : new String[]{String.valueOf(id)}, order);
        long[] list = getSongListForCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /** The artist's music, album by album in track order. */
    public static long[] getSongListForArtist(Context context, long artistId) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.ARTIST_ID + " = ? AND "
                + MediaStore.Audio.Media.IS_MUSIC + " != 0", artistId, MediaStore.Audio.Media.ALBUM_KEY + ", " + MediaStore.Audio.Media.TRACK);
    }

    /** The selected artist's music, as getSongListForArtist. */
    public static long[] getSongListForSelection(Context context, long artistId) {
        return getSongListForArtist(context, artistId);
    }

    public static long[] getAlbumTrackIds(Context context, long albumId) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.ALBUM_ID + " = ?", albumId,
                MediaStore.Audio.Media.TRACK);
    }

    /** The genre's tracks by title, as its track list shows them. */
    public static long[] getSongListForGenre(Context context, int genreId) {
        return query(context, MediaStore.Audio.Genres.Members.getContentUri("external", genreId), null, 0,
                MediaStore.Audio.Genres.Members.TITLE);
    }

    /** The playlist's tracks in play order. */
    public static long[] getSongListForPlaylist(Context context, long playlistId) {
        return query(context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), null, 0,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER);
    }

    /** Plays the list from the position, in place of the queue. */
    public static void playAll(Context context, long[] list, int position) {
        if (service != null && list.length > 0) {
            service.open(list, position);
        }
    }

    /** Plays the cursor's tracks from the row at the position. */
    public static void playAll(Context context, Cursor cursor, int position) {
        playAll(context, getSongListForCursor(cursor), position);
    }

    public static void addToQueue(Context context, long[] list) {
        if (service != null) {
            service.enqueue(list);
        }
    }

    /** Appends the tracks to the playlist, after its last one. */
    public static void addToPlaylist(Context context, long[] ids, long playlistId) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor last = resolver.query(uri, new String[]{MediaStore.Audio.Playlists.Members.PLAY_ORDER}, null, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC");
        int order = last != null && last.moveToFirst() ? last.getInt(0) + 1 : 0;
        if (last != null) {
            last.close();
        }
        ContentValues[] members = new ContentValues[ids.length];
        for (int i = 0; i < ids.length; i++) {
            members[i] = new ContentValues();
            members[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, ids[i]);
            members[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order + i);
        }
        resolver.bulkInsert(uri, members);
    }

    /** Has the media scanner look through external storage again. */
    public static void scanMedia() {
        MediaScannerConnection.scanFile(appContext, new String[]{Environment.getExternalStorageDirectory().getPath()}, null, null);
    }

    public static void playGenre(Context context, int genreId) {
        playAll(context, getSongListForGenre(context, genreId), 0);
    }

    public static void shuffleGenre(Context context, int genreId) {
        playAll(context, shuffle(getSongListForGenre(context, genreId), 0), 0);
    }

    /** The list with its entries from the index on in random order; those before stay. */
    public static long[] shuffle(long[] list, int from) {
        Random random = new Random();
        for (int i = list.length - 1; i > from; i--) {
            int j = from + random.nextInt(i - from + 1);
            long entry = list[i];
            list[i] = list[j];
            list[j] = entry;
        }
        return list;
    }
}

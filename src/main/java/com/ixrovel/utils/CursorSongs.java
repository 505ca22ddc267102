package com.ixrovel.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.provider.MediaStore;

/**
 * The now-playing queue as a cursor: one row per queue entry, in queue order, so a row's position
 * is its queue position. Columns _id, title, artist, album and duration; an entry whose track is
 * gone keeps its row with only the id.
 */
public class CursorSongs extends CursorWrapper {
    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION};

    public CursorSongs(Context context, long[] queue) {
        super(queueRows(context, queue));
    }

    private static Cursor queueRows(Context context, long[] queue) {
        MatrixCursor rows = new MatrixCursor(COLUMNS, queue.length);
        for (long id : queue) {
            Cursor track = context.getContentResolver().query(
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), COLUMNS, null, null, null);
            if (track != null && track.moveToFirst()) {
                rows.addRow(new Object[]{id, track.getString(1), track.getString(2), track.getString(3), track.getLong(4)});
            } else {
                rows.addRow(new Object[]{id, null, null, null, 0});
            }
            if (track != null) {
                track.close();
            }
        }
        return rows;
    }
}

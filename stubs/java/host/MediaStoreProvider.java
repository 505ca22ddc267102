/*
 * An in-memory SQLite database answers the external volume's content URIs through ROUTES, whose
 * match codes come in pairs (even for a collection, odd for one item), so code / 2 finds the route
 * and code % 2 says whether an id ends the path. scan fills the tables from files on disk, and
 * insert, update and delete each notify observers of the collection URI.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's media store (authority "media"), which Robolectric lacks. SQLite
 * answers the external volume's URIs: images, video and audio media, audio albums, artists,
 * genres and playlists with their members, with the "filter" parameter and the caller's
 * selections and sort orders. It takes inserts, updates (Playlists.Members.moveItem too) and
 * deletes; deleting a media row deletes its file, as the device does. scan(File) fills it the way
 * the device's media scanner does; audio and video tags come from MediaMetadataRetriever.
 * Tests and the start register it: Robolectric.setupContentProvider(MediaStoreProvider.class,
 * "media"); the app's manifest does not name it.
 */
public class MediaStoreProvider extends ContentProvider {

    // Path under external/, table or view read, table written, parent id column, item id column
    // of the written table, columns the "filter" words match.
    private static final String[][] ROUTES = {
            {"images/media", "images", "images", null, "_id", null},
            {"video/media", "video", "video", null, "_id", null},
            {"audio/media", "audio_meta", "audio_meta", null, "_id", "title artist album"},
            {"audio/albums", "album_info", null, null, "_id", "album artist"},
            {"audio/artists", "artist_info", null, null, "_id", "artist"},
            {"audio/genres", "audio_genres", "audio_genres", null, "_id", "name"},
            {"audio/genres/#/members", "genre_members", "audio_genres_map", "genre_id", "audio_id", "title artist album"},
            {"audio/playlists", "audio_playlists", "audio_playlists", null, "_id", "name"},
            {"audio/playlists/#/members", "playlist_members", "audio_playlists_map", "playlist_id", "_id", "title artist album"}};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < ROUTES.length; i++) {
            // Only the external volume is routed: internal-volume URIs and the Files table match
            // nothing, so query returns null for them and writes throw, where the device serves
            // both.
            MATCHER.addURI(MediaStore.AUTHORITY, "external/" + ROUTES[i][0], 2 * i);
            MATCHER.addURI(MediaStore.AUTHORITY, "external/" + ROUTES[i][0] + "/#", 2 * i + 1);
        }
    }

    private static final String MEDIA = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, "
            + "_display_name TEXT, title TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, "
            + "mime_type TEXT, bucket_id TEXT, bucket_display_name TEXT, ";
    /**
     * album_art is always NULL in album_info, whereas the device can give the path of cached cover
     * art there.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE images (" + MEDIA + "datetaken INTEGER, width INTEGER, height INTEGER, orientation INTEGER)",
            "CREATE TABLE video (" + MEDIA + "datetaken INTEGER, width INTEGER, height INTEGER, duration INTEGER, artist TEXT, album TEXT)",
            "CREATE TABLE audio_meta (" + MEDIA + "title_key TEXT, duration INTEGER, artist TEXT, artist_key TEXT, artist_id INTEGER, "
                    + "album TEXT, album_key TEXT, album_id INTEGER, track INTEGER, is_music INTEGER)",
            "CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)",
            "CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)",
            "CREATE TABLE audio_genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)",
            "CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, genre_id INTEGER)",
            "CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER)",
            "CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)",
            "CREATE VIEW artist_info AS SELECT artist_id AS _id, artist, artist_key, COUNT(DISTINCT album_id) AS number_of_albums, "
                    + "COUNT(*) AS number_of_tracks FROM audio_meta GROUP BY artist_id",
            "CREATE VIEW album_info AS SELECT album_id AS _id, album_id, album, album_key, artist, artist_id, NULL AS album_art, "
                    + "COUNT(*) AS numsongs FROM audio_meta GROUP BY album_id",
            "CREATE VIEW genre_members AS SELECT audio_meta.*, audio_id, genre_id FROM audio_meta JOIN audio_genres_map ON audio_meta._id = audio_id",
            "CREATE VIEW playlist_members AS SELECT audio_playlists_map._id AS _id, audio_id, playlist_id, play_order, title, title_key, "
                    + "_data, _display_name, _size, date_added, date_modified, mime_type, duration, artist, artist_key, artist_id, "
                    + "album, album_key, album_id, track, is_music FROM audio_playlists_map JOIN audio_meta ON audio_meta._id = audio_id"};
    private static final String[] TYPES = ("jpg image/jpeg jpeg image/jpeg png image/png gif image/gif bmp image/x-ms-bmp "
            + "webp image/webp mp4 video/mp4 m4v video/mp4 3gp video/3gpp mkv video/x-matroska webm video/webm avi video/avi "
            + "mov video/quicktime ts video/mp2ts mp3 audio/mpeg m4a audio/mp4 aac audio/aac ogg audio/ogg wav audio/x-wav "
            + "flac audio/flac amr audio/amr").split(" ");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Each provider instance starts with an empty database that lives only in memory, where
        // the device keeps its store on disk across runs.
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        return true;
    }

    /** The MIME type the device gives a file of this name, or null when it is no media file. */
    public static String mimeType(String name) {
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        for (int i = 0; i < TYPES.length; i += 2) {
            if (TYPES[i].equals(extension)) {
                return TYPES[i + 1];
            }
        }
        return null;
    }

    /**
     * Adds each media file under the folder (or the file itself) that the store lacks; hidden
     * files and folders are passed over, as the device's scanner does.
     */
    public void scan(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Only names starting with a dot are skipped; a folder holding a .nomedia file is
                // still scanned, unlike the device's scanner, which leaves such folders out.
                if (!child.getName().startsWith(".")) {
                    scan(child);
                }
            }
            return;
        }
        String name = file.getName();
        String mime = mimeType(name);
        if (mime == null) {
            return;
        }
        ContentValues row = new ContentValues();
        File folder = file.getAbsoluteFile().getParentFile();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("title", name.substring(0, name.lastIndexOf('.')));
        row.put("_size", file.length());
        row.put("date_added", System.currentTimeMillis() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("mime_type", mime);
        row.put("bucket_id", String.valueOf(folder.getPath().toLowerCase(Locale.ROOT).hashCode()));
        row.put("bucket_display_name", folder.getName());
        if (mime.startsWith("image/")) {
            scanImage(file, row);
        } else {
            scanTags(file, row, mime.startsWith("video/"));
        }
    }

    private void scanImage(File file, ContentValues row) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        row.put("width", bounds.outWidth);
        row.put("height", bounds.outHeight);
        row.put("datetaken", file.lastModified());
        row.put("orientation", 0);
        try {
            ExifInterface exif = new ExifInterface(file.getPath());
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            row.put("orientation", rotation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : rotation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : rotation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
            String taken = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (taken != null) {
                row.put("datetaken", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT).parse(taken).getTime());
            }
        } catch (Exception unreadable) {
            // No EXIF: the file's own date stands, as on the device.
        }
        insertMedia("images", row);
    }

    private void scanTags(File file, ContentValues row, boolean video) {
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_TITLE,
                MediaMetadataRetriever.METADATA_KEY_ARTIST, MediaMetadataRetriever.METADATA_KEY_ALBUM,
                MediaMetadataRetriever.METADATA_KEY_GENRE, MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT};
        String[] tags = new String[keys.length];
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getPath());
            for (int i = 0; i < keys.length; i++) {
                tags[i] = retriever.extractMetadata(keys[i]);
            }
        } catch (RuntimeException unreadable) {
            // A file the decoder can't read is listed with its file facts alone, as on the device.
        }
        row.put("duration", tags[0] == null ? 0 : Long.parseLong(tags[0]));
        if (tags[1] != null) {
            row.put("title", tags[1]);
        }
        String artist = tags[2] == null ? MediaStore.UNKNOWN_STRING : tags[2];
        String album = tags[3] == null ? MediaStore.UNKNOWN_STRING : tags[3];
        row.put("artist", artist);
        row.put("album", album);
        if (video) {
            row.put("datetaken", file.lastModified());
            row.put("width", tags[6]);
            row.put("height", tags[7]);
            insertMedia("video", row);
            return;
        }
        String track = tags[5] == null ? "" : tags[5].replaceAll("^(\\d*).*$", "$1");
        row.put("track", track.isEmpty() ? 0 : Integer.parseInt(track));
        // These keys are only the lowercased names, while the device builds them with
        // MediaStore.Audio.keyFor, which also drops leading articles and punctuation, so sorting
        // by a key column can order rows differently.
        row.put("title_key", row.getAsString("title").toLowerCase(Locale.ROOT));
        row.put("artist_key", artist.toLowerCase(Locale.ROOT));
        row.put("album_key", album.toLowerCase(Locale.ROOT));
        row.put("artist_id", idOf("artists", artist));
        row.put("album_id", idOf("albums", album));
        // Every scanned audio file is marked as music, even in ringtone, alarm or notification
        // folders, which the device does not mark as music.
        row.put("is_music", 1);
        long audioId = insertMedia("audio_meta", row);
        if (audioId >= 0 && tags[4] != null) {
            ContentValues member = new ContentValues();
            member.put("audio_id", audioId);
            member.put("genre_id", idOf("audio_genres", tags[4]));
            db.insert("audio_genres_map", null, member);
        }
    }

    private long insertMedia(String table, ContentValues row) {
        long id = db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_IGNORE);
        notifyChange(Uri.parse("content://media/external/" + (table.equals("audio_meta") ? "audio" : table) + "/media"));
        return id;
    }

    private long idOf(String table, String name) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_IGNORE);
        return DatabaseUtils.longForQuery(db, "SELECT _id FROM " + table + " WHERE name = ?", new String[]{name});
    }

    private static String[] route(Uri uri) {
        int code = MATCHER.match(uri);
        return code < 0 ? null : ROUTES[code / 2];
    }

    /** The where clause naming the URI's parent and item (idColumn), their ids added to args. */
    private static String idWhere(Uri uri, String[] route, String idColumn, List<String> args) {
        String where = "";
        if (route[3] != null) {
            where = route[3] + " = ?";
            args.add(uri.getPathSegments().get(3));
        }
        if (MATCHER.match(uri) % 2 == 1) {
            where = DatabaseUtils.concatenateWhere(where, idColumn + " = ?");
            args.add(uri.getLastPathSegment());
        }
        return where;
    }

    private static String[] withArgs(List<String> args, String[] selectionArgs) {
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] route = route(uri);
        if (route == null) {
            return null;
        }
        List<String> args = new ArrayList<>();
        String where = idWhere(uri, route, "_id", args);
        String filter = uri.getQueryParameter("filter");
        if (filter != null && route[5] != null) {
            for (String word : filter.trim().split("\\s+")) {
                String match = "";
                for (String column : route[5].split(" ")) {
                    match += (match.isEmpty() ? "" : " OR ") + column + " LIKE ?";
                    args.add("%" + word + "%");
                }
                where = DatabaseUtils.concatenateWhere(where, match);
            }
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(route[1]);
        if (!where.isEmpty()) {
            builder.appendWhere(where);
        }
        // The builder wraps the selection in parentheses, as the device's provider does, so a
        // selection such as "1) GROUP BY 1,(2" groups the rows.
        Cursor cursor = builder.query(db, projection, selection, withArgs(args, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] route = writable(uri);
        ContentValues row = new ContentValues(values);
        if (route[3] != null) {
            row.put(route[3], uri.getPathSegments().get(3));
        }
        long id = db.insert(route[2], null, row);
        notifyChange(uri);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] route = writable(uri);
        if ("true".equals(uri.getQueryParameter("move"))) {
            return move(uri.getPathSegments().get(3), Long.parseLong(uri.getLastPathSegment()), values.getAsLong("play_order"));
        }
        List<String> args = new ArrayList<>();
        String where = DatabaseUtils.concatenateWhere(idWhere(uri, route, route[4], args), selection);
        int count = db.update(route[2], values, where, withArgs(args, selectionArgs));
        notifyChange(uri);
        return count;
    }

    /** Playlists.Members.moveItem: the member at position from (in play order) goes to position to. */
    private int move(String playlist, long fromPosition, long toPosition) {
        long from = orderAt(playlist, fromPosition);
        long to = orderAt(playlist, toPosition);
        String[] args = {playlist, String.valueOf(from), String.valueOf(to)};
        db.beginTransaction();
        try {
            db.execSQL("UPDATE audio_playlists_map SET play_order = -1 WHERE playlist_id = ? AND play_order = ?", new Object[]{playlist, from});
            db.execSQL(from < to
                    ? "UPDATE audio_playlists_map SET play_order = play_order - 1 WHERE playlist_id = ? AND play_order > ? AND play_order <= ?"
                    : "UPDATE audio_playlists_map SET play_order = play_order + 1 WHERE playlist_id = ? AND play_order < ? AND play_order >= ?", args);
            db.execSQL("UPDATE audio_playlists_map SET play_order = ? WHERE playlist_id = ? AND play_order = -1", new Object[]{to, playlist});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(MediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(playlist)));
        return from == to ? 0 : 1;
    }

    private long orderAt(String playlist, long position) {
        return DatabaseUtils.longForQuery(db, "SELECT play_order FROM audio_playlists_map WHERE playlist_id = ? ORDER BY play_order LIMIT 1 OFFSET ?",
                new String[]{playlist, String.valueOf(position)});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] route = writable(uri);
        List<String> argList = new ArrayList<>();
        String where = DatabaseUtils.concatenateWhere(idWhere(uri, route, route[4], argList), selection);
        String[] args = withArgs(argList, selectionArgs);
        if (route[3] == null && !route[2].startsWith("audio_genres")) {
            Cursor files = db.query(route[2], new String[]{"_data"}, where, args, null, null, null);
            while (files.moveToNext()) {
                if (files.getString(0) != null) {
                    new File(files.getString(0)).delete();
                }
            }
            files.close();
        }
        int count = db.delete(route[2], where, args);
        // Members go with their track, genre or playlist.
        db.execSQL("DELETE FROM audio_genres_map WHERE audio_id NOT IN (SELECT _id FROM audio_meta) "
                + "OR genre_id NOT IN (SELECT _id FROM audio_genres)");
        db.execSQL("DELETE FROM audio_playlists_map WHERE audio_id NOT IN (SELECT _id FROM audio_meta) "
                + "OR playlist_id NOT IN (SELECT _id FROM audio_playlists)");
        notifyChange(uri);
        return count;
    }

    private static String[] writable(Uri uri) {
        String[] route = route(uri);
        if (route == null || route[2] == null) {
            throw new IllegalArgumentException("Unknown or read-only URI " + uri);
        }
        return route;
    }

    /** Tells the observers of the URI's collection (the URI less its item id) of a change. */
    private void notifyChange(Uri uri) {
        Uri collection = uri.buildUpon().clearQuery().build();
        if (MATCHER.match(collection) % 2 == 1) {
            String path = collection.getPath();
            collection = collection.buildUpon().path(path.substring(0, path.lastIndexOf('/'))).build();
        }
        getContext().getContentResolver().notifyChange(collection, null);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return openFileHelper(uri, mode);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the device gives the MIME type of a media item or collection
        // URI.
        return null;
    }
}

/*
 * Column lists passed to MediaStore queries as projections, one for each kind of row: playlists,
 * named rows, tracks, artists, playlist members and images.
 */
package query;

import android.provider.BaseColumns;
import android.provider.MediaStore;

public class MediaProjections {
    public static String[] PLAYLIST_PROJECTION = new String[]{
            BaseColumns._ID, MediaStore.Audio.PlaylistsColumns.NAME
    };

    /**
     * Plain column names, usable for any table that has name and _id columns.
     */
    public static String[] NAME_ID_PROJECTION = new String[]{
            "name", "_id"
    };

    /**
     * Holds the album and artist ids as well as their names, so each track row carries both.
     */
    public static String[] TRACK_PROJECTION = new String[]{
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.DURATION
    };

    public static String[] ARTIST_PROJECTION = {
            MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
            MediaStore.Audio.Artists.NUMBER_OF_TRACKS
    };

    /**
     * A member row's _ID is its entry in the playlist, while AUDIO_ID is the track itself;
     * PLAY_ORDER is also the column queryPlaylistMembers sorts by.
     */
    public static String[] PLAYLIST_MEMBER_PROJECTION = new String[]{
            BaseColumns._ID,
            MediaStore.Audio.Playlists.Members.TITLE,
            MediaStore.Audio.Playlists.Members.DATA,
            MediaStore.Audio.Playlists.Members.ALBUM,
            MediaStore.Audio.Playlists.Members.ARTIST,
            MediaStore.Audio.Playlists.Members.ARTIST_ID,
            MediaStore.Audio.Playlists.Members.DURATION,
            MediaStore.Audio.Playlists.Members.PLAY_ORDER,
            MediaStore.Audio.Playlists.Members.AUDIO_ID,
            MediaStore.Audio.Playlists.Members.IS_MUSIC
    };

    private static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.ORIENTATION
    };

    /**
     * Same columns as IMAGE_PROJECTION without DATA, with a literal 0 aliased as the orientation
     * column, so code reading that column still finds it, holding 0 on every row.
     */
    private static final String[] IMAGE_PROJECTION_NO_ORIENTATION = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            "0 AS " + MediaStore.Images.ImageColumns.ORIENTATION

    };
}

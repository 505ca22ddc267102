/*
 * Selection clauses, sort orders and the audio uri shared by MediaStore queries.
 */
package query;

import android.net.Uri;
import android.provider.MediaStore;

public class MediaSelections {
    public static Uri AUDIO_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    public static String NAME_NOT_EMPTY_SELECTION = "name != ''";
    /**
     * Keeps only genres that, through audio_genres_map, have at least one audio_meta row whose
     * is_music is non-zero.
     */
    public static String GENRE_WITH_AUDIO_SELECTION = " _id in (select genre_id from audio_genres_map where audio_id in (select _id from audio_meta where is_music != 0))";
    public static String TITLE_NOT_EMPTY_SELECTION = MediaStore.Audio.Genres.Members.TITLE+" != ''";
    public static String TITLE_ASC_ORDER = MediaStore.Audio.Genres.Members.TITLE+" ASC";
    /**
     * COLLATE NOCASE sorts "abba" and "ABBA" together; TITLE_ASC_ORDER names no collation and so
     * uses SQLite's default.
     */
    public static String NAME_ASC_ORDER = "name COLLATE NOCASE ASC";
    public static String TITLE_KEY_ASC_ORDER = MediaStore.Audio.Genres.Members.TITLE_KEY+" COLLATE NOCASE ASC";

}

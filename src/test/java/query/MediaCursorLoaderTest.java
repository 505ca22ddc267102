package query;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import host.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MediaCursorLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    private File song(String name, String title, String genre) throws Exception {
        File file = folder.newFile(name);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
        if (genre != null) {
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_GENRE, genre);
        }
        return file;
    }

    private static String column(Cursor cursor, String name) {
        String values = "";
        while (cursor.moveToNext()) {
            values += cursor.getString(cursor.getColumnIndexOrThrow(name)) + ";";
        }
        cursor.close();
        return values;
    }

    private Cursor load(String[] projection, String selection, QueryType type, String filter, int id) {
        return new MediaCursorLoader(context, projection, selection, type, filter, id).loadCursor();
    }

    @Test
    public void tracksGenresAndPlaylistsComeFromTheScannedTags() throws Exception {
        File beta = song("beta.mp3", "Beta", "Rock");
        File alpha = song("alpha.ogg", "Alpha", "Jazz");
        song("gamma.wav", "Gamma", null);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(folder.getRoot());

        String[] tracks = MediaProjections.TRACK_PROJECTION;
        String title = MediaStore.Audio.Media.TITLE;
        assertEquals("Alpha;Beta;Gamma;", column(load(tracks, MediaSelections.TITLE_NOT_EMPTY_SELECTION, QueryType.ALl_TRACK, null, 0), title));
        assertEquals("Beta;", column(load(tracks, null, QueryType.ALl_TRACK, "bet", 0), title));
        assertEquals(MediaStore.UNKNOWN_STRING + ";", column(load(MediaProjections.ARTIST_PROJECTION, null, QueryType.ARTISTS, null, 0),
                MediaStore.Audio.Artists.ARTIST));
        Cursor genres = load(MediaProjections.NAME_ID_PROJECTION, MediaSelections.GENRE_WITH_AUDIO_SELECTION, QueryType.GENERE, null, 0);
        genres.moveToLast();
        int rock = genres.getInt(1);
        genres.moveToPosition(-1);
        assertEquals("Jazz;Rock;", column(genres, "name"));
        assertEquals("Beta;", column(load(tracks, null, QueryType.GENERE_DATA, null, rock), title));

        ContentResolver resolver = context.getContentResolver();
        ContentValues playlist = new ContentValues();
        playlist.put(MediaStore.Audio.Playlists.NAME, "Mine");
        Uri mine = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);
        int id = Integer.parseInt(mine.getLastPathSegment());
        Cursor all = load(tracks, null, QueryType.ALl_TRACK, null, 0);
        for (int order = 0; all.moveToNext(); order++) {
            ContentValues member = new ContentValues();
            member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, all.getLong(0));
            member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order);
            resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), member);
        }
        all.close();
        MediaStore.Audio.Playlists.Members.moveItem(resolver, id, 2, 0);
        assertEquals("Mine;", column(load(MediaProjections.PLAYLIST_PROJECTION, MediaSelections.NAME_NOT_EMPTY_SELECTION, QueryType.PLAYLIST, null, 0), "name"));
        assertEquals("Gamma;Alpha;Beta;", column(load(null, null, QueryType.PLAYLIST_DATA, null, id), title));

        resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + " = ?", new String[]{alpha.getPath()});
        assertFalse(alpha.exists());
        assertEquals("Gamma;Beta;", column(load(null, null, QueryType.PLAYLIST_DATA, null, id), title));
        assertEquals("Rock;", column(load(MediaProjections.NAME_ID_PROJECTION, MediaSelections.GENRE_WITH_AUDIO_SELECTION, QueryType.GENERE, null, 0), "name"));
        assertEquals(beta.getPath() + ";", column(load(tracks, "artist_id != 0", QueryType.ALl_TRACK, "beta", 0), MediaStore.Audio.Media.DATA));
    }
}

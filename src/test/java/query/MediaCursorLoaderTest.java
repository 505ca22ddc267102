/*
 * Checks MediaCursorLoader against a MediaStoreProvider registered under the media authority.
 * song() creates empty files and gives their title, duration and genre to Robolectric's metadata
 * shadow, which the provider's scan of the temporary folder reads. load() runs the loader's query
 * at once for a query type, filter and id. The second test starts the loader in the background
 * through a provider subclass that records each cursor it returns, so the test can check that the
 * loader reloads after a delete and closes the cursors it replaces.
 */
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.MediaStoreProvider;

import static com.ixrovel.photosgallery.albums.PhotoGridFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

    /**
     * Appends each value followed by a semicolon, so no rows gives an empty string. The cursor is
     * closed at the end, so each cursor can be read once.
     */
    private static String column(Cursor cursor, String name) {
        String values = "";
        while (cursor.moveToNext()) {
            values += cursor.getString(cursor.getColumnIndexOrThrow(name)) + ";";
        }
        cursor.close();
        return values;
    }

    /**
     * id names the genre or playlist for the *_DATA types; 0 where the type ignores it.
     */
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
        // The files are made as beta, alpha, gamma, but titles come back in title order.
        assertEquals("Alpha;Beta;Gamma;", column(load(tracks, MediaSelections.TITLE_NOT_EMPTY_SELECTION, QueryType.ALl_TRACK, null, 0), title));
        assertEquals("Beta;", column(load(tracks, null, QueryType.ALl_TRACK, "bet", 0), title));
        // Both words, ph and al, occur in Alpha but not in that order, so each word of the filter
        // is expected to match by itself.
        assertEquals("Alpha;", column(load(tracks, null, QueryType.ALl_TRACK, "ph al", 0), title));
        // No file has an artist tag, so all three fall under one unknown artist row.
        assertEquals(MediaStore.UNKNOWN_STRING + ";", column(load(MediaProjections.ARTIST_PROJECTION, null, QueryType.ARTISTS, null, 0),
                MediaStore.Audio.Artists.ARTIST));
        Cursor genres = load(MediaProjections.NAME_ID_PROJECTION, MediaSelections.GENRE_WITH_AUDIO_SELECTION, QueryType.GENERE, null, 0);
        // Genres come in name order, Jazz then Rock, so the last row is Rock and column 1 gives
        // its id. moveToPosition(-1) rewinds the cursor so column() reads from the first row.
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
        // Members go in track order, Alpha, Beta, Gamma, with play orders 0, 1 and 2.
        for (int order = 0; all.moveToNext(); order++) {
            ContentValues member = new ContentValues();
            member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, all.getLong(0));
            member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order);
            resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), member);
        }
        all.close();
        // Moving the item at 2 to 0 gives Gamma, Alpha, Beta.
        MediaStore.Audio.Playlists.Members.moveItem(resolver, id, 2, 0);
        assertEquals("Mine;", column(load(MediaProjections.PLAYLIST_PROJECTION, MediaSelections.NAME_NOT_EMPTY_SELECTION, QueryType.PLAYLIST, null, 0), "name"));
        assertEquals("Gamma;Alpha;Beta;", column(load(null, null, QueryType.PLAYLIST_DATA, null, id), title));

        // Deleting by path removes the file, its playlist entry and Jazz, which is left with no
        // audio and so fails the genre selection.
        resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + " = ?", new String[]{alpha.getPath()});
        assertFalse(alpha.exists());
        assertEquals("Gamma;Beta;", column(load(null, null, QueryType.PLAYLIST_DATA, null, id), title));
        assertEquals("Rock;", column(load(MediaProjections.NAME_ID_PROJECTION, MediaSelections.GENRE_WITH_AUDIO_SELECTION, QueryType.GENERE, null, 0), "name"));
        // The selection and the filter both apply; only Beta's row passes.
        assertEquals(beta.getPath() + ";", column(load(tracks, "artist_id != 0", QueryType.ALl_TRACK, "beta", 0), MediaStore.Audio.Media.DATA));
    }

    /** The media store, keeping each cursor that it hands out. */
    public static class Recording extends MediaStoreProvider {
        /**
         * Static because Robolectric creates the provider instance itself. Copy-on-write because
         * queries run on the loader's thread while the test reads the list.
         */
        static final List<Cursor> cursors = new CopyOnWriteArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void aStartedLoaderReloadsWhenATrackGoesAndClosesEachCursorItNoLongerShows() throws Exception {
        song("beta.mp3", "Beta", "Rock");
        File gamma = song("gamma.wav", "Gamma", "Jazz");
        Recording.cursors.clear();
        Robolectric.setupContentProvider(Recording.class, "media").scan(folder.getRoot());
        MediaCursorLoader loader = new MediaCursorLoader(context, MediaProjections.NAME_ID_PROJECTION,
                MediaSelections.GENRE_WITH_AUDIO_SELECTION, QueryType.GENERE, null);
        List<Cursor> shown = new ArrayList<>();
        // Collects each cursor the loader delivers, in order.
        loader.registerListener(0, (from, data) -> shown.add((Cursor) data));
        loader.startLoading();
        waitFor(() -> shown.size() == 1);
        assertEquals(2, shown.get(0).getCount());
        // The delete is expected to make the started loader reload, deliver a cursor with one
        // genre and close the first one.
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + " = ?",
                new String[]{gamma.getPath()});
        waitFor(() -> shown.size() == 2);
        assertEquals(1, shown.get(1).getCount());
        assertTrue(shown.get(0).isClosed());

        int made = Recording.cursors.size();
        // Once stopped, a forced load still queries, but its result is expected to be closed, not
        // delivered, so shown stays at two.
        loader.stopLoading();
        loader.forceLoad();
        waitFor(() -> Recording.cursors.size() > made && Recording.cursors.get(made).isClosed());
        assertEquals(2, shown.size());
        // reset is expected to close the cursor still shown, leaving each recorded cursor closed.
        loader.reset();
        for (Cursor cursor : Recording.cursors) {
            assertTrue(cursor.isClosed());
        }
    }
}

/*
 * Runs one MediaStore audio query on a background thread and hands the resulting cursor to the
 * loader framework, closing each cursor that is replaced, cancelled or arrives too late. The
 * framework calls onStartLoading, which redelivers the held cursor, starts a load when needed and
 * registers one content observer. loadInBackground then goes through loadCursor to the query
 * method picked by queryType, and the result comes back through deliverResult into deliverCursor.
 * Projection, selection and filter text are fixed at construction; mediaId, set only by the second
 * constructor, names the genre or playlist whose members are listed.
 */
package query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

/**
 * Loads a MediaStore cursor chosen by queryType, reloading when image, video, audio or playlist
 * content changes.
 */
public class MediaCursorLoader extends AsyncTaskLoader {

    /**
     * The cursor last delivered, owned by this loader and closed when a newer one replaces it or
     * on reset.
     */
    private Cursor cursor;
    private QueryType queryType;
    private String filterText;
    /**
     * Genre or playlist id used by the member queries; it stays 0 when the five-argument
     * constructor is used.
     */
    private int mediaId;
    private String selection;
    private String[] projection;
    /**
     * Lets registerObservers run its resolver calls once until unregisterObservers clears it, so
     * repeated starts do not stack registrations.
     */
    private boolean observerRegistered = false;
    /**
     * One observer is shared by all registrations, so a single unregister call removes them all.
     */
    private final Loader<Cursor>.ForceLoadContentObserver observer = new Loader.ForceLoadContentObserver();

    /**
     * The framework calls this on the main thread with what loadInBackground returned, which is a
     * Cursor or null, so the cast holds.
     */
    @Override
    public void deliverResult(Object data) {
        deliverCursor((Cursor) data);
    }

    @Override
    public Object loadInBackground() {
        // Runs on the loader's worker thread, so the blocking resolver queries below never hold
        // the main thread.
        return loadCursor();
    }


    public MediaCursorLoader(Context context, String[] projection, String selection, QueryType queryType, String filterText) {
        super(context);
        this.projection = projection;
        this.selection = selection;
        this.queryType = queryType;
        this.filterText = filterText;
    }


    /**
     * Needed for GENERE_DATA and PLAYLIST_DATA, whose member uris are built from mediaId.
     */
    public MediaCursorLoader(Context context, String[] projection, String selection, QueryType queryType, String filterText, int mediaId) {
        super(context);
        this.projection = projection;
        this.selection = selection;
        this.queryType = queryType;
        this.filterText = filterText;
        this.mediaId = mediaId;
    }


    public void deliverCursor(Cursor cursor) {
        // A result that arrives after reset or while stopped is closed rather than delivered; a
        // delivered one is kept, and the one it replaces is closed once the new one is shown.
        if (!isReset() && isStarted()) {
            Cursor old = this.cursor;
            this.cursor = cursor;
            super.deliverResult(cursor);
            // When onStartLoading redelivers the held cursor, old and cursor are the same object,
            // and this check keeps the cursor just delivered from being closed.
            if (old != null && old != cursor) {
                old.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onCanceled(Object data) {
        // A cancelled load's cursor reaches no one.
        if (data != null) {
            ((Cursor) data).close();
        }
    }

    @Override
    protected void onStartLoading() {
        // The last result is shown again, and a new load runs only if the content changed since
        // or there is no result yet.
        if (cursor != null) {
            deliverCursor(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
        registerObservers();
    }

    @Override
    protected void onStopLoading() {
        // cancelLoad lets a running load finish in the background; its cursor is then passed to
        // onCanceled and closed there instead of being delivered.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancelling before the cursor is cleared keeps a load still in flight from being
        // delivered afterwards.
        onStopLoading();
        if (cursor != null) {
            cursor.close();
        }
        cursor = null;
        unregisterObservers();
    }

    @Override
    protected void onAbandon() {
        // An abandoned loader keeps its cursor but stops listening, so content changes no longer
        // start loads.
        super.onAbandon();
        unregisterObservers();
    }

    public Cursor loadCursor() {
        Cursor cursor = null;
        // A null query type fails the load at once; a type with no case below leaves the result
        // null.
        if (queryType == null) {
            throw new RuntimeException(getContext().toString() + " Query type should not null");
        }
        switch (queryType) {
            case ALl_TRACK:
                cursor = queryAllTracks();
                break;
            case ARTISTS:
                cursor = queryArtists();
                break;
            case PLAYLIST:
                cursor = queryPlaylists();
                break;
            case GENERE:
                cursor = queryGenres();
                break;
            case GENERE_DATA:
                cursor = queryGenreMembers();
                break;
            case PLAYLIST_DATA:
                cursor = queryPlaylistMembers();
                break;
        }

        return cursor;
    }


    private void registerObservers() {
        if (!observerRegistered) {
            ContentResolver resolver = getContext().getContentResolver();
            // Tracks are watched down to each track's uri, which artists and genres follow too;
            // playlists only as a whole, so moving a playlist's tracks does not reload the list
            // in the middle of the drag.
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer);
            resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, observer);
            resolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer);
            resolver.registerContentObserver(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, false, observer);
            observerRegistered = true;
        }
    }

    private void unregisterObservers() {
        if (observerRegistered) {
            observerRegistered = false;
            getContext().getContentResolver().unregisterContentObserver(observer);
        }
    }

    private Cursor queryAllTracks() {
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            if (!TextUtils.isEmpty(filterText)) {
                // appendQueryParameter percent-encodes the filter text; the provider decodes it.
                uri = uri.buildUpon().appendQueryParameter("filter", filterText).build();
            }
            // Tracks sort by title ascending; for example, filterText "rock" turns the uri into
            // one ending in ?filter=rock.
            return getContext().getContentResolver().query(uri,
                    projection, selection, null, MediaSelections.TITLE_ASC_ORDER);
        } catch (SQLiteException e) {
            // Any failure is only logged and gives null, so the held cursor becomes null and the
            // next onStartLoading loads again.
            Crashlytics.log("ERROR getAllTrack" + e.getMessage());
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return null;
    }

    /**
     * Unlike the track and genre queries, the artist, playlist and member queries catch nothing,
     * so a provider exception propagates out of loadCursor.
     */
    private Cursor queryArtists() {
        Uri uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
        if (!TextUtils.isEmpty(filterText)) {
            uri = uri.buildUpon().appendQueryParameter("filter", filterText).build();
        }
        return getContext().getContentResolver().query(uri, projection,
                selection, null, MediaStore.Audio.Artists.DEFAULT_SORT_ORDER);
    }


    private Cursor queryPlaylists() {
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        if (!TextUtils.isEmpty(filterText)) {
            uri = uri.buildUpon().appendQueryParameter("filter", filterText).build();
        }
        return getContext().getContentResolver().query(uri, projection,
                selection, null, MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER);
    }


    private Cursor queryGenres() {
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
            if (!TextUtils.isEmpty(filterText)) {
                uri = uri.buildUpon().appendQueryParameter("filter", filterText).build();
            }
            // Genres sort by name, ignoring case.
            cursor = getContext().getContentResolver().query(uri,
                    projection, selection,
                    null, MediaSelections.NAME_ASC_ORDER);

        } catch (Exception exception) {
            Crashlytics.log("getAllGenreList " + exception.getMessage());
            // Retry without the selection, which some providers reject
            return queryGenresWithoutSelection();

        }
        return cursor;

    }


    /**
     * Same query as queryGenres with the selection dropped, so every genre matched by the uri and
     * filter comes back; a second failure is only logged and gives null.
     */
    private Cursor queryGenresWithoutSelection() {
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
            if (!TextUtils.isEmpty(filterText)) {
                uri = uri.buildUpon().appendQueryParameter("filter", filterText).build();
            }
            cursor = getContext().getContentResolver().query(uri,
                    projection, null,
                    null, MediaSelections.NAME_ASC_ORDER);

        } catch (Exception exception) {
            Crashlytics.log("getAllGenreListWithNoFilter " + exception.getMessage());
        }
        return cursor;
    }


    private Cursor queryGenreMembers() {
        // With the first constructor mediaId is 0, so this asks for the members of genre 0.
        Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external",
                mediaId);
        if (!TextUtils.isEmpty(filterText)) {
            uri = uri.buildUpon().appendQueryParameter("filter", filterText).build();
        }
        return getContext().getContentResolver().query(uri, projection,
                selection, null, MediaSelections.TITLE_ASC_ORDER);
    }


    private Cursor queryPlaylistMembers() {
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", mediaId);
        if (!TextUtils.isEmpty(filterText)) {
            uri = uri.buildUpon().appendQueryParameter("filter", filterText).build();
        }
        // Members come back with PLAYLIST_MEMBER_PROJECTION whatever projection was passed in,
        // ordered by each member's play order.
        return getContext().getContentResolver().query(uri,
                MediaProjections.PLAYLIST_MEMBER_PROJECTION, selection, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
    }
}

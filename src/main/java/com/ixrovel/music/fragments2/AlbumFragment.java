/*
 * Shows every album from the media store in a two-column grid, fed by a CursorLoader that hands
 * each new cursor to AlbumAdapter. The fragment keeps the same cursor it gives the adapter. When
 * the playlist dialog started from an album's menu returns, onActivityResult reads the album id
 * from that cursor's current row and adds the album's tracks to the new playlist.
 */
package com.ixrovel.music.fragments2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovel.adapter.AlbumAdapter;
import com.ixrovel.music.MusicUtils;
import com.ixrovel.music.R;

/**
 * The album grid. It puts an album's tracks into the playlist made from its row menu.
 */
public class AlbumFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    // Request of AlbumAdapter's "Create playlist".
    public static final int CREATE_PLAYLIST = 4;
    // The album id comes first: AlbumAdapter reads column 0 as the id.
    private static final String[] PROJECTION = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
            MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART};

    private AlbumAdapter adapter;
    /**
     * The loader's current cursor, shared with the adapter. It is null before the first load and
     * after a reset, and while it is null a playlist result is ignored.
     */
    private Cursor cursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.albumfragment, container, false);
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.album_grid);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Starts with no cursor, so the grid stays empty until onLoadFinished swaps one in.
        adapter = new AlbumAdapter(getActivity(), this, null);
        grid.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader 0 is reused across recreation: initLoader hands back an existing load instead of
        // querying again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads all albums on external storage, with no selection, in the media store's default
        // album order.
        return new CursorLoader(getActivity(), MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        cursor = data;
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        cursor = null;
        adapter.swapCursor(null);
    }

    /**
     * The new playlist gets the tracks of the album whose menu made it: AlbumAdapter left the
     * cursor on that album's row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CREATE_PLAYLIST && resultCode == Activity.RESULT_OK && cursor != null) {
            long[] tracks = MusicUtils.getAlbumTrackIds(getActivity(), cursor.getLong(0));
            // The playlist id is the last path segment of the returned uri, so a uri ending in /12
            // adds the tracks to playlist 12. A segment that is not a number throws
            // NumberFormatException.
            MusicUtils.addToPlaylist(getActivity(), tracks, Long.parseLong(data.getData().getLastPathSegment()));
        }
    }
}

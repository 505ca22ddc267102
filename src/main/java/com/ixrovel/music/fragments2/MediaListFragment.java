/*
 * Lists the tracks of one playlist or genre, loaded by a MediaCursorLoader for the type and id
 * passed in the arguments. For PLAYLIST_DATA it uses an EditTrackAdapter with an ItemTouchHelper.
 * The edit callbacks onItemMoved and onItemRemoved then change the playlist's members in the media
 * store, and a loader restart makes the list match the stored order. Any other type gets a
 * SearchTrackAdapter without touch handling, and a tap plays the loaded tracks.
 */
package com.ixrovel.music.fragments2;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovel.adapter.CursorRecyclerAdapter;
import com.ixrovel.adapter.EditTrackAdapter;
import com.ixrovel.adapter.SearchTrackAdapter;
import com.ixrovel.listener.ArtistClickListener;
import com.ixrovel.listener.TrackEditListener;
import com.ixrovel.music.MusicUtils;
import com.ixrovel.music.R;
import com.ixrovel.touch.ItemTouchCallback;

import query.MediaCursorLoader;
import query.MediaProjections;
import query.MediaSelections;
import query.QueryType;

/**
 * The tracks of one playlist (PLAYLIST_DATA) or genre (GENERE_DATA); a tap plays them from that
 * track. A playlist's tracks are moved by their handle and removed by a swipe.
 */
public class MediaListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, ArtistClickListener,
        TrackEditListener {
    private QueryType type;
    /**
     * The playlist or genre id, read from the arguments. It is passed to the loader and, for
     * playlists, to the member uris.
     */
    private int mediaId;
    private CursorRecyclerAdapter adapter;
    /**
     * Set only for PLAYLIST_DATA; for other types it stays null.
     */
    private ItemTouchHelper touchHelper;

    /**
     * The type and id go into the arguments so they survive the fragment being recreated.
     */
    public static MediaListFragment newInstance(QueryType type, int id, String title) {
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putInt("id", id);
        MediaListFragment fragment = new MediaListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These are read here rather than later, so type and mediaId are set before onCreateLoader
        // runs from onActivityCreated.
        type = (QueryType) getArguments().getSerializable("type");
        mediaId = getArguments().getInt("id");
        View view = inflater.inflate(R.layout.songsfragment, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.songList);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (type == QueryType.PLAYLIST_DATA) {
            EditTrackAdapter editAdapter = new EditTrackAdapter(getActivity(), null, this);
            touchHelper = new ItemTouchHelper(new ItemTouchCallback(editAdapter) {
                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    // clearView runs when a dragged or swiped row is let go; the restart reloads
                    // the list in the order now stored.
                    reload();
                }
            });
            touchHelper.attachToRecyclerView(list);
            adapter = editAdapter;
        } else {
            adapter = new SearchTrackAdapter(this, getActivity(), null);
        }
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads the track columns of rows with a non-empty title, for the given type and id.
        return new MediaCursorLoader(getActivity(), MediaProjections.TRACK_PROJECTION,
                MediaSelections.TITLE_NOT_EMPTY_SELECTION, type, null, mediaId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    // The loader does not watch a playlist's tracks, so the list is reloaded after an edit.
    private void reload() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onItemClick(int position) {
        // Hands the whole loaded cursor to playback, starting at the tapped row.
        MusicUtils.playAll(getActivity(), adapter.getCursor(), position);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called from a row's handle; the touch helper then moves the row.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStopDrag(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Adapter positions are used as the playlist's member positions. A drag from row 0 to row
        // 3 moves that member to index 3 within playlist mediaId.
        MediaStore.Audio.Playlists.Members.moveItem(getActivity().getContentResolver(), mediaId, fromPosition, toPosition);
    }

    @Override
    public void onItemRemoved(int position) {
        Cursor cursor = adapter.getCursor();
        // Column 0 of the swiped row is appended to the playlist's members uri, which addresses
        // the one member to delete.
        cursor.moveToPosition(position);
        getActivity().getContentResolver().delete(ContentUris.withAppendedId(
                MediaStore.Audio.Playlists.Members.getContentUri("external", mediaId), cursor.getLong(0)), null, null);
        reload();
    }
}

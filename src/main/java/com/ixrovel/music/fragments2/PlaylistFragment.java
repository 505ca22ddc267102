/*
 * Lists the media store's playlists through a MediaCursorLoader and routes taps and row-menu
 * actions to the methods here. Opening or editing a playlist hands its name and id to the host's
 * openPlaylist. Playing and shuffling load its song list and start playback from index 0. Renaming
 * and deleting write to the playlist's own uri, then restart the loader so the list shows the
 * change.
 */
package com.ixrovel.music.fragments2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixrovel.adapter.PlaylistTrackAdapter;
import com.ixrovel.listener.ArtistClickListener;
import com.ixrovel.music.MusicUtils;
import com.ixrovel.music.R;

import query.MediaCursorLoader;
import query.MediaProjections;
import query.MediaSelections;
import query.QueryType;

/**
 * The playlists. A tap opens a playlist's tracks through the host; the row menu plays, edits,
 * renames, shuffles or deletes it.
 */
public class PlaylistFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, ArtistClickListener {

    /** The host, which shows a playlist's tracks. */
    public interface PlaylistCallbacks {
        void openPlaylist(String name, int id);
    }

    /**
     * The host activity, which must implement PlaylistCallbacks or attaching throws
     * ClassCastException.
     */
    private PlaylistCallbacks callbacks;
    private PlaylistTrackAdapter adapter;

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callbacks = (PlaylistCallbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playlistfragment, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.play_listView);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reports taps back here, and it starts with no cursor until the first load.
        adapter = new PlaylistTrackAdapter(this, null);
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
        // Loads all playlists with a non-empty name, in PLAYLIST_PROJECTION's columns.
        return new MediaCursorLoader(getActivity(), MediaProjections.PLAYLIST_PROJECTION,
                MediaSelections.NAME_NOT_EMPTY_SELECTION, QueryType.PLAYLIST, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    // The loader does not watch one playlist's uri, so the list is reloaded after each change made here.
    private void reload() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onItemClick(int position) {
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        // Column 1 is read as the name and column 0 as the id, so PLAYLIST_PROJECTION must keep
        // that order.
        callbacks.openPlaylist(cursor.getString(1), cursor.getInt(0));
    }

    private Uri playlistUri(int id) {
        // The single playlist's uri, for example id 7 appended to the external playlists uri.
        return ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id);
    }

    private String playlistName(int id) {
        Cursor cursor = getActivity().getContentResolver().query(playlistUri(id),
                new String[]{MediaStore.Audio.Playlists.NAME}, null, null, null);
        // An id with no row gives an empty name; the cursor is closed before returning.
        String name = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return name;
    }

    public void playPlaylist(int id) {
        // Plays the playlist's songs in stored order, starting with the first.
        MusicUtils.playAll(getActivity(), MusicUtils.getSongListForPlaylist(getActivity(), id), 0);
    }

    /** Opens the playlist's tracks, where they are moved and removed. */
    public void editPlaylist(int id) {
        callbacks.openPlaylist(playlistName(id), id);
    }

    public void renamePlaylist(final int id) {
        final EditText nameView = new EditText(getActivity());
        // The dialog starts with the current name.
        nameView.setText(playlistName(id));
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rename_playlist_menu)
                .setView(nameView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameView.getText().toString().trim();
                        // Leading and trailing spaces are trimmed, and a blank name closes the
                        // dialog without changing anything.
                        if (!name.isEmpty()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Audio.Playlists.NAME, name);
                            // Writes only the name column of this playlist, then reloads the list.
                            getActivity().getContentResolver().update(playlistUri(id), values, null, null);
                            reload();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void shufflePlaylist(int id) {
        // Works like partialShufflePlaylist but passes 0 to MusicUtils.shuffle instead of 1;
        // playback starts at index 0 of the shuffled list.
        MusicUtils.playAll(getActivity(), MusicUtils.shuffle(MusicUtils.getSongListForPlaylist(getActivity(), id), 0), 0);
    }

    /** Plays the playlist from its first track, the others in random order. */
    public void partialShufflePlaylist(int id) {
        MusicUtils.playAll(getActivity(), MusicUtils.shuffle(MusicUtils.getSongListForPlaylist(getActivity(), id), 1), 0);
    }

    public void deletePlaylist(int id) {
        // Removes the playlist row itself; the list is reloaded to drop it.
        getActivity().getContentResolver().delete(playlistUri(id), null, null);
        reload();
    }
}

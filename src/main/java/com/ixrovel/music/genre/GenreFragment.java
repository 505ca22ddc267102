/*
 * Lists the genres that have audio in a RecyclerView, loaded through MediaCursorLoader and shown
 * by GenreAdapter. onCreateView builds the list, and onActivityCreated then creates the adapter
 * and starts loader 0. Each finished load goes through updateCursor, which swaps the cursor into
 * the adapter. The host activity must implement PlaylistSelectListener, or onAttach throws. Both a
 * tap on a row and the popup's view action open a genre through the host, while play, queue and
 * shuffle go to MusicUtils with the genre id.
 */
package com.ixrovel.music.genre;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.ixrovel.customview.WrapContentLinearLayoutManager;
import com.ixrovel.listener.ArtistClickListener;
import com.ixrovel.music.MusicUtils;
import com.ixrovel.music.R;

import query.MediaCursorLoader;
import query.MediaProjections;
import query.MediaSelections;
import query.QueryType;

public class GenreFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        View.OnCreateContextMenuListener, ArtistClickListener {

    private GenreAdapter adapter;
    /**
     * Latest loaded cursor, null until the first load finishes. The context menu reads row titles
     * from it.
     */
    public Cursor cursor;
    RecyclerView recyclerView;
    private boolean pickMode;
    /**
     * Passed to the loader as its filter; nothing here sets it, so it stays null.
     */
    private String genreFilter = null;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw Loader types force a cast of the delivered data to Cursor.
        updateCursor(loader, (Cursor) data);
    }

    /**
     * Implemented by the host activity, which opens a genre given its name and id.
     */
    public interface PlaylistSelectListener{
        void openGenre(String name, int id);
    }

    private PlaylistSelectListener listener;

    public GenreFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; it carries no options.
     */
    public static GenreFragment newInstance() {
        GenreFragment fragment = new GenreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked as soon as the fragment attaches, so a host without the interface
        // fails early instead of on the first tap.
        if (context instanceof PlaylistSelectListener)
            this.listener = (PlaylistSelectListener) context;
        else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no detached activity.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View list = inflater.inflate(R.layout.playlistfragment, container, false);
        recyclerView = (RecyclerView) list.findViewById(R.id.play_listView);
        recyclerView.setOnCreateContextMenuListener(this);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        return list;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The adapter is built before the loader starts, usually with a null cursor; column
        // indices are set later by swapCursor.
        adapter = new GenreAdapter(this, cursor);
        recyclerView.setAdapter(adapter);
        // initLoader reuses an existing loader with id 0 and its last data, or creates one through
        // onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Queries genre names and ids, limited to genres that have audio, with genreFilter as the
        // filter.
        return new MediaCursorLoader(getActivity(), MediaProjections.NAME_ID_PROJECTION, MediaSelections.GENRE_WITH_AUDIO_SELECTION, QueryType.GENERE, this.genreFilter);
    }

    public void updateCursor(Loader<Cursor> loader, Cursor cursor)
    {
        this.cursor = cursor;
        // The adapter recomputes its column indices on the swap, then every row is redrawn.
        adapter.swapCursor(cursor);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onLoaderReset(Loader loader)
    {
        // The adapter must let go of the cursor here, because the loader is about to close it.
        adapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Menu item id 8 starts a media rescan.
            case 8:
                MusicUtils.scanMedia();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        // No context menu in pick mode, and nothing in this class sets pickMode. The list, a
        // RecyclerView, gives no menu info for a long press, so none is shown then either.
        if (pickMode || menuInfo == null)
            return;
        AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Play is always offered. An id of 0 or more adds items 15 and 17, and an id of -1 adds
        // item 16.
        menu.add(0, 5, 0, R.string.play_selection);
        if (mi.id >= 0)
            menu.add(0, 15, 0, R.string.delete_playlist_menu);
        if (mi.id == -1)
            menu.add(0, 16, 0, R.string.edit_playlist_menu);
        if (mi.id >= 0)
            menu.add(0, 17, 0, R.string.rename_playlist_menu);
        // Moves the fragment's own cursor to the pressed row to read its name for the header.
        this.cursor.moveToPosition(mi.position);
        menu.setHeaderTitle(this.cursor.getString(this.cursor.getColumnIndexOrThrow("name")));
    }

    public void playGenre(int id)
    {
        MusicUtils.playGenre(getActivity(), id);
    }

    @Override
    public void onItemClick(int position) {
        // Reads the adapter's current cursor, so the position matches the rows on screen.
        Cursor cursor = this.adapter.getCursor();
        if (cursor != null) {
            cursor.moveToPosition(position);
            int genreId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

            // The host receives the name first and the id second, the reverse of how the row
            // lookup reads them.
            listener.openGenre(name, genreId);
        }
    }

    public void showGenreMenu(View v, final int id, final String name) {

        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_genre, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.action_play) {
                    playGenre(id);
                } else if (itemId == R.id.action_addtoque) {
                    addGenreToQueue(id);
                } else if (itemId == R.id.action_shuffle) {
                    shuffleGenre(id);
                } else if (itemId == R.id.action_view) {
                    openGenreTracks(id, name);
                }
                // Returning true marks every menu click as handled, including ids not matched
                // above.
                return true;
            }
        });
        popupMenu.show();
    }

    private void addGenreToQueue(int id) {
        // Gets the genre's song ids, then appends them to the play queue.
        long[] list = MusicUtils.getSongListForGenre(getActivity(), id);
        MusicUtils.addToQueue(getActivity(), list);
    }

    public void shuffleGenre(int id) {
        MusicUtils.shuffleGenre(getActivity(), id);
    }

    public void openGenreTracks(int id, String name) {
        // The host opens the genre's tracks, as a tap on the row does.
        listener.openGenre(name, id);
    }
}

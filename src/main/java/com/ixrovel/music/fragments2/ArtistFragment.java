/*
 * Lists the device's artists in a RecyclerView from a cursor that MediaCursorLoader builds, and
 * lets the user filter, open, play or queue an artist. onActivityCreated creates the adapter with
 * no cursor and starts loader 0. onCreateLoader shows the progress bar and builds the query from
 * the current searchQuery. onLoadFinished hands the result to setArtistCursor, which shows the
 * list again. Each change in the search box stores the text and restarts the same loader. The
 * click, play and queue methods all read the artist id from the adapter's cursor row at the given
 * position.
 */
package com.ixrovel.music.fragments2;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.ixrovel.adapter.ArtistAdapter;
import com.ixrovel.listener.ArtistClickListener;
import com.ixrovel.music.ArtistDetaiList;
import com.ixrovel.music.MusicUtils;
import com.ixrovel.music.R;
import com.ixrovel.utils.Constants;
import com.ixrovel.utils.SearchHintHelper;

import query.MediaCursorLoader;
import query.MediaProjections;
import query.QueryType;

/**
 * The fragment is its own loader callback, search listener, context-menu listener and click
 * listener, so all of those routes end in the methods below.
 */
public class ArtistFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener, View.OnCreateContextMenuListener, AdapterView.OnItemClickListener, ArtistClickListener {

    /**
     * Both views are looked up in onCreateView, and onCreateLoader and setArtistCursor use them;
     * this works because the loader is first started in onActivityCreated, after the view exists.
     */
    RecyclerView recyclerView;
    ProgressBar progressBar;

    private String artistId;
    private ArtistAdapter adapter;
    /**
     * Holds the last cursor the loader delivered, which is the same one handed to the adapter.
     */
    public Cursor cursor;
    private String selectedId;
    /**
     * Null means no filter; onQueryTextChange sets it and onCreateLoader passes it into the next
     * query.
     */
    private String searchQuery;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        setArtistCursor(loader, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        View view = inflater.inflate(R.layout.artistfragment, container, false);

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        recyclerView = (RecyclerView) view.findViewById(R.id.album_listView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarw);
        recyclerView.setOnCreateContextMenuListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // The adapter starts with no cursor; passing this fragment as the click listener routes
        // row taps to onItemClick(int).
        adapter = new ArtistAdapter(getActivity(), this, null);
        recyclerView.setAdapter(adapter);
        // Loader id 0 is the only one used; onQueryTextChange restarts the same id, and initLoader
        // reuses an existing loader with that id instead of querying again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // While a query runs, the progress bar is shown and the list is hidden; setArtistCursor
        // reverses both.
        progressBar.setVisibility(View.VISIBLE);
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        }

        // The current search text goes to the loader, so a null searchQuery lists every artist.
        return new MediaCursorLoader(getActivity(), MediaProjections.ARTIST_PROJECTION, null, QueryType.ARTISTS, searchQuery);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    // set the artist cursor for the list to be displayed
    public void setArtistCursor(Loader<Cursor> loader, Cursor dataCursor) {

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (recyclerView.getVisibility() == View.GONE) recyclerView.setVisibility(View.VISIBLE);
        cursor = dataCursor;
        // The adapter takes the new cursor, and the notify call then redraws the rows from it.
        adapter.swapCursor(dataCursor);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_view, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) {
            SearchView searchView = new SearchView(getActivity());
            // The search icon shows in the bar when there is room, and it expands into the
            // SearchView on tap.
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            MenuItemCompat.setActionView(item, searchView);
            SearchHintHelper.setSearchHint(searchView, "Search artist");
            searchView.setOnQueryTextListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rows are refreshed on return only once MusicUtils.service has been set.
            if (MusicUtils.service != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), com.ixrovel.music.ArtistDetaiList.class);
        Cursor cur = adapter.getCursor();
        // The adapter position is used directly as the cursor row, so the rows must be in cursor
        // order.
        cur.moveToPosition(position);
        String artist_id = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID));
        String artist_name = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST));
        intent.putExtra(Constants.ARTIST_ID, artist_id);
        intent.putExtra(Constants.ARTIST_NAME, artist_name);
        startActivity(intent);
    }

    public void addArtistToQueue(int position) {
        long[] list;
        Cursor cur = adapter.getCursor();
        cur.moveToPosition(position);
        // The row's id overwrites the artistId field on each call; getColumnIndexOrThrow throws if
        // the projection lacks the _ID column.
        artistId = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID));
        if (artistId != null) {
            // Long.parseLong turns the id column text into the number MusicUtils expects, and it
            // throws NumberFormatException for text that is not a number.
            list = MusicUtils.getSongListForArtist(getActivity(), Long.parseLong(artistId));
        } else {
            list = MusicUtils.getSongListForSelection(getActivity(), Long.parseLong(selectedId));
        }
        MusicUtils.addToQueue(getActivity(), list);
    }

    public void playArtist(int position) {
        long[] list;
        Cursor cur = adapter.getCursor();
        cur.moveToPosition(position);
        artistId = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID));

        if (artistId != null) {
            list = MusicUtils.getSongListForArtist(getActivity(), Long.parseLong(artistId));
        } else {
            list = MusicUtils.getSongListForSelection(getActivity(), Long.parseLong(selectedId));
        }
        // Index 0 starts playback at the first song of the artist's list.
        MusicUtils.playAll(getActivity(), list, 0);
    }

    public void openArtistDetails(int position) {
        Intent intent = new Intent(getActivity(), com.ixrovel.music.ArtistDetaiList.class);
        Cursor cur = adapter.getCursor();
        cur.moveToPosition(position);
        String artist_id = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID));
        String artist_name = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST));
        intent.putExtra(Constants.ARTIST_ID, artist_id);
        intent.putExtra(Constants.ARTIST_NAME, artist_name);
        startActivity(intent);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Empty text is stored as null, so clearing the box from "ab" to "" reloads the full
            // artist list rather than filtering by an empty string.
            searchQuery = TextUtils.isEmpty(newText) ? null : newText;
            // Restarting drops the current loader and calls onCreateLoader again, so each
            // keystroke shows the progress bar and runs a fresh query.
            getLoaderManager().restartLoader(0, null, this);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting adds nothing, since each change has already re-queried; returning true tells
        // SearchView that the event was handled.
        return true;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), com.ixrovel.music.ArtistDetaiList.class);
        Cursor cur = adapter.getCursor();
        cur.moveToPosition(position);
        String artist_id = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID));
        String artist_name = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST));
        // Only this click path adds the row position as the POSITION extra.
        intent.putExtra("POSITION", position);
        intent.putExtra(Constants.ARTIST_ID, artist_id);
        intent.putExtra(Constants.ARTIST_NAME, artist_name);
        startActivity(intent);
    }
}

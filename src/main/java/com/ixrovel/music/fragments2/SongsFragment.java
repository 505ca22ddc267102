/*
 * Lists tracks from a MediaCursorLoader in a RecyclerView and plays the one tapped. onCreateLoader
 * hides the list while a query runs, and showCursor hands the result to the adapter and shows the
 * list again. Each change of the action-bar search text is stored in searchQuery and restarts the
 * loader, so every keystroke runs a fresh query. A tap either moves the bound service's queue
 * position or starts playAll on the cursor. A result for request 16 adds every song in the cursor
 * to a playlist.
 */
package com.ixrovel.music.fragments2;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ixrovel.adapter.SearchTrackAdapter;
import com.ixrovel.listener.ArtistClickListener;
import com.ixrovel.music.MusicUtils;
import com.ixrovel.music.R;
import com.ixrovel.utils.CursorSongs;
import com.ixrovel.utils.SearchHintHelper;

import query.MediaCursorLoader;
import query.MediaProjections;
import query.MediaSelections;
import query.QueryType;

public class SongsFragment extends Fragment implements
        LoaderManager.LoaderCallbacks, SearchView.OnQueryTextListener, View.OnCreateContextMenuListener,AdapterView.OnItemClickListener ,ArtistClickListener
{
    /**
     * Latest cursor from the loader, read by the click handlers and onActivityResult; it is null
     * until the first load finishes.
     */
    public Cursor cursor;

    private RecyclerView songList;

    private SearchTrackAdapter adapter;
    private View rootView;
    /**
     * Null when the search box is empty; passed to each new MediaCursorLoader.
     */
    String searchQuery;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showCursor(loader, (Cursor) data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.songsfragment,
                container, false);

        // While this activity is in front, the volume keys change the music stream.
        getActivity().setVolumeControlStream(
                AudioManager.STREAM_MUSIC);
        songList = (RecyclerView) rootView.findViewById(R.id.songList);

        // Specify the layout manager to be used by the recyclerview
        songList.setLayoutManager(new LinearLayoutManager(getActivity()));
        songList.setOnCreateContextMenuListener(this);

        // Touches are dropped while another window covers the list.
        songList.setFilterTouchesWhenObscured(true);

        return rootView;
    }

    @Override

    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Built with a null cursor before the loader starts, so showCursor finds an adapter; this
        // fragment is passed in as its listener.
        adapter = new SearchTrackAdapter(this,getActivity(),null);
        songList.setAdapter(adapter);


        // Loader 0 is created once here; onQueryTextChange restarts the same id with the new
        // query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Request 11 closes the activity when cancelled. For request 16 with RESULT_OK, the last
        // path segment of the returned URI is parsed as the playlist id, so a URI ending in /42
        // gives 42. Every song id from the current cursor is then added to that playlist, and a
        // non-numeric segment throws NumberFormatException.
        switch (requestCode) {
            case 11:
                if (resultCode == getActivity().RESULT_CANCELED) {
                    getActivity().finish();
                }
                break;
            case 16:
                if (resultCode == getActivity().RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        long[] selectedItems = MusicUtils
                                .getSongListForCursor(cursor);
                        long id = Integer.parseInt(uri
                                .getLastPathSegment());
                        MusicUtils.addToPlaylist(
                                getActivity(),
                                selectedItems, id);
                    }
                }
                break;
        }
    }




    /**
     * An empty cursor does nothing. If the cursor is a CursorSongs and the service is bound, only
     * the queue position moves. If that call throws, or the cursor is of another kind, playAll
     * starts playback from the cursor at position.
     */
    @Override
    public void onItemClick(int position) {
        if (cursor.getCount() == 0) {
            return;
        }
        if (cursor instanceof CursorSongs
                && MusicUtils.service != null) {
            try {


                MusicUtils.service
                        .setQueuePosition(position);
            } catch (Exception e) {
                MusicUtils.playAll(getActivity(),
                        cursor, position);
            }
        } else {
            MusicUtils.playAll(getActivity(), cursor,
                    position);
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Hidden while the query runs; showCursor makes it visible again when the result arrives.
        if(songList!=null&&songList.getVisibility()==View.VISIBLE)
            songList.setVisibility(View.GONE);
        return new MediaCursorLoader(getActivity(), MediaProjections.TRACK_PROJECTION,
                MediaSelections.TITLE_NOT_EMPTY_SELECTION, QueryType.ALl_TRACK, searchQuery);

    }

    public void showCursor(Loader<Cursor> loader, Cursor c) {
        if(songList!=null&&songList.getVisibility()==View.GONE)
            songList.setVisibility(View.VISIBLE);
        cursor = c;
        if (adapter != null) {

            // The adapter is given the new cursor, then told to rebind every row.
            this.adapter.swapCursor(cursor);
            this.adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "Null Adapter", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }






    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Same flow as onItemClick(int), for AdapterView callers.
        if (cursor.getCount() == 0) {
            return;
        }
        if (cursor instanceof CursorSongs
                && MusicUtils.service != null) {
            try {


                MusicUtils.service
                        .setQueuePosition(position);
            } catch (Exception e) {
                MusicUtils.playAll(getActivity(),
                        cursor, position);
            }
        } else {
            MusicUtils.playAll(getActivity(), cursor,
                    position);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_search_view , menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        // Created in code and set as the item's action view, which collapses back to the icon when
        // not in use.
        final SearchView searchView = new SearchView(getActivity());
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
                | MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        MenuItemCompat.setActionView(item, searchView);

        SearchHintHelper.setSearchHint(searchView, "Search tracks");

        searchView.setOnQueryTextListener(this);
    }

    
    @Override
    public boolean onQueryTextChange(String newText)
    {

        try
        {
            // Empty text becomes null, so the rebuilt loader gets no query.
            searchQuery = TextUtils.isEmpty(newText) ? null : newText;

            // The restart is skipped when the fragment has no activity or is detached. Any
            // exception goes to Crashlytics, and the change is reported as not handled.
            if(getActivity()!=null&&isDetached()==false)
                getLoaderManager().restartLoader(0, null, this);
            return true;
        } catch(Exception e)
        {
            Crashlytics.logException(e);
            return false;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        return true;
    }
}

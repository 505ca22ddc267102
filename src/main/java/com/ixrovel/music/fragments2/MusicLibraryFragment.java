/*
 * Hosts the library's tabs in a ViewPager fed by MainPagerAdapter on the child fragment manager,
 * with a TabLayout bound to it. It adds an options menu whose equalizer item goes to the host
 * activity. Every activity result it receives is passed down to its tab fragments.
 */
package com.ixrovel.music.fragments2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovel.adapter.MainPagerAdapter;
import com.ixrovel.music.R;

/**
 * The music library: tabs for songs, artists, albums, playlists and extras.
 */
public class MusicLibraryFragment extends Fragment {

    /** The host, told of the options the library's menu offers (the equalizer). */
    public interface MusicLibraryCallbacks {
        void onOptionAction(int actionId);
    }

    private MusicLibraryCallbacks callbacks;

    public static MusicLibraryFragment newInstance() {
        return new MusicLibraryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement MusicLibraryCallbacks; otherwise attaching throws
        // ClassCastException.
        callbacks = (MusicLibraryCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are
        // never called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_library, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.music_pager);
        // Uses the child fragment manager because the tab fragments are nested in this one. The
        // tab titles come from the music_tabs string array.
        pager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), getResources().getStringArray(R.array.music_tabs)));
        ((TabLayout) view.findViewById(R.id.music_tabs)).setupWithViewPager(pager);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_music_library, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the equalizer is handled here; any other item goes to the default handling.
        if (item.getItemId() == R.id.action_equalizer) {
            callbacks.onOptionAction(item.getItemId());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The host hands results to this fragment; they belong to the tabs (Albums asks for one). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each tab gets every result and checks the request code itself, as AlbumFragment does
        // with CREATE_PLAYLIST.
        for (Fragment tab : getChildFragmentManager().getFragments()) {
            tab.onActivityResult(requestCode, resultCode, data);
        }
    }
}

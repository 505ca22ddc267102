/*
 * Supplies the five main tabs as fragments made by position: songs, artists, albums, playlists and
 * extra. Page titles come from the array passed to the constructor. getItem creates a new fragment
 * on each call.
 */
package com.ixrovel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixrovel.music.extra.ExtraFragment;
import com.ixrovel.music.fragments2.AlbumFragment;
import com.ixrovel.music.fragments2.ArtistFragment;
import com.ixrovel.music.fragments2.PlaylistFragment;
import com.ixrovel.music.fragments2.SongsFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    String[] titles;

    public MainPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions 0 to 4 map to fixed fragment types. Any other position returns null.
        switch (position) {
            case 0:
                fragment = new SongsFragment();
                break;
            case 1:
                fragment = new ArtistFragment();
                break;
            case 2:
                fragment = new AlbumFragment();
                break;
            case 3:
                fragment = PlaylistFragment.newInstance();
                break;
            case 4:
                fragment = ExtraFragment.newInstance();
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count is the length of titles. Any title past the fifth gives a position for
        // which getItem returns null.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}

/*
 * Hosts the Extras tab as an empty container whose child fragment manager is given a
 * GenreFragment.
 */
package com.ixrovel.music.extra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovel.music.R;
import com.ixrovel.music.genre.GenreFragment;

/**
 * The library's Extras tab: the genres.
 */
public class ExtraFragment extends Fragment {

    public static ExtraFragment newInstance() {
        return new ExtraFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extra, container, false);
        // This runs only on a fresh creation. After a restore, the child fragment manager brings
        // back its own GenreFragment, and replacing it would throw away the restored one and its
        // state.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.extra_container, GenreFragment.newInstance()).commit();
        }
        return view;
    }
}

/*
 * Hosts the duplicate finder: a toolbar spinner switches the container between a duplicate-videos
 * list and a duplicate-photos fragment. A banner ad loads when remote config enables it. The
 * activity implements both fragments' listener interfaces, so either fragment can call back into
 * it, and it starts the video player for lists sent through onPlayVideos. Leaving by back or the
 * up button returns RESULT_OK.
 */
package com.ixrovel.music.distinct;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velvodor.fenster.exoplayer.ExoVideoPlayerActivity;
import com.velvodor.fenster.helper.ExoPlayerDataHolder;
import com.velvodor.fenster.model.VideoFileInfo;
import com.maxx.vdeoplay.R;
import com.ixrovel.music.utils.RemoteConfigUtils;
import com.ixrovel.photosgallery.albums.DistinctPhotoFragment;
import com.ixrovel.themelibrary.CategoryAdapter;
import com.ixrovel.themelibrary.ThemeHelper;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class DitinctVideoActivity extends AppCompatActivity implements DistinctVideoListFragment.DistinctVideoInteractionListener, DistinctPhotoFragment.PhotoInteractionListener {
    Toolbar toolbar;
    int columnCount = 1;
    String title ="Video(s)";
    String path;
    private AppCompatSpinner navSpinner;
    /**
     * Starts at 1 although videos are item 0. The spinner's first reported selection, position 0,
     * therefore differs and loads the video list, while picking the item already shown does
     * nothing.
     */
    private int selectedTab = 1;

    private AdView adView;
    private boolean hasSavedState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the inflated layout uses the chosen
        // theme.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_video);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        navSpinner = (AppCompatSpinner) findViewById(R.id.spinner_nav);

        // A fresh start reads Title and Path from the launching intent, whose extras must be
        // present; after re-creation they come from the saved state.
        if (savedInstanceState == null) {
            title = getIntent().getExtras().getString("Title");
            path = getIntent().getExtras().getString("Path");
        } else {
            title = savedInstanceState.getString("Title");
            path = savedInstanceState.getString("Path");
        }
        if (title != null)
            toolbar.setTitle("");
        else
            toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadAds();
        setupSpinner();
    }

    /**
     * The item order fixes the positions used in onItemSelected: 0 shows videos, and any other
     * position shows photos.
     */
    public void setupSpinner() {
        ArrayList<String> long_list = new ArrayList<String>();
        long_list.add("Duplicate Videos");
        long_list.add("Duplicate Photos");

        CategoryAdapter categoryAdapter = new CategoryAdapter(getApplicationContext(), long_list);
        navSpinner.setAdapter(categoryAdapter);

        navSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != selectedTab) {

                    if (position == 0) {
                        selectedTab = position;
                        showVideoList();
                    } else {
                        selectedTab = position;
                        showPhotoList();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadAds(){
        // Any exception while finding or loading the ad hides the ad view instead of failing
        // onCreate.
        try {
            adView = (AdView) findViewById(R.id.adView);

            if(RemoteConfigUtils.isAdsEnabled(this))
            {
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                adView.loadAd(adRequest);
            }
            else
                adView.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            adView.setVisibility(View.GONE);
        }
    }

    private void showVideoList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Passes two columns, this activity's path, and true for the fragment's allVideos flag,
        // which the fragment forwards to the fetch service as ALL.
        fragmentTransaction.replace(R.id.container, DistinctVideoListFragment.newInstance(2, path, true));
        fragmentTransaction.commit();
    }

    private void showPhotoList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The photo fragment is given two columns and no path.
        fragmentTransaction.replace(R.id.container, DistinctPhotoFragment.newInstance(2, null, true));
        fragmentTransaction.commit();
    }
    /**
     * Path and Title are saved under the same keys that onCreate reads back after re-creation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("Path", path);
        outState.putString("Title", title);
        outState.putInt("colom_count", columnCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every exit returns RESULT_OK with an empty intent, and the closing animation is overridden
     * right after finish.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.scale_to_center, R.anim.push_down_out);
    }

    /**
     * Single-video clicks are ignored here; playback starts through onPlayVideos.
     */
    @Override
    public void onVideoClicked(VideoFileInfo playedInfo) {


    }

    @Override
    public void onPlayVideos(ArrayList<VideoFileInfo> videoList, int pos) {

        // A null or empty list only shows a toast. Otherwise the list reaches the player through
        // ExoPlayerDataHolder, not the intent, which carries only the start index and a duration
        // of 0.
        if (videoList != null && videoList.size() > 0) {
            Intent intent = new Intent(this, ExoVideoPlayerActivity.class);
            ExoPlayerDataHolder.setVideoList(videoList);
            intent.putExtra("POS", pos);
            intent.putExtra("DURATION", 0);
            startActivity(intent);


        } else
            Toast.makeText(this, "Sorry! Seems That Video(s) list is empty", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows one folder's videos in a VideoListFragment, with a toolbar title and a banner ad. On first
 * creation the title and path come from the launch extras; after recreation they come from the
 * saved state, and the fragment manager restores the list fragment. When the fragment reports a
 * list and a position through onVideoFilesChanged, the list is stored in ExoPlayerDataHolder and
 * the player starts at that position.
 */
package com.ixrovel.music.videoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velvodor.fenster.exoplayer.ExoVideoPlayerActivity;
import com.velvodor.fenster.helper.ExoPlayerDataHolder;
import com.velvodor.fenster.model.VideoFileInfo;
import com.maxx.vdeoplay.R;
import com.ixrovel.music.fragments.VideoListFragment;
import com.ixrovel.music.utils.RemoteConfigUtils;
import com.ixrovel.themelibrary.ThemeHelper;

import java.util.ArrayList;

public class VideoActivity extends AppCompatActivity implements VideoListFragment.OnVideoInteractionListener {

    int columnCount =1;
    String title = "Video(s)";
    String path;
    Toolbar toolbar;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (savedInstanceState == null) {
            // getExtras must be non-null on a fresh launch; the keys are "Title" and "Path".
            title = getIntent().getExtras().getString("Title");
            path = getIntent().getExtras().getString("Path");

            // The fragment is added only on a fresh launch, so a restored fragment is not replaced
            // after recreation.
            showVideoList();
        }
        else
            {
            title = savedInstanceState.getString("Title");
            path = savedInstanceState.getString("Path");
            }

        // Falls back to "Videos" when the extra or saved title is null.
        if (title != null) {
            toolbar.setTitle(title);
        } else {
            toolbar.setTitle("Videos");
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadAd();

    }

    /**
     * The ad is shown only when RemoteConfigUtils enables ads; any exception while loading it
     * hides the view.
     */
    private void loadAd()
    {
        try {
            adView = (AdView) findViewById(R.id.adView);
            if (RemoteConfigUtils.isAdsEnabled(this)) {
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            adView.setVisibility(View.GONE);
        }
    }

    private void showVideoList() {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.container, VideoListFragment.newInstance(1,path,false));
        fm.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read in onCreate, so the title and path survive recreation.
        outState.putString("Path", path);
        outState.putString("Title", title);
        outState.putInt("colom_count", columnCount);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish runs before the transition override, so leaving uses the scale and push-down
        // animation instead of the default.
        finish();
        overridePendingTransition(R.anim.scale_to_center, R.anim.push_down_out);
    }

    @Override
    public void onVideoFileClicked(VideoFileInfo videoFileInfo) {

    }

    /**
     * A null or empty list shows a toast. Otherwise the player gets the list through the holder,
     * with POS and a zero DURATION; this activity is not finished, so it stays beneath the player.
     */
    @Override
    public void onVideoFilesChanged(ArrayList<VideoFileInfo> videoFiles, int position) {

        if(videoFiles!=null && videoFiles.size()>0)
        {
            Intent intent = new Intent(VideoActivity.this, ExoVideoPlayerActivity.class);
            ExoPlayerDataHolder.setVideoList(videoFiles);
            intent.putExtra("POS", position);
            intent.putExtra("DURATION",0);
            startActivity(intent);
        }
        else
        {
          Toast.makeText(VideoActivity.this,"Sorry! Seems That Video(s) list is empty",Toast.LENGTH_SHORT).show();
        }

    }
}

/*
 * Hosts one VideoPlayerFragment under a toolbar and plays a list of videos starting at a chosen
 * position. The list and position come from the launching intent or, after recreation, from the
 * saved state, and onPostCreate hands them to the fragment. The fragment reports back through its
 * Callback and VisibilityListener methods, which set the toolbar title, slide the toolbar along
 * with the playback controls, and switch videos when a playlist row is tapped.
 */
package com.velvodor.fenster.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.velvodor.fenster.R;
import com.velvodor.fenster.player.VideoPlayerFragment;
import com.velvodor.fenster.controller.VisibilityListener;
import com.velvodor.fenster.helper.PlayerHelper;
import com.velvodor.fenster.model.VideoFileInfo;

import java.util.ArrayList;

public class VideoPlayerActivity extends AppCompatActivity implements VideoPlayerFragment.Callback, VisibilityListener {
    Toolbar toolbar;
    VideoPlayerFragment fragment;
    ArrayList<VideoFileInfo> videoList;
    int position=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PlayerHelper.playerFlag=false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.drawable.gradient_reverse_bg);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A first launch reads the extras POS and IDLIST; a recreated activity reads the same keys
        // from the bundle written by onSaveInstanceState, which also keeps a position changed by
        // onVideoSelected.
        if (savedInstanceState == null) {
             position = getIntent().getIntExtra("POS", 0);
             videoList = (ArrayList<VideoFileInfo>) getIntent().getSerializableExtra("IDLIST");
        }else {


          position=savedInstanceState.getInt("POS",0);
          videoList= (ArrayList<VideoFileInfo>) savedInstanceState.getSerializable("IDLIST");
        }

       // A new fragment is built on every creation; replace swaps out any instance the fragment
       // manager restored into the container.
       fragment = VideoPlayerFragment.newInstance(position,videoList);
        ft.replace(R.id.container, fragment);
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("POS",position);
        outState.putSerializable("IDLIST",videoList);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        position=savedInstanceState.getInt("POS",0);
        videoList= (ArrayList<VideoFileInfo>) savedInstanceState.getSerializable("IDLIST");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs after onStart, when the committed transaction has been executed and the fragment's
     * views exist, so its controller and video view can be reached here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fragment.setControllerListener(this);
        fragment.playVideo(videoList,position);
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {

    }

    @Override
    public void onControlsVisibilityChanged(int visibility) {
        // Both directions wait 400 ms before animating; showing slides the toolbar back to offset
        // 0, hiding moves it up by its bottom edge so it leaves the top of the screen.
        if (visibility == View.VISIBLE) {

            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            if(toolbar!=null)
                            toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).start();
                        }
                    },
                    400);

        } else {


            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            toolbar.animate().translationY(-toolbar.getBottom()).setInterpolator(new AccelerateInterpolator()).start();
                        }
                    },
                    400);

        }

    }

    @Override
    public void onTitleChanged(String title) {
        toolbar.setTitle(title);
    }

    /**
     * Keeps the new position so a later save restores it, then plays it from the current list and
     * toggles the playlist panel, which collapses it when it was expanded.
     */
    @Override
    public void onVideoSelected(int position) {
        this.position=position;
        if(fragment!=null) {
            fragment.playVideo(videoList, position);
            fragment.togglePanel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PlayerHelper.playerFlag=false;
    }
}

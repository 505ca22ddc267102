/*
 * Plays videos from a list in a texture video view with a media controller, a loading indicator
 * and a sliding playlist panel. The list and starting index come from fragment arguments, while
 * the host drives playback through playVideo and receives titles, control visibility and row taps
 * through Callback. The video view and controller call back through PlayStateListener to advance,
 * rewind, wrap around the list, toggle loading and controls, share or rotate. Navigation uses
 * videos when it is non-null and otherwise sdCardVideos, addressed by MediaStore id.
 */
package com.velvodor.fenster.player;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velvodor.fenster.R;
import com.velvodor.fenster.adapter.VideoListAdapter;
import com.velvodor.fenster.controller.MyMediaPlayerControllerM;
import com.velvodor.fenster.controller.VisibilityListener;
import com.velvodor.fenster.model.VideoFileInfo;
import com.velvodor.fenster.model.VideoModelSDCard;
import com.velvodor.fenster.view.FensterLoadingView;
import com.velvodor.fenster.view.FensterVideoView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;

public class VideoPlayerFragment extends Fragment implements PlayStateListener {

    private View rootView;
    private FensterVideoView videoView;
    private MyMediaPlayerControllerM controller;
    private FensterLoadingView loadingView;
    ArrayList<VideoFileInfo> videos;
    ArrayList<VideoModelSDCard> sdCardVideos;
    SlidingUpPanelLayout slidingPanel;
    private RecyclerView playlist;
    private Callback listener;
    /**
     * Index into whichever list is active; playNext and playPrevious keep it in range by wrapping.
     */
    int currentIndex = 0;

    public VideoPlayerFragment() {

    }

    /**
     * Storing the index and list as arguments lets them survive the system re-creating the
     * fragment; onCreate reads them back under the same keys.
     */
    public static VideoPlayerFragment newInstance(int index, ArrayList<VideoFileInfo> videos) {



        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_COLUMN_POSTION", index);
        args.putSerializable("ARG_ALL_VIDEOS", videos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentIndex = getArguments().getInt("ARG_COLUMN_POSTION");
            videos = (ArrayList<VideoFileInfo>) getArguments().getSerializable("ARG_ALL_VIDEOS");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fenster_video, container, false);
        videoView = (FensterVideoView) rootView.findViewById(R.id.play_video_texture);
        controller = (MyMediaPlayerControllerM) rootView.findViewById(R.id.play_video_controller);
        loadingView = (FensterLoadingView) rootView.findViewById(R.id.play_video_loading);
        slidingPanel=(SlidingUpPanelLayout)rootView.findViewById(R.id.sliding_layout);
        playlist=(RecyclerView)rootView.findViewById(R.id.list);
        playlist.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Both the list holder button and the close button only collapse the panel; opening is
        // done from the menu or togglePanel.
        rootView.findViewById(R.id.imageButtonListHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        rootView.findViewById(R.id.close_list_layer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });


    return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Callback; titles, control visibility and playlist taps all go
        // through this reference.
        if (context instanceof Callback) {
            listener = (Callback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(getActivity()!=null)getActivity().getMenuInflater().inflate(R.menu.menu_video_view, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so no detached activity is kept.
        listener = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Built here because both listener, from onAttach, and playlist, from onCreateView, exist
        // by now; a column count of 1 leaves the holder's thumbnail height unchanged.
        playlist.setAdapter(new VideoListAdapter(videos,listener,1));
        }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wires the controls once the views exist and before the host's onPostCreate calls
        // setControllerListener and playVideo.
        bindControls();
    }

    private void updateTitle(String title) {
        listener.onTitleChanged(title);
    }

    private void bindControls() {
        videoView.setMediaController(controller);
        videoView.setOnPlayStateListener(this);

        controller.setOnPlayStateListener(this);
    }

    /**
     * Replaces the active list and index, so later next and previous steps walk the new list;
     * position must be a valid index into videoList, and the video always starts at offset 0.
     */
    public void playVideo(ArrayList<VideoFileInfo> videoList, int position) {
        videos = videoList;
        currentIndex = position;

        Uri videoUri = Uri.fromFile(new File(videoList.get(currentIndex).file_path));
        updateTitle(videos.get(currentIndex).file_name);
        videoView.setVideo(videoUri, 0);
        videoView.start();
    }


    public void setControllerListener(VisibilityListener vListener) {
        controller.setVisibilityListener(vListener);
    }

    /**
     * Called once playback starts: hides the spinner and shows the controls; onVideoBuffering does
     * the reverse.
     */
    public void onVideoReady() {
        loadingView.hide();
        controller.show();
    }



    private void onVideoBuffering() {
        loadingView.show();
        controller.hide();
    }


    @Override
    public void showControls() {
        controller.show();
    }

    @Override
    public void onPlaybackStarted() {

        onVideoReady();
    }

    @Override
    public void onNextRequested() {
        playNext();
    }

    @Override
    public void onPreviousRequested() {
        playPrevious();
    }

    /**
     * Steps back with wrap-around: at index 0 of a five-item list the index becomes -1 and is
     * reset to 4, the last item.
     */
    private void playPrevious() {

        currentIndex--;
        if (currentIndex < 0) {

            if (videos != null) currentIndex = videos.size() - 1;
            else currentIndex = sdCardVideos.size() - 1;
        }

        if (videos != null) {

            Uri videoUri = Uri.fromFile(new File(videos.get(currentIndex).file_path));
            updateTitle(videos.get(currentIndex).file_name);
            videoView.setVideo(videoUri, 0);
            videoView.start();

        } else if (sdCardVideos != null) {
            // SD card entries are played through their MediaStore content URI built from the row
            // id rather than from a file path.
            Uri contentUri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sdCardVideos.get(currentIndex).getId());


            updateTitle(sdCardVideos.get(currentIndex).getTitle()
            );
            videoView.setVideo(contentUri, 0);
            videoView.start();
        }
    }


    @Override
    public void onVideoCompleted() {

        // Finishing a video advances automatically, so after the last item playback starts again
        // at index 0.
        Log.e("Complete Video ", "HUUU");
        playNext();
    }

    @Override
    public void shareVideo() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");

        // Picks the current item's URI the same way navigation does: a file URI from videos when
        // present, else the MediaStore content URI.
        Uri videoUri =  videos != null ? Uri.fromFile(new File(videos.get(currentIndex).file_path)) :
                ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sdCardVideos.get(currentIndex).getId());

        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        startActivity(Intent.createChooser(intent, "Share video using"));


    }

    @Override
    public void onFullscreenRequested() {
        // Locking keeps whatever orientation the screen has now instead of following the sensor.
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

    }

    private void playNext() {

        // Steps forward with wrap-around: at index 4 of a five-item list the increment gives 5,
        // which equals the size and resets to 0.
        currentIndex++;
        if (videos != null) {
            if (currentIndex == videos.size())
                currentIndex = 0;

        } else {
            if (currentIndex == sdCardVideos.size())
                currentIndex = 0;
        }


        if (videos != null) {
            Uri videoUri = Uri.fromFile(new File(videos.get(currentIndex).file_path));
            updateTitle(videos.get(currentIndex).file_name);
            videoView.setVideo(videoUri, 0);
            videoView.start();
        } else if (sdCardVideos != null) {
            Uri contentUri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sdCardVideos.get(currentIndex).getId());


            updateTitle(
                    sdCardVideos.get(currentIndex).getTitle()
            );
            videoView.setVideo(contentUri, 0);
            videoView.start();

        }
    }

    @Override
    public void onBuffering() {
        onVideoBuffering();
    }

    @Override
    public void onControlsVisibilityChanged(int visibility) {
        // Forwarded to the host so it can slide its toolbar in step with the controls.
        listener.onControlsVisibilityChanged(visibility);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            closeActivity();
        } else if (itemId == R.id.action_show_queue) {
            // The queue item toggles the panel the same way togglePanel does, and returns true so
            // the press is consumed here.
            if(slidingPanel.getPanelState()== SlidingUpPanelLayout.PanelState.EXPANDED)
           slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            else {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                rootView.findViewById(R.id.holder_list).setVisibility(View.VISIBLE);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void closeActivity() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void onRotateRequested() {
        // Portrait flips to landscape and landscape to portrait; any other reported value, such as
        // undefined, requests landscape.
        int currentOrientation = getActivity().getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {

            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {

            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void setOrientation(int requestedOrientation) {
        // Skips the request once the fragment has no activity or the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {

            getActivity().setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public boolean onMediaKey(int keyCode) {
        // Returning false leaves every media key unhandled by this fragment.
        return false;
    }


    public void togglePanel() {

        // The null check covers calls made before onCreateView has set the panel; expanding also
        // makes holder_list visible, while collapsing leaves it as is.
        if(slidingPanel!=null) {
            if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            else {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                rootView.findViewById(R.id.holder_list).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Contract the host activity must implement; onAttach enforces it by throwing otherwise.
     */
    public interface Callback {


        void onTitleChanged(String title);

        void onControlsVisibilityChanged(int visibility);

        void onVideoSelected(int position);
    }
}

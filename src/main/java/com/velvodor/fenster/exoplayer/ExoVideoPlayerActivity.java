/*
 * Plays a queue of local video files with ExoPlayer and shows that queue as a horizontal list in a
 * sliding panel, where items can be reordered or removed. The queue, the current index and a
 * resume offset come from the launching intent and ExoPlayerDataHolder, or from the saved bundle
 * on recreation. The field position is the shared index that navigation, the list highlight, the
 * title and sharing all read. A player is built in initializePlayer and freed in releasePlayer,
 * tied to onStart/onStop above API 23 and to onResume/onPause at or below it. Next, previous,
 * queue taps, swipes and the end of an item all go through the play methods into startPlaybackAt.
 */
package com.velvodor.fenster.exoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.gson.Gson;
import com.velvodor.fenster.R;
import com.velvodor.fenster.activity.MyApplication;
import com.velvodor.fenster.helper.ExoPlayerDataHolder;
import com.velvodor.fenster.model.LastPlayedVideoModel;
import com.velvodor.fenster.model.VideoFileInfo;
import com.velvodor.fenster.prefrences.CustomPrefrences;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ExoVideoPlayerActivity extends AppCompatActivity implements VideoListener,
    Player.EventListener, PlayerControlView.VisibilityListener,
    ExoControllerListener, PlaylistItemListener {

  /**
   * Index of the playing item in videoList; the play methods wrap it, clampPosition resets it, and
   * drags or swipes shift it.
   */
  int position = 0;
  ArrayList<VideoFileInfo> videoList;
  private PlayerView playerView;
  private Timeline.Window window;
  private DataSource.Factory dataSourceFactory;
  private DefaultTrackSelector trackSelector;
  /**
   * Carried across releasePlayer so a rebuilt player keeps the user's play or pause choice.
   */
  private boolean playWhenReady;
  private BandwidthMeter bandwidthMeter;
  /**
   * Window index and millisecond offset that preparePlaybackSource seeks to; as an int field
   * resumeWindow starts at 0, so the first build seeks window 0 to the intent's offset, while
   * clearResumeState sets C.INDEX_UNSET and C.TIME_UNSET so that no seek happens.
   */
  private int resumeWindow;
  private long resumePosition;

  private CustomExoPlayerController controller;
  private RecyclerView recyclerView;
  private SlidingUpPanelLayout slidingLayout;

  private PlaylistAdapter adapter;
  private LinearLayoutManager layoutManager;
  private SimpleExoPlayer player;
  private int minBufferMs = 300000;
  private int maxBufferMs = 250000;
  private final int bufferSegmentSize = 64 * 1024;
  private final int bufferSegmentCount = 256;

  Toolbar toolbar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    com.velvodor.fenster.helper.PlayerState.active = false;
    playWhenReady = true;

    super.onCreate(savedInstanceState);
    setContentView(R.layout.exo_activity_video_player);
    controller = (CustomExoPlayerController) findViewById(R.id.play_video_controller);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setBackgroundResource(R.drawable.gradient_reverse_bg);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // On recreation the position, the list and the resume offset are restored from the bundle
    // that onSaveInstanceState wrote.
    if (savedInstanceState == null) {
      position = getIntent().getIntExtra("POS", 0);
      // The intent's "DURATION" extra is used as the start offset in milliseconds, not as a
      // length.
      this.resumePosition = getIntent().getLongExtra("DURATION", 0L);
      videoList = (ArrayList<VideoFileInfo>) ExoPlayerDataHolder.getVideoList();
    } else {
      position = savedInstanceState.getInt("POS", 0);
      videoList = (ArrayList<VideoFileInfo>) savedInstanceState.getSerializable("IDLIST");
      this.resumePosition = savedInstanceState.getLong("DURATION", 0L);
    }

    // An index from the intent or bundle that falls outside the list is reset to 0 before the list
    // and title use it.
    clampPosition();
    playerView = (PlayerView) findViewById(R.id.player_view);
    playerView.setControllerVisibilityListener(this);
    playerView.requestFocus();

    recyclerView = (RecyclerView) findViewById(R.id.list);
    this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);

    slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

    findViewById(R.id.imageButtonListHolder).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
      }
    });

    findViewById(R.id.close_list_layer_button).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
      }
    });

    // The adapter holds this same list object, so the swaps and removals made on videoList by the
    // touch callback are what it draws.
    adapter = new PlaylistAdapter(videoList, this, 1);
    adapter.markSelected(position);
    recyclerView.setAdapter(adapter);

    ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(itemTouchCallback);
    mItemTouchHelper.attachToRecyclerView(recyclerView);

    bandwidthMeter = new DefaultBandwidthMeter();
    // The meter is passed both as the data source's transfer listener and to the player builder,
    // so bytes read from files feed the estimate the player sees.
    dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer_rox_agent"),
        (TransferListener) bandwidthMeter);

    window = new Timeline.Window();
    updateTitle();
  }

  /**
   * Negative indexes and indexes equal to or past the size become 0, e.g. size 3 and position 3
   * gives 0; a null or empty list leaves position as it is.
   */
  private void clampPosition() {
    if (videoList != null && videoList.size() > 0) {
      if (position < 0) position = 0;
      if (position > videoList.size() || position == videoList.size()) {
        position = 0;
      }
    }
  }

  private void updateTitle() {
    // The title is cleared first, so an invalid index shows a blank title rather than the previous
    // file's name.
    getSupportActionBar().setTitle("");
    if (videoList != null &&
        position > -1 &&
        position < videoList.size() &&
        videoList.get(position) != null) {
      getSupportActionBar().setTitle(videoList.get(position).file_name);
    }
  }

  /**
   * Each call builds a new track selector and player, hands the player and the current file path
   * to the custom controller, and registers this activity for end-of-item and error events.
   */
  private void initializePlayer() {
    clampPosition();
    trackSelector = new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory());
    player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector)
        .setBandwidthMeter(bandwidthMeter).build();
    controller.setMediaPlayer(player);

    if (videoList != null &&
        videoList.get(position) != null &&
        videoList.get(position).file_path != null) {
      controller.setVideoFilePath(videoList.get(position).file_path);
    }
    controller.setExoMediaControllerListener(this);
    player.addListener(this);

    // attach the player without the default controller
    {
      playerView.setPlayer(player);
      // The PlayerView's own control overlay stays off because CustomExoPlayerController drives
      // playback.
      playerView.setUseController(false);
    }

    player.setPlayWhenReady(playWhenReady);
    // The source is prepared before resumeWindow is read from the new player, so the seek inside
    // preparePlaybackSource uses the value left by the last updateResumeState, clearResumeState or
    // new intent.
    preparePlaybackSource();
    controller.show();
    resumeWindow = player.getCurrentWindowIndex();
  }

  /**
   * The current item's path is percent-encoded with Uri.encode and parsed back into a URI; if
   * reading the list throws, the raw path is used when the index is valid, and otherwise the
   * string stays empty.
   */
  private void preparePlaybackSource() {
    //Extractor
    DefaultExtractorsFactory extractorsFactory =
        new DefaultExtractorsFactory();

    String uriString = "";
    try {
      uriString = Uri.encode(videoList.get(position).file_path);
    } catch (Exception e) {
      e.printStackTrace();
      if (videoList != null &&
          position >= 0 &&
          position < videoList.size()) {
        uriString = videoList.get(position).file_path;
      }
    }

    MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
        .createMediaSource(MediaItem.fromUri(Uri.parse(uriString)));

    // The seek happens before prepare, and prepare is told not to reset the position when a seek
    // was made. For example, resumeWindow 0 and resumePosition 42000 start playback 42 s in, and a
    // resumePosition of C.TIME_UNSET starts at the default position.
    boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
    if (haveResumePosition) {
      player.seekTo(resumeWindow, resumePosition);
    }
    if (mediaSource != null) {
      player.prepare(mediaSource, !haveResumePosition, false);
    }
  }

  /**
   * The offset is read from the player while it lives, since at this app's target the state is
   * saved before onStop releases it.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("POS", position);
    outState.putSerializable("IDLIST", videoList);
    // With the player already released, resumePosition still holds the value that releasePlayer
    // recorded.
    if (player != null) updateResumeState();
    outState.putLong("DURATION", resumePosition);
  }

  /**
   * Reads the position and the "IDLIST" queue that onSaveInstanceState wrote.
   */
  @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    position = savedInstanceState.getInt("POS", 0);
    videoList = (ArrayList<VideoFileInfo>) savedInstanceState.getSerializable("IDLIST");
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_video_view, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == android.R.id.home) {
      // Home goes through onBackPressed, so an open queue panel collapses before the activity
      // closes.
      onBackPressed();
    } else if (id == R.id.action_share) {
      shareVideo();
    } else if (id == R.id.action_show_queue) {
      if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        findViewById(R.id.holder_list).setVisibility(View.INVISIBLE);
      } else {
        // Opening the queue scrolls the list so the playing item sits at its left edge.
        layoutManager.scrollToPositionWithOffset(position, 0);
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        findViewById(R.id.holder_list).setVisibility(View.VISIBLE);
      }
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
  }

  /**
   * Both branches wait 400 ms before animating: when shown the toolbar slides back to a y offset
   * of 0, and when hidden it moves up by its bottom coordinate so it leaves the top edge.
   */
  @Override
  public void animateToolbar(int visibility) {
    if (visibility == View.VISIBLE) {
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          if (toolbar != null) {
            toolbar.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .start();
          }
        }
      }, 400);
    } else {
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          toolbar.animate()
              .translationY(-toolbar.getBottom())
              .setInterpolator(new AccelerateInterpolator())
              .start();
        }
      }, 400);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The shared active flag is cleared here as in onCreate; saveLastPlayed then stores the offset
    // that the last releasePlayer recorded.
    com.velvodor.fenster.helper.PlayerState.active = false;
    saveLastPlayed();
  }

  @Override
  public void onVisibilityChange(int visibility) {
    animateToolbar(visibility);
  }

  @Override public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
  }

  @Override
  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
  }

  /**
   * The player reports STATE_ENDED when the current item finishes; playback then moves on to the
   * next item and wraps around.
   */
  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    if (playbackState == Player.STATE_ENDED) {
      onVideoEnded();
    }
  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {

  }

  @Override public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
  }

  @SuppressLint("LongLogTag")
  @Override
  public void onPlayerError(ExoPlaybackException e) {
    // A message is built only for a renderer error whose cause is a decoder initialization
    // failure; a null codecInfo means no decoder could be chosen, and the text then depends on
    // whether querying failed or a secure decoder was needed.
    String errorString = null;
    if (e.type == ExoPlaybackException.TYPE_RENDERER) {
      Exception cause = e.getRendererException();
      if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
        // Special case for decoder initialization failures.
        MediaCodecRenderer.DecoderInitializationException
            decoderInitializationException =
            (MediaCodecRenderer.DecoderInitializationException) cause;
        if (decoderInitializationException.codecInfo == null) {
          if (decoderInitializationException.getCause() instanceof
              MediaCodecUtil.DecoderQueryException) {
            errorString = getString(R.string.error_querying_decoders);
          } else if (decoderInitializationException.secureDecoderRequired) {
            errorString = getString(R.string.error_no_secure_decoder,
                decoderInitializationException.mimeType);
          } else {
            errorString = getString(R.string.error_no_decoder,
                decoderInitializationException.mimeType);
          }
        } else {
          errorString = getString(R.string.error_instantiating_decoder,
              decoderInitializationException.codecInfo.name);
        }
      }
    }
    if (errorString != null) {
      Log.e("on RENDER ISSUE", errorString);
    }
    // When the source has fallen behind a live window, the resume state is dropped and a new
    // player starts from the default position; for any other error the current window and offset
    // are kept.
    if (isBehindLiveWindow(e)) {
      clearResumeState();
      initializePlayer();
    } else {
      updateResumeState();
    }
  }

  @Override
  public void onPositionDiscontinuity(int reason) {
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
  }

  @Override
  public void onSeekProcessed() {

  }

  /**
   * The player must be non-null. The offset is clamped at 0, and a window that cannot be seeked
   * stores C.TIME_UNSET, which later means seeking to the default position.
   */
  private void updateResumeState() {
    resumeWindow = player.getCurrentWindowIndex();
    resumePosition = player.isCurrentWindowSeekable()
        ? Math.max(0, player.getCurrentPosition()) : C.TIME_UNSET;
  }

  private void clearResumeState() {
    resumeWindow = C.INDEX_UNSET;
    resumePosition = C.TIME_UNSET;
  }

  /**
   * Records the play/pause choice and resume state for the next initializePlayer; clearing player
   * to null is what onResume checks before it builds a new one.
   */
  private void releasePlayer() {
    if (player != null) {
      playWhenReady = player.getPlayWhenReady();
      player.release();
      updateResumeState();
      player = null;
      trackSelector = null;
    }
  }

  @Override public void onNewIntent(Intent intent) {
    releasePlayer();
    playWhenReady = true;
    clearResumeState();
    setIntent(intent);
    // The new intent's queue, index and offset are read as onCreate reads them; the offset
    // applies to the first window, as at launch.
    position = intent.getIntExtra("POS", 0);
    // Set after clearResumeState so that the seek in preparePlaybackSource still applies the
    // intent's offset.
    resumeWindow = 0;
    this.resumePosition = intent.getLongExtra("DURATION", 0L);
    videoList = (ArrayList<VideoFileInfo>) ExoPlayerDataHolder.getVideoList();
    clampPosition();
    // The player was released above, so the next onResume finds player null and builds a new one
    // for the new queue.
    adapter.setVideoList(videoList);
    adapter.markSelected(position);
    updateTitle();
  }

  @Override public void onStart() {
    super.onStart();
    // Above API 23 the player lives from onStart to onStop, because in multi-window mode a paused
    // activity can still be visible; at or below it the player is tied to onResume and onPause.
    if (Util.SDK_INT > Build.VERSION_CODES.M) {
      initializePlayer();
    }
  }

  @Override public void onResume() {
    super.onResume();
    // The null check also covers the newer path when onStart did not run, for example after
    // onNewIntent released the player while the activity was only paused.
    if (Util.SDK_INT <= Build.VERSION_CODES.M || player == null) {
      initializePlayer();
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (Util.SDK_INT <= Build.VERSION_CODES.M) {
      releasePlayer();
    }
  }

  @Override public void onStop() {
    super.onStop();
    if (Util.SDK_INT > Build.VERSION_CODES.M) {
      releasePlayer();
    }
  }

  @Override
  public void onNext() {
    playNext();
  }

  @Override
  public void onPrevious() {
    playPrevious();
  }

  public void onVideoEnded() {
    playNext();
  }

  @Override
  public void onResizeMode(int resizeMode) {
    playerView.setResizeMode(resizeMode);
  }

  /**
   * getMovementFlags below decides the flags that apply: a long press drags items sideways in the
   * horizontal list, and swiping an item up or down removes it.
   */
  ItemTouchHelper.SimpleCallback itemTouchCallback =
      new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean isItemViewSwipeEnabled() {
          return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
          return makeMovementFlags(ItemTouchHelper.START | ItemTouchHelper.END,
              ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        }

        @Override
        public boolean isLongPressDragEnabled() {
          return true;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
            RecyclerView.ViewHolder target) {
          adapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
          Collections.swap(videoList, source.getAdapterPosition(), target.getAdapterPosition());
          // The playing index follows its video when either of the pair is the one playing.
          if (position == source.getAdapterPosition()) position = target.getAdapterPosition();
          else if (position == target.getAdapterPosition()) position = source.getAdapterPosition();
          return true;
        }

        @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
          // Removing the only item closes the player. Removing the playing item starts whatever
          // now sits at that index, and playItemAt wraps it: with 4 items and item 3 playing, a
          // swipe of 3 leaves 3 items and playItemAt(3) plays item 0.
          int swipe_position = viewHolder.getAdapterPosition();
          if (videoList != null && swipe_position < videoList.size()) {
            if (swipe_position == 0 && videoList.size() == 1) {
              Toast.makeText(ExoVideoPlayerActivity.this, "Removed all video(s) from Queue.",
                  Toast.LENGTH_LONG).show();
              videoList.remove(swipe_position);
              adapter.setVideoList(videoList);
              adapter.notifyItemRemoved(swipe_position);
              adapter.notifyDataSetChanged();
              finish();
            } else {
              if (swipe_position == position) {
                videoList.remove(swipe_position);
                adapter.notifyItemRemoved(swipe_position);
                adapter.setVideoList(videoList);
                playItemAt(swipe_position);
              } else {
                videoList.remove(swipe_position);
                adapter.notifyItemRemoved(swipe_position);
                adapter.setVideoList(videoList);
                // A removal before the playing item moves that item one index down.
                if (swipe_position < position) position--;
              }
            }
          }
        }
      };

  /**
   * Shares the current file as a file URI through ACTION_SEND and a chooser; an index past the end
   * or a null path returns without sharing.
   */
  public void shareVideo() {
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("video/*");
    Uri uri = null;
    if (videoList != null) {
      if (position < videoList.size() &&
          videoList.get(position).file_path != null) {
        uri = Uri.fromFile(new File(videoList.get(position).file_path));
      } else {
        return;
      }
    }
    share.putExtra(Intent.EXTRA_STREAM, uri);
    startActivity(Intent.createChooser(share, "Share video using"));
  }

  @Override public void onHostVisibilityChanged(int newState) {
    animateToolbar(newState);
  }

  @Override public void toggleOrientation() {
    // Portrait switches to landscape and landscape to portrait; any other reported orientation
    // requests landscape.
    int currentOrientation = getResources().getConfiguration().orientation;
    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  /**
   * Wraps backwards: position 0 becomes -1 and then size - 1.
   */
  private void playPrevious() {
    position--;
    if (position < 0 && videoList != null) {
      position = videoList.size() - 1;
    }
    if (videoList != null) {
      startPlaybackAt(position);
    }
  }

  /**
   * Wraps forwards: with 3 items, position 2 becomes 3 and then 0; an empty list plays nothing.
   */
  private void playNext() {
    position++;
    if (videoList != null &&
        (position == videoList.size() || position > videoList.size())) {
      position = 0;
    }
    if (videoList != null && videoList.size() > 0) {
      startPlaybackAt(position);
    }
  }

  /**
   * Normalizes an outside index before playing: with 5 items, -1 becomes 4 and 5 becomes 0.
   */
  private void playItemAt(int pos) {
    position = pos;
    if (position < 0 && videoList != null) {
      position = videoList.size() - 1;
    }
    if (videoList != null &&
        (position == videoList.size() || position > videoList.size())) {
      position = 0;
    }
    if (videoList != null && videoList.size() > 0) {
      startPlaybackAt(position);
    }
  }

  /**
   * Prepares a new progressive source on the live player; prepare(MediaSource) resets to the start
   * of the item, so an item chosen here always plays from 0. The list highlight uses the field
   * position, which every caller has already set to pos.
   */
  private void startPlaybackAt(int pos) {
    updateTitle();
    DefaultExtractorsFactory extractorsFactory =
        new DefaultExtractorsFactory();

    String uriString = "";
    try {
      if (videoList != null &&
          videoList.get(pos) != null &&
          videoList.get(pos).file_path != null) {
        uriString = Uri.encode(videoList.get(pos).file_path);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.log(
          "setSourceandReadyToPlayVideo " + e.getMessage());
      // If encoding or reading the list throws, the raw path of the playing index is used instead.
      uriString = resolveFilePath(videoList);
    }
    if (controller != null) {
      controller.setVideoFilePath(uriString);
    }
    MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
        .createMediaSource(MediaItem.fromUri(Uri.parse(uriString)));

    if (mediaSource != null) {
      if (player != null) {
        player.prepare(mediaSource);
        adapter.markSelected(position);
        adapter.notifyDataSetChanged();
      } else {
        // With no player, initializePlayer builds one and prepares the current item with the
        // resume seek, and the prepare call that follows then replaces that source with this one
        // from the start.
        try {
          initializePlayer();
          player.prepare(mediaSource);
          adapter.markSelected(position);
          adapter.notifyDataSetChanged();
          Crashlytics.log("CUSTOM ERROR Player object null");
        } catch (Exception e) {
          Crashlytics.log(
              "CUSTOM ERROR Player object null " + e.getMessage());
        }
      }
    }
  }

  /**
   * Reads the field position rather than a parameter: an index past the end is reset to 0 and the
   * first path is used, and any other failure shows a toast and returns an empty string.
   */
  private String resolveFilePath(ArrayList<VideoFileInfo> videoList) {
    String videoFilePath = "";
    if (videoList != null &&
        position < videoList.size() &&
        videoList.get(position) != null &&
        videoList.get(position).file_path != null) {
      videoFilePath = videoList.get(position).file_path;
    } else if (videoList != null && position >= videoList.size()) {
      position = 0;
      videoFilePath = videoList.get(position).file_path;
    } else {
      Toast.makeText(this, "Issue in loading this file.", Toast.LENGTH_LONG).show();
      Crashlytics.log("Issue in loading this file, videoFIlePath blank");
    }
    return videoFilePath;
  }

  @Override public void onQueueItemSelected(int position) {
    // A tap on a queue row plays that item and then toggles the panel, which is open when a row
    // can be tapped, so the panel collapses.
    playItemAt(position);
    toggleQueuePanel();
  }

  @Override
  public void onRenderedFirstFrame() {

  }

  @Override public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
      float pixelWidthHeightRatio) {

  }

  /**
   * Only source errors are checked. The whole cause chain is walked, because the live-window
   * exception may be wrapped.
   */
  private static boolean isBehindLiveWindow(ExoPlaybackException e) {
    if (e.type != ExoPlaybackException.TYPE_SOURCE) {
      return false;
    }
    Throwable cause = e.getSourceException();
    while (cause != null) {
      if (cause instanceof BehindLiveWindowException) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }

  /**
   * Expanding also makes the list holder visible; collapsing only changes the panel state.
   */
  public void toggleQueuePanel() {
    if (slidingLayout != null) {
      if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
      } else {
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        findViewById(R.id.holder_list).setVisibility(View.VISIBLE);
      }
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Keeps the queue, index and last resume offset both in application memory and as JSON under
   * lastPlayedVideoKey, using this activity's application context when MyApplication has none, and
   * then broadcasts so that listeners can refresh.
   */
  private void saveLastPlayed() {
    LastPlayedVideoModel lastPlayedVideoModel = new LastPlayedVideoModel();
    lastPlayedVideoModel.setQueue_list(videoList);
    lastPlayedVideoModel.setPosition(position);
    lastPlayedVideoModel.setDuration(resumePosition);

    MyApplication.setLastPlayedVideo(lastPlayedVideoModel);

    Gson gson = new Gson();
    String json = gson.toJson(lastPlayedVideoModel);
    Log.d("MODEL JSON", json);
    Context appContext = MyApplication.getAppContext();
    if (appContext == null) {
      appContext = getApplicationContext();
    }
    CustomPrefrences.saveString(appContext, CustomPrefrences.lastPlayedVideoKey, json);
    sendHeaderUpdateBroadcast();
  }

  private void sendHeaderUpdateBroadcast() {
    Intent broadcastIntent = new Intent();
    broadcastIntent.setAction("com.videoplayer.rox.updateheader");
    sendBroadcast(broadcastIntent);
  }

  @Override public void onBackPressed() {
    // Back first collapses an expanded queue panel, and only a second press leaves the activity.
    if (slidingLayout != null &&
        slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
      slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Maps media-session transport commands onto the same navigation methods; seek, play and pause
   * act on player directly and need it non-null.
   */
  MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
    @Override public void onSkipToNext() {
      playNext();
      super.onSkipToNext();
    }

    @Override public void onSkipToPrevious() {
      playPrevious();
      super.onSkipToPrevious();
    }

    @Override public void onSkipToQueueItem(long id) {
      playItemAt((int) id);
      super.onSkipToQueueItem(id);
    }

    @Override public void onSeekTo(long pos) {
      player.seekTo(pos);
      super.onSeekTo(pos);
    }

    @Override public void onPlay() {
      player.setPlayWhenReady(true);
    }

    @Override public void onStop() {
      releasePlayer();
    }

    @Override public void onPause() {
      player.setPlayWhenReady(false);
    }
  };
}

/*
 * Drives itself with two messages on a Handler. SHOW_PROGRESS refreshes the bar, the times and the
 * play icon about once per second of playback while the controls are up. FADE_OUT hides the
 * controls, but keeps re-arming while the player is paused. show() restarts both messages; hide()
 * and detaching from the window cancel them. The userSeeking flag, set between the start and stop
 * of a seek-bar touch, blocks both hiding and progress updates. Until setMediaPlayer is called,
 * the pause button and seek bar do nothing beyond re-showing the controls.
 */
package com.velvodor.fenster.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.velvodor.fenster.R;

import java.util.Locale;

/**
 * The player screen's controls over its SimpleExoPlayer: play/pause, a seek bar with the times,
 * previous/next, resize mode and rotate. A tap shows or hides them, and they hide by themselves
 * 2500 ms after showing while the video plays; the host hears of the rest through its
 * ExoControllerListener.
 */
public class CustomExoPlayerController extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * The resize button cycles through these in order. resizeModeIndex starts at 0, so the first
     * press sends FILL, then ZOOM, then FIT again.
     */
    private static final int[] RESIZE_MODES = {AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_ZOOM};

    private SimpleExoPlayer player;
    private ExoControllerListener listener;
    private String videoFilePath;
    private View controlsRoot;
    private ImageButton pauseButton;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private boolean controlsShowing;
    private boolean userSeeking;
    private int resizeModeIndex;

    public CustomExoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_exo_player_controller, this);
        controlsRoot = findViewById(R.id.controller_bottom_bar);
        pauseButton = (ImageButton) findViewById(R.id.controller_pause);
        seekBar = (SeekBar) findViewById(R.id.controller_progress);
        currentTimeText = (TextView) findViewById(R.id.controller_time_current);
        totalTimeText = (TextView) findViewById(R.id.controller_time);
        // The bar works in thousandths of the duration, not milliseconds, so progress fits in an
        // int whatever the video's length.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);
        pauseButton.setOnClickListener(this);
        findViewById(R.id.controller_next).setOnClickListener(this);
        findViewById(R.id.controller_previous).setOnClickListener(this);
        findViewById(R.id.controller_resize).setOnClickListener(this);
        findViewById(R.id.controller_rotate).setOnClickListener(this);
        controlsRoot.setVisibility(GONE);
    }

    public void setMediaPlayer(SimpleExoPlayer player) {
        this.player = player;
        updatePausePlay();
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public void setExoMediaControllerListener(ExoControllerListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!controlsShowing) {
            controlsShowing = true;
            controlsRoot.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onHostVisibilityChanged(VISIBLE);
            }
        }
        updatePausePlay();
        // Each message is removed before it is sent, so repeated show() calls leave just one
        // progress loop and one fade timer. Each call also restarts the countdown: a press 2 s
        // after showing pushes hiding back to 4.5 s.
        uiHandler.removeMessages(SHOW_PROGRESS);
        uiHandler.sendEmptyMessage(SHOW_PROGRESS);
        uiHandler.removeMessages(FADE_OUT);
        uiHandler.sendEmptyMessageDelayed(FADE_OUT, 2500);
    }

    public void hide() {
        // While the user drags the seek bar the controls stay up; onStopTrackingTouch then calls
        // show(), which restarts the fade timer.
        if (controlsShowing && !userSeeking) {
            controlsShowing = false;
            controlsRoot.setVisibility(GONE);
            uiHandler.removeMessages(SHOW_PROGRESS);
            uiHandler.removeMessages(FADE_OUT);
            if (listener != null) {
                listener.onHostVisibilityChanged(GONE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (controlsShowing) {
                hide();
            } else {
                show();
            }
        }
        // Consuming ACTION_DOWN is what makes ACTION_UP arrive; the controls toggle only on the up
        // event.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.controller_pause && player != null) {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        } else if (listener != null) {
            if (id == R.id.controller_next) {
                listener.onNext();
            } else if (id == R.id.controller_previous) {
                listener.onPrevious();
            } else if (id == R.id.controller_resize) {
                // For example, index 2 (ZOOM) plus 1 gives 3, and 3 % 3 wraps it to 0, which is
                // FIT.
                resizeModeIndex = (resizeModeIndex + 1) % RESIZE_MODES.length;
                listener.onResizeMode(RESIZE_MODES[resizeModeIndex]);
            } else if (id == R.id.controller_rotate) {
                listener.toggleOrientation();
            }
        }
        show();
    }

    private void updatePausePlay() {
        if (player != null && player.getPlayWhenReady()) {
            pauseButton.setImageResource(R.drawable.ic_pause_white_36dp);
        } else {
            pauseButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
        }
    }

    /**
     * The bar runs from 0 to 1000 over the video's duration; the times read "01:05" or "1:02:05".
     */
    private long updateProgress() {
        // While seeking this returns 0, so a rescheduled SHOW_PROGRESS waits the full 1000 ms.
        if (player == null || userSeeking) {
            return 0;
        }
        long position = player.getCurrentPosition();
        // ExoPlayer reports a negative duration while it is unknown. Clamping it to 0 skips the
        // bar update and shows 00:00 as the total.
        long duration = Math.max(0, player.getDuration());
        if (duration > 0) {
            // Multiplying in long before dividing: 65,000 ms into a 130,000 ms video gives 1000 *
            // 65000 / 130000 = 500.
            seekBar.setProgress((int) (1000L * position / duration));
        }
        currentTimeText.setText(formatTime(position));
        totalTimeText.setText(formatTime(duration));
        return position;
    }

    private static String formatTime(long timeMs) {
        // Truncates to whole seconds: 3,725,999 ms gives 3725 s, shown as 1:02:05; 65,000 ms is
        // shown as 01:05.
        long seconds = timeMs / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the view, so hide() and
     * the text updates run on that thread.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FADE_OUT) {
                // While paused the controls stay up.
                if (player != null && player.isPlaying()) {
                    hide();
                } else {
                    // The message is re-armed rather than dropped, so the controls hide at the
                    // first check after playback resumes, up to 2500 ms later.
                    sendEmptyMessageDelayed(FADE_OUT, 2500);
                }
            } else if (msg.what == SHOW_PROGRESS) {
                long position = updateProgress();
                updatePausePlay();
                if (controlsShowing && player != null && player.isPlaying()) {
                    // Aligns the next tick to the next whole second of position: at 3,400 ms it
                    // waits 600 ms, so the shown seconds change close to when they roll over. The
                    // loop stops when the controls are hidden or playback pauses; show() starts it
                    // again.
                    sendEmptyMessageDelayed(SHOW_PROGRESS, 1000 - (position % 1000));
                }
            }
        }
    };

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        userSeeking = true;
        // Only the fade is cancelled; SHOW_PROGRESS keeps running, but updateProgress leaves the
        // bar alone while userSeeking is set.
        uiHandler.removeMessages(FADE_OUT);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser && player != null) {
            // The label follows the thumb as a preview only; the player seeks once, on release.
            currentTimeText.setText(formatTime(Math.max(0, player.getDuration()) * progress / 1000));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        userSeeking = false;
        if (player != null) {
            // For example, progress 250 on a 120,000 ms video seeks to 120000 * 250 / 1000 =
            // 30,000 ms.
            player.seekTo(Math.max(0, player.getDuration()) * bar.getProgress() / 1000);
        }
        show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes every pending message, so neither loop touches the views after
        // detachment.
        uiHandler.removeCallbacksAndMessages(null);
    }
}

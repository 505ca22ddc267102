/*
 * Provides a video controller overlay that inflates its own layout, binds the pause, previous,
 * next, lock, share, rotate and mute buttons, and drives a seek bar on a 0 to 1000 scale. A
 * Handler fades the controls after a timeout and refreshes progress at each second boundary while
 * playing, and a static Timer pushes position and buffer updates every 300 ms while the state
 * field equals the playing state. Each touch on the gesture area is classified once into a
 * horizontal seek, a left-side brightness drag or a right-side volume drag, each with its own
 * dialog; a touch that becomes none of these toggles the controls. Pinch scaling resizes the
 * player, which must be a FensterVideoView. setMediaPlayer and setOnPlayStateListener must be
 * called before the controls, gestures or buttons are used, because those paths call into both
 * directly.
 */
package com.velvodor.fenster.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.velvodor.fenster.PreferenceHelper;
import com.velvodor.fenster.R;
import com.velvodor.fenster.gestures.FensterEventsListener;
import com.velvodor.fenster.gestures.FensterGestureControllerViewModify;
import com.velvodor.fenster.gestures.MediaEventsListener;
import com.velvodor.fenster.helper.AudioMuteHelper;
import com.velvodor.fenster.helper.BrightnessHelper;
import com.velvodor.fenster.player.MediaPlayerControl;
import com.velvodor.fenster.player.PlayerActionListener;
import com.velvodor.fenster.player.ScaleGestureListener;
import com.velvodor.fenster.player.VideoPlayerFragment;
import com.velvodor.fenster.seekbar.VolumeVerticalSeekBar;
import com.velvodor.fenster.view.FensterVideoView;

import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public final class MyMediaPlayerControllerM extends RelativeLayout
        implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        ScaleGestureListener, MediaControl, FensterEventsListener, MediaEventsListener, VolumeVerticalSeekBar.VolumeTrackingListener {

    private MediaPlayerControl mediaPlayer;
    private PlayerActionListener playerActionListener;
    /**
     * True between the full show in showWithTimeout and hide; it gates the one-time show work, the
     * SHOW_PROGRESS rescheduling and whether dismissProgressDialog hides the seek bar area.
     */
    private boolean controlsShowing;
    private View bottomRoot;
    private View bottomSeekbarArea;
    private View bottomActionArea;
    private SeekBar seekBar;
    private TextView totalTimeText;
    private TextView currentTimeText;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * Set while the seek bar or the volume bar is being dragged; it stops updateProgress from
     * overwriting the thumb and makes hide return early, so the controls stay up during a drag.
     */
    private boolean userSeeking;
    /**
     * When set, onProgressChanged seeks the player even for changes that did not come from the
     * user.
     */
    private boolean seekFromUser;
    private FensterGestureControllerViewModify gestureArea;
    private ImageButton pauseButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private ImageButton lockButton;
    private ImageButton shareButton;
    private ImageButton orientationButton;
    private View topButtonHolder;
    private ImageButton volumeSilentButton;
    private VisibilityListener visibilityListener;
    /**
     * Current pinch-scaled size of the player view in pixels; both start at 0, so the first
     * onScale falls back to the view's measured size.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * All three constructors end up here: the one-argument form chains to the two-argument form,
     * which chains to this one. Each level then repeats the field setup, so the screen size is
     * read from the display metrics at construction and is not refreshed afterwards.
     */
    public MyMediaPlayerControllerM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        contentResolver = getContext().getContentResolver();
    }

    public MyMediaPlayerControllerM(Context context) {
        this(context, null);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        contentResolver = getContext().getContentResolver();
    }

    public MyMediaPlayerControllerM(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        contentResolver = getContext().getContentResolver();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onFinishInflate() {
        // The layout is inflated into this view here, not in a constructor, so every view field
        // stays null until inflation finishes and bindViews has run.
        LayoutInflater.from(getContext()).inflate(R.layout.my_view_media_controller, this);
        bindViews();
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        // Refreshes the pause icon at once so it matches whether the newly attached player is
        // already playing.
        this.mediaPlayer = mediaPlayer;
        updatePausePlay();
    }

    @Override
    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    @Override
    public void setOnPlayStateListener(VideoPlayerFragment playerActionListener) {
        this.playerActionListener = playerActionListener;
    }

    private void bindViews() {
        // Looks up every child view and wires its listener; it must run after the layout has been
        // inflated. This view and the gesture area both route touches to onTouch, but
        // handleGesture acts only on events from the gesture area.
        bottomRoot = findViewById(R.id.media_controller_bottom_root);
        bottomSeekbarArea = findViewById(R.id.media_controller_bottom_seekbar_area);
        bottomActionArea = findViewById(R.id.media_controller_controls_bottom_action_btn);
        gestureArea = (FensterGestureControllerViewModify) findViewById(R.id.media_controller_gestures_area);
        gestureArea.setFensterEventsListener(this);
        gestureArea.setMediaEventsListener(this);
        // The gesture area reports pinch scaling to onScale and onScaleEnded, and its other events
        // go to this controller through the two listener interfaces set above.
        gestureArea.setScaleGestureListener(this);
        gestureArea.setOnTouchListener(this);
        setOnTouchListener(this);
        pauseButton = (ImageButton) findViewById(R.id.media_controller_pause);
        // Initial focus goes to the pause button, so a key press lands on play and pause first.
        pauseButton.requestFocus();
        pauseButton.setOnClickListener(controlsClickListener);
        nextButton = (ImageButton) findViewById(R.id.media_controller_next);
        shareButton = (ImageButton) findViewById(R.id.media_controller_share);
        orientationButton = (ImageButton) findViewById(R.id.media_controller_orientation);
        volumeSilentButton = (ImageButton) findViewById(R.id.volume_silent_button);
        topButtonHolder = findViewById(R.id.top_button_holder);
        orientationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation and sharing are passed straight to the player action listener, which
                // must be set by then or the click throws.
                playerActionListener.onRotateRequested();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerActionListener.shareVideo();
            }
        });

        volumeSilentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag means "muted": when it is clear, this press mutes and sets it, and
                // otherwise unmutes and clears it.
                if (!AudioMuteHelper.muteEnabled) {
                    volumeSilentButton.setBackgroundResource(R.drawable.circle_bg_green);
                    AudioMuteHelper.muteEnabled = true;
                    AudioMuteHelper.setMuted(getContext().getApplicationContext(), true);
                } else {
                    AudioMuteHelper.muteEnabled = false;
                    volumeSilentButton.setBackgroundResource(R.drawable.circle_bg_gray);
                    AudioMuteHelper.setMuted(getContext().getApplicationContext(), false);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerActionListener.onNextRequested();
            }
        });
        previousButton = (ImageButton) findViewById(R.id.media_controller_previous);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerActionListener.onPreviousRequested();
            }
        });
        lockButton = (ImageButton) findViewById(R.id.media_controller_lock);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking asks for full screen, shows the unlock holder and hides the bottom bars,
                // but leaves controlsShowing unchanged; the unlock button below reverses this.
                playerActionListener.onFullscreenRequested();
                findViewById(R.id.lockholder).setVisibility(VISIBLE);
                bottomRoot.setVisibility(INVISIBLE);
                bottomActionArea.setVisibility(View.INVISIBLE);
                bottomSeekbarArea.setVisibility(View.INVISIBLE);
            }
        });
        findViewById(R.id.imageButtonUnlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.lockholder).setVisibility(GONE);
                bottomRoot.setVisibility(View.VISIBLE);
                bottomActionArea.setVisibility(View.VISIBLE);
                bottomSeekbarArea.setVisibility(View.VISIBLE);
                gestureArea.setVisibility(View.VISIBLE);
                // Restarts the progress loop, since the bars were hidden while locked.
                uiHandler.sendEmptyMessage(SHOW_PROGRESS);
                gestureArea.setFocusable(true);
            }
        });

        seekBar = (SeekBar) findViewById(R.id.media_controller_progress);
        seekBar.setOnSeekBarChangeListener(this);
        // Every progress value in this class is per mille of the duration: position times 1000
        // divided by duration, and buffer percent times 10.
        seekBar.setMax(1000);

        totalTimeText = (TextView) findViewById(R.id.media_controller_time);
        currentTimeText = (TextView) findViewById(R.id.media_controller_time_current);
        formatBuilder = new StringBuilder();
        // The formatter writes into formatBuilder, so formatTime must clear the builder before
        // each use or the results pile up.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        updateVolumeButton();
    }

    /**
     * Applies the mute state that the shared flag holds, so each new controller keeps the state
     * that the button last set.
     */
    private void updateVolumeButton() {
        if (AudioMuteHelper.muteEnabled) {
            volumeSilentButton.setBackgroundResource(R.drawable.circle_bg_green);
            AudioMuteHelper.setMuted(getContext().getApplicationContext(), true);
        } else {
            volumeSilentButton.setBackgroundResource(R.drawable.circle_bg_gray);
            AudioMuteHelper.setMuted(getContext().getApplicationContext(), false);
        }
    }

    @Override
    public void show() {
        // Uses the standard 2,500 ms timeout before the controls fade.
        showWithTimeout(2500);
    }

    @Override
    public void showWithTimeout(int timeout) {
        // The bars, the top buttons and the listener callback are shown only on the transition
        // from hidden; a repeat call just refreshes the icon, restarts progress and pushes the
        // fade time back.
        if (!controlsShowing) {
            showBottomBars();
            updateProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            controlsShowing = true;
            findViewById(R.id.media_controller_orientation).setVisibility(View.VISIBLE);
            findViewById(R.id.volume_silent_button).setVisibility(View.VISIBLE);
            findViewById(R.id.top_button_holder).setVisibility(View.VISIBLE);
            ControllerUtils.setViewVisibility(bottomRoot, "expand");
            playerActionListener.onControlsVisibilityChanged(VISIBLE);
        }
        updatePausePlay();
        uiHandler.sendEmptyMessage(SHOW_PROGRESS);
        // Any FADE_OUT already queued is removed before the new one is posted, so only the latest
        // timeout applies; with a timeout of 0 nothing is posted, and a fade that is already
        // queued stays.
        Message msg = uiHandler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            uiHandler.removeMessages(FADE_OUT);
            uiHandler.sendMessageDelayed(msg, timeout);
        }
        // The visibility listener hears true on every call, not only on the change from hidden.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true);
        }
    }

    private void showBottomBars() {
        bottomRoot.setVisibility(View.VISIBLE);
        bottomActionArea.setVisibility(View.VISIBLE);
        bottomSeekbarArea.setVisibility(View.VISIBLE);

    }

    @Override
    public void hide() {
        // A drag in progress keeps the controls visible, whatever timer or tap asked for the hide.
        if (userSeeking) {
            return;
        }
        if (controlsShowing) {
            try {
                // Stopping SHOW_PROGRESS ends the once-a-second refresh while the bars are hidden.
                uiHandler.removeMessages(SHOW_PROGRESS);
                findViewById(R.id.media_controller_orientation).setVisibility(View.GONE);
                findViewById(R.id.top_button_holder).setVisibility(View.GONE);
                findViewById(R.id.volume_silent_button).setVisibility(View.GONE);
                playerActionListener.onControlsVisibilityChanged(GONE);
                ControllerUtils.setViewVisibility(bottomRoot, "colapse");
            } catch (IllegalArgumentException ex) {
                // An IllegalArgumentException from the hide steps is only logged, and
                // controlsShowing is still cleared below.
                Log.w("MediaController", "already removed");
            }
            controlsShowing = false;
        }
        // The listener is told false even when the controls were already hidden.
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(false);
        }
    }

    /**
     * Drops the milliseconds and shows hours only when there is at least one: 3,725,000 ms is 3725
     * s and formats as 1:02:05, while 65,000 ms formats as 01:05.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Clears the shared builder because the Formatter appends to it.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Returns the position it read, or 0 when no player is attached or a drag is in progress, so
     * the thumb is not moved under the user's finger. With the position at 30,000 ms of 120,000
     * ms, the bar is set to 250.
     */
    private int updateProgress() {
        int position = 0;
        if (mediaPlayer == null || userSeeking) {
            return 0;
        }

        position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (seekBar != null) {
            // A zero or unknown duration leaves the thumb where it is instead of dividing by zero;
            // the long literal keeps 1000 times the position from overflowing an int.
            if (duration > 0) {
                seekBar.setProgress((int) (1000L * position / duration));
            }
            seekBar.setSecondaryProgress(mediaPlayer.getBufferPercentage() * 10);
        }

        if (totalTimeText != null)
            totalTimeText.setText(formatTime(duration));
        if (currentTimeText != null)
            currentTimeText.setText(formatTime(position));


        int second;
        // Tracks the whole second last shown; the value is stored but not read elsewhere in this
        // class.
        if ((second = position / 1000) != lastSecond) {
            lastSecond = second;
        }
        return position;
    }

    /**
     * Message codes for uiHandler: FADE_OUT hides the controls, and SHOW_PROGRESS refreshes the
     * bar and time texts.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private boolean autoHideEnabled = true;
    private int pendingState = 0;

    @Override
    public void setState(int state) {
        // The state value is compared with FensterVideoView.STATE_PLAYING by the timer task and
        // onStopTrackingTouch, and with 7 when a seek gesture starts.
        this.state = state;
    }

    private int lastSecond = -1;
    /**
     * Built with no explicit Looper, so the Handler is bound to the thread that creates this view;
     * the timer task posts here so its view updates run on that thread.
     */
    private final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    // Hides only while playing. When paused, the fade is queued again 2,500 ms
                    // later, so the controls stay up for as long as playback is paused.
                    if (mediaPlayer.isPlaying()) {
                        hide();
                    } else {
                        Message message = obtainMessage(FADE_OUT);
                        removeMessages(FADE_OUT);
                        sendMessageDelayed(message, 2500);
                    }
                    break;
                case SHOW_PROGRESS:
                    pos = updateProgress();
                    // Reschedules only while visible, not dragging and playing. The delay lands
                    // the next update on the next whole second: at position 12,345 ms it waits 655
                    // ms.
                    if (!userSeeking && controlsShowing && mediaPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }

        }

    };

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Any trackball movement shows the controls without consuming the event.
        showWithTimeout(2500);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first down event of a key acts, so holding a key does not toggle playback
        // repeatedly, although the event is still consumed.
        boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;

        boolean invoke = false;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                // Headset hook, play/pause and space toggle playback, then keep the controls up
                // and focused on the pause button.
                doPauseResume();
                showWithTimeout(2500);
                if (pauseButton != null) {
                    pauseButton.requestFocus();
                }
            }
            invoke = true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Play and pause keys act only when they would change the state, so pressing play
            // while already playing does nothing.
            if (uniqueDown && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                updatePausePlay();
                showWithTimeout(2500);
            }
            invoke = true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePausePlay();
                showWithTimeout(2500);
            }
            invoke = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_CAMERA) {
            // Volume, mute and camera keys go to the default handling without showing the controls
            // or resetting the fade timer.
            invoke = super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                // Back and menu hide the controls and are consumed here, so they do not reach
                // views further up.
                hide();
            }
            invoke = true;
        } else {
            // Any other key shows the controls and is then dispatched normally.
            showWithTimeout(2500);
            invoke = super.dispatchKeyEvent(event);
        }
        return invoke;

    }

    /**
     * Shows the pause icon while playing and the play icon otherwise; it does nothing before the
     * views are bound or a player is attached. Exceptions are sent to Crashlytics rather than
     * thrown.
     */
    private void updatePausePlay() {
        try {
            if (pauseButton == null || mediaPlayer == null) {
                return;
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pauseButton.setImageResource(R.drawable.ic_pause_white_36dp);
            } else {
                pauseButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
            }
        } catch (Exception e) {
            Crashlytics.logException(new Exception("CUSTOM ERROR updatePausePlay error" + e.getMessage()));
        }
    }

    /**
     * Toggles playback from the current state and refreshes the icon; an exception from the player
     * is logged to Crashlytics and leaves the icon unchanged.
     */
    private void doPauseResume() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            updatePausePlay();
        } catch (Exception e) {
            Crashlytics.logException(new Exception("CUSTOM ERROR doPauseResume error" + e.getMessage()));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only pause, next, previous and the seek bar follow the enabled flag; the lock, share,
        // rotate and mute buttons and the gesture area do not.
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (nextButton != null) {
            nextButton.setEnabled(enabled);
        }
        if (previousButton != null) {
            previousButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class name to accessibility services in place of the RelativeLayout base
        // name.
        event.setClassName(MyMediaPlayerControllerM.class.getName());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(MyMediaPlayerControllerM.class.getName());
    }

    /**
     * Shared click handler for the pause button: it toggles playback and restarts the fade
     * timeout.
     */
    private final OnClickListener controlsClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            doPauseResume();
            showWithTimeout(2500);
        }
    };

    // Seek bar listener that is kept but never attached to a view
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            showWithTimeout(3600000);
            userSeeking = true;
            uiHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (fromuser || seekFromUser) {
                long newposition = (long) mediaPlayer.getDuration() * progress / 1000L;
                mediaPlayer.seekTo((int) newposition);
                if (currentTimeText != null)
                    currentTimeText.setText(formatTime((int) newposition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            userSeeking = false;
            updateProgress();
            showWithTimeout(2500);
            uiHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A one-hour timeout keeps the controls up for the whole drag, and stopping both progress
        // loops keeps them from moving the thumb.
        showWithTimeout(3600000);
        userSeeking = true;
        uiHandler.removeMessages(SHOW_PROGRESS);
        stopProgressTimer();

        // Asks every ancestor not to intercept touches, so a scrolling parent cannot take the drag
        // away from the seek bar.
        ViewParent v = getParent();
        while (v != null) {
            v.requestDisallowInterceptTouchEvent(true);
            v = v.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userSeeking = false;
        // Refreshes the texts and bar from the player before the loops restart; this calls
        // getMediaPlayer directly, so a player must be attached.
        setTextAndProgress(getMediaPlayer().getBufferPercentage());
        showWithTimeout(2500);
        uiHandler.sendEmptyMessage(SHOW_PROGRESS);
        Log.i("PlayerController", "bottomProgress onStopTrackingTouch [" + this.hashCode() + "] ");
        startProgressTimer();

        // Hands touch interception back to the ancestors now that the drag is over.
        ViewParent v = getParent();
        while (v != null) {
            v.requestDisallowInterceptTouchEvent(false);
            v = v.getParent();
        }
        // Seeks again to the released thumb position, but only in the playing state: progress 500
        // of a 200,000 ms video gives 100,000 ms. The long cast keeps the product from
        // overflowing.
        if (state == FensterVideoView.STATE_PLAYING) {
            int time = (int) (seekBar.getProgress() * (long) getDuration() / 1000);
            getMediaPlayer().seekTo(time);
            Log.i("PlayerController", "seekTo " + time + " [" + this.hashCode() + "] ");
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        if (!fromuser && !seekFromUser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }

        // Seeks live on every user move, so playback follows the thumb during the drag: progress
        // 250 of a 120,000 ms video seeks to 30,000 ms.
        long duration = mediaPlayer.getDuration();
        long newposition = (duration * progress) / 1000L;
        mediaPlayer.seekTo((int) newposition);
        if (currentTimeText != null)
            currentTimeText.setText(formatTime((int) newposition));
    }

    private void setWindowBrightness(float brightness) {
        // The float level is truncated to an int before it is passed to BrightnessHelper.
        BrightnessHelper.setScreenBrightness(this.getContext(), (int) brightness);
    }

    /**
     * Returns the player position in ms, or 0 when no player is attached.
     */
    public int getMediaPlayerProgress() {
        int prog = 0;
        if (mediaPlayer != null) prog = mediaPlayer.getCurrentPosition();
        return prog;
    }

    @Override
    public MediaPlayerControl getMediaPlayer() {
        // Returns the attached player, or null before setMediaPlayer has been called.
        if (mediaPlayer != null) return mediaPlayer;
        return null;
    }

    private boolean firstGesture = true;

    @Override
    public void onTrackingStarted() {
        // Called by the volume seek bar; it shares the userSeeking flag with the main seek bar, so
        // a volume drag also blocks hide and progress updates.
        userSeeking = true;
    }

    @Override
    public void onTrackingStopped() {
        userSeeking = false;
        // The volume panel is hidden as soon as its drag ends.
        findViewById(R.id.volumeView).setVisibility(View.GONE);
    }

    /*
    video scale gesture detection start
     */
    private float startX = -1.0f;
    private float startY = -1.0f;

    @Override
    public void onScale(ScaleGestureDetector detector) {

        // The compound assignment truncates each scaled size back to an int, so small factors
        // round down and repeated pinches drift smaller.
        videoWidth *= detector.getScaleFactor();
        videoHeight *= detector.getScaleFactor();

        // fall back to the view's current size when scaled down too far
        if (videoWidth < 200) {
            videoWidth = ((FensterVideoView) mediaPlayer).getWidth();
            videoHeight = ((FensterVideoView) mediaPlayer).getHeight();
        }


        Log.d("onScale", "scale=" + detector.getScaleFactor() + ", w=" + videoWidth + ", h=" + videoHeight);
        // New layout params replace any rules the view had in this RelativeLayout with a plain
        // width and height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        ((FensterVideoView) mediaPlayer).setLayoutParams(lp);
    }

    @Override
    public void onScaleEnded(ScaleGestureDetector detector) {
        // Re-reads the size the view was actually laid out at, so the next pinch starts from the
        // real size and not from the truncated one.
        videoWidth = ((FensterVideoView) mediaPlayer).getWidth();
        videoHeight = ((FensterVideoView) mediaPlayer).getHeight();
    }

    protected boolean gestureActive;//手势被触发
    protected float gestureDownX;//手势按下点X
    protected float gestureDownY;//手势按下点Y
    protected boolean volumeGesture;//活动音量修改
    protected boolean brightnessGesture;//亮度修改
    protected boolean seekGesture;//活动快进快退
    protected int seekStartPosition;//初始化进度
    protected int startVolume;//初始化声音
    protected int startBrightness;//初始化亮度
    protected int seekTarget;//目标位置
    protected Dialog progressDialog;
    protected ProgressBar progressDialogBar;
    protected TextView progressCurrentText;
    protected TextView progressDurationText;
    protected ImageView progressTipImage;
    //bright dialog
    protected Dialog brightnessDialog;
    protected ProgressBar brightnessBar;
    TextView brightnessText;
    ImageView brightnessIcon;
    //控制Volume显示UI
    protected Dialog volumeDialog;
    protected ProgressBar volumeProgressBar;
    TextView volumeText;
    ImageView volumeIcon;
    protected int screenWidth;
    protected int screenHeight;
    ContentResolver contentResolver;
    private int pendingSeeks = 0;
    protected AudioManager audioManager;
    /**
     * Static, so one Timer is shared by every instance of this class; starting it in one
     * controller cancels the Timer any other controller started.
     */
    protected static Timer progressTimer;
    /**
     * Starts at -1 until setState is called, so the timer task and the release seek do nothing
     * until then.
     */
    public int state = -1;
    protected ProgressUpdateTask progressTask;
    /**
     * Gesture classification runs only while this equals 2.
     */
    public int gestureMode = 2;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch still reaches the view's own handling after the gesture
        // tracking.
        handleGesture(v, event);
        return false;
    }

    /**
     * Tracks a single touch on the gesture area. DOWN records the origin and clears the three
     * gesture flags, MOVE picks and then drives one gesture, and UP finishes it; events from other
     * views are ignored and the method always returns false.
     */
    private boolean handleGesture(View v, MotionEvent event) {
        int id = v.getId();
        float x = event.getX();
        float y = event.getY();
        if (id == R.id.media_controller_gestures_area) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    gestureActive = true;
                    gestureDownX = x;
                    gestureDownY = y;
                    volumeGesture = false;
                    seekGesture = false;
                    brightnessGesture = false;
                    break;
                case MotionEvent.ACTION_UP:
                    gestureActive = false;
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();
                    // Seeks once more to the last target, so the player ends exactly where the
                    // drag stopped, and moves the thumb to match, dividing by 1 when the duration
                    // is 0.
                    if (seekGesture) {
                        getMediaPlayer().seekTo(seekTarget);
                        int duration = getDuration();
                        int progress = (int) (seekTarget * 1000L / (duration == 0 ? 1 : duration));
                        seekBar.setProgress(progress);
                    }
                    if (volumeGesture) {
                    }
                    // A touch that never passed the 80 px threshold counts as a tap and toggles
                    // the controls.
                    if (!seekGesture && !volumeGesture && !brightnessGesture) {
                        handleSingleTap();
                    }
                    Log.d("ACTION UP ", seekTarget + "");
                    // The timer restarts on every release, including one after a tap.
                    startProgressTimer();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - gestureDownX;
                    float deltaY = y - gestureDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // A gesture is chosen only once per touch, after the finger has moved more
                    // than 80 px on either axis, and it stays fixed until the next DOWN.
                    if (gestureMode == 2 && !seekGesture && !volumeGesture && !brightnessGesture && (absDeltaX > 80 || absDeltaY > 80)) {
                        stopProgressTimer();
                        // The horizontal test comes first, so a diagonal move past 80 px on both
                        // axes becomes a seek. In state 7 no seek starts and no other gesture is
                        // picked either.
                        if (absDeltaX >= 80) {//快进快退
                            if (state != 7) {
                                seekGesture = true;
                                seekStartPosition = getCurrentPositionWhenPlaying();
                            }
                        } else {
                            // A vertical drag that starts on the left half of the screen changes
                            // brightness, and one on the right half changes volume; the start
                            // level is taken once, when the gesture is chosen.
                            if (gestureDownX < screenWidth / 2) {
                                brightnessGesture = true;
                                startBrightness = PreferenceHelper.loadInt(getContext(), "KEYSSS");
                                Log.d("mGestureDownBrightness", startBrightness + "");
                            } else {//音量
                                volumeGesture = true;
                                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                Log.d("mGestureDownVolume", startVolume + "");
                            }
                        }
                    }
                    if (seekGesture) {
                        dismissVolumeDialog();
                        dismissBrightnessDialog();
                        int totalTimeDuration = getDuration();
                        // The full screen width spans the whole duration. With a 600,000 ms video
                        // on a 1080 px wide screen, dragging 540 px right moves the target 300,000
                        // ms from the start position. The target is clamped to 0 and to the
                        // duration.
                        seekTarget = (int) (seekStartPosition + totalTimeDuration * deltaX / screenWidth);
                        if (seekTarget > totalTimeDuration) {
                            seekTarget = totalTimeDuration;
                        } else if (seekTarget < 0) {
                            seekTarget = 0;
                        }
                        String seekTime = ControllerUtils.formatTime(seekTarget);
                        String totalTime = ControllerUtils.formatTime(totalTimeDuration);
                        showProgressDialog(deltaX, seekTime, seekTarget, totalTime, totalTimeDuration);
                        // The player is seeked on every move event, not only on release, so the
                        // picture follows the finger.
                        getMediaPlayer().seekTo(seekTarget);
                        int duration = getDuration();
                        int progress = (int) (seekTarget * 1000L / (duration == 0 ? 1 : duration));
                        seekBar.setProgress(progress);
                    }
                    if (volumeGesture) {
                        dismissProgressDialog();
                        dismissBrightnessDialog();
                        // Negated so that dragging upward raises the volume.
                        deltaY = -deltaY;
                        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Three times the screen height's share of the drag, scaled by the stream
                        // maximum: with a maximum of 15 on a 1920 px screen, a 64 px upward drag
                        // gives 1.5, truncated to 1 step. A third of the screen sweeps the whole
                        // range.
                        int deltaV = (int) (max * deltaY * 3 / screenHeight);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startVolume + deltaV, 0);
                        // Shows a percentage: starting at 5 of 15 with that same 64 px drag gives
                        // 33 plus 10, so 43.
                        showVolumeDialog(-deltaY, (int) (startVolume * 100 / max + deltaY * 3 * 100 / screenHeight));
                    }
                    if (brightnessGesture) {

                        dismissProgressDialog();
                        dismissVolumeDialog();
                        // brightness levels run from 0 to 15
                        int max = 15;
                        deltaY = -deltaY;
                        // Same scaling as volume, applied to a start level read from the KEYSSS
                        // preference; a level is saved back only when it is between 1 and 15, but
                        // setBrightness is called even outside that range and clamps it.
                        int currentBrightness = (int) (max * deltaY * 3 / screenHeight) + startBrightness;
                        if (currentBrightness > 0 && currentBrightness < 16)
                            PreferenceHelper.saveInt(getContext(), "KEYSSS", currentBrightness);
                        setBrightness(currentBrightness);
                        showBrightnessDialog(-deltaY, (int) (startBrightness * 100 / max + deltaY * 3 * 100 / screenHeight));
                    }

                // MOVE has no break, so it falls through to this case and ends here.
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;

            }
        }
        return false;
    }

    public void updateProgressDisplay(int progress, int percent, int position, int duration) {
        // While a finger is down the thumb belongs to the gesture, and a progress of 0 is not
        // applied, so a transient zero does not jump the bar to the start.
        if (!gestureActive && progress != 0) {
            seekBar.setProgress(progress);
        }
        // Anything above 95% buffered is shown as full. The percentage is multiplied by ten to
        // fit the 0 to 1000 bar.
        if (percent > 95) percent = 100;
        if (percent != 0) {
            seekBar.setSecondaryProgress(percent * 10);
        }
        // A zero position leaves the current time text unchanged, while the total time is always
        // rewritten.
        if (position != 0) {
            currentTimeText.setText(ControllerUtils.formatTime(position));
        }
        totalTimeText.setText(ControllerUtils.formatTime(duration));
    }

    public void setTextAndProgress(int secProgress) {
        // Converts the position to per mille of the duration and passes the caller's buffer
        // percent through; a zero duration is divided as 1, which gives a progress of 0 that the
        // display then ignores.
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = (int) (position * 1000L / (duration == 0 ? 1 : duration));
        updateProgressDisplay(progress, secProgress, position, duration);
    }

    /**
     * Returns 0 when the player is in a state where asking for the position throws an
     * IllegalStateException.
     */
    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        try {
            position = getMediaPlayer().getCurrentPosition();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return position;
        }
        return position;
    }

    private void showProgressDialog(float deltaX,
                                    String seekTime, int seekTimePosition,
                                    String totalTime, int totalTimeDuration) {
        // The dialog and its views are built once on first use and reused for later seek gestures.
        if (progressDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.ak_progress_dialog, null);
            localView.findViewById(R.id.content);
            progressDialogBar = ((ProgressBar) localView.findViewById(R.id.duration_progressbar));
            progressCurrentText = ((TextView) localView.findViewById(R.id.tv_current));
            progressDurationText = ((TextView) localView.findViewById(R.id.tv_duration));
            progressTipImage = ((ImageView) localView.findViewById(R.id.duration_image_tip));
            progressDialog = new Dialog(getContext(), com.velvodor.fenster.R.style.jc_style_dialog_progress);
            progressDialog.setContentView(localView);
            // Non-focusable, non-touchable and non-modal, so the dialog never takes the touches
            // that keep driving the gesture area beneath it.
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams;
            localLayoutParams = progressDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER;
            localLayoutParams.x = getResources().getDimensionPixelOffset(R.dimen.jc_progress_dialog_margin_top) / 2;
            progressDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            // The seek bar area is shown along with the dialog, so the bar can be seen during a
            // seek even when the controls are hidden.
            bottomSeekbarArea.setVisibility(View.VISIBLE);
        }
        progressCurrentText.setText(seekTime);
        progressDurationText.setText(" / " + totalTime);
        // The dialog bar uses 0 to 100; a duration of 0 or less shows 0 instead of dividing.
        progressDialogBar.setProgress(totalTimeDuration <= 0 ? 0 : (seekTimePosition * 100 / totalTimeDuration));
        // A drag to the right shows the forward icon; a drag to the left, or no horizontal change,
        // shows the backward icon.
        if (deltaX > 0) {
            progressTipImage.setBackgroundResource(R.drawable.jc_forward_icon);
        } else {
            progressTipImage.setBackgroundResource(R.drawable.jc_backward_icon);
        }
    }

    //bright dialog
    public void showBrightnessDialog(float deltaY, int brightness) {
        // Built lazily, and like the seek dialog it cannot take focus or touches.
        if (brightnessDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.ak_brightness_dialog_m, null);
            brightnessText = ((TextView) localView.findViewById(R.id.textViewValume));
            brightnessIcon = ((ImageView) localView.findViewById(R.id.brightness));
            brightnessBar = ((ProgressBar) localView.findViewById(R.id.brightness_progressbar));

            brightnessDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
            brightnessDialog.setContentView(localView);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            brightnessDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = brightnessDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER;
            brightnessDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!brightnessDialog.isShowing()) {
            brightnessDialog.show();
        }

        brightnessBar.setProgress(brightness);
        // The percentage is divided by 6 for the number shown, and the text is updated only when
        // that falls between 0 and 15: a percentage of 43 shows 7, and 100 leaves the previous
        // text.
        int br = brightness / 6;
        if (br > -1 && br < 16)
            brightnessText.setText(br + "");
        if (br > 0) {
            brightnessIcon.setBackgroundResource(R.drawable.ic_brightness_high_white_48dp);
        } else {
            brightnessIcon.setBackgroundResource(R.drawable.ic_brightness_low_white_48dp);
        }
    }


    public void dismissBrightnessDialog() {
        if (brightnessDialog != null) {
            brightnessDialog.dismiss();
        }
    }

    /**
     * Works like showBrightnessDialog: the bar takes the percentage, the text shows the percentage
     * divided by 6 when that is between 0 and 15, and a result of 0 shows the muted speaker icon.
     */
    public void showVolumeDialog(float deltaY, int volumePercent) {
        if (volumeDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.jc_volume_dialog_m, null);
            volumeText = ((TextView) localView.findViewById(R.id.textViewValume));

            volumeIcon = ((ImageView) localView.findViewById(R.id.volumespeaker));
            volumeProgressBar = ((ProgressBar) localView.findViewById(R.id.volume_progressbar));

            volumeDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
            volumeDialog.setContentView(localView);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            volumeDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams localLayoutParams = volumeDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER;
            volumeDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!volumeDialog.isShowing()) {
            volumeDialog.show();
        }
        volumeProgressBar.setProgress(volumePercent);
        int vol = volumePercent / 6;
        if (vol > -1 && vol < 16)
            volumeText.setText(vol + "");
        if (vol > 0) {
            volumeIcon.setBackgroundResource(R.drawable.ic_volume_up_white_48dp);
        } else {
            volumeIcon.setBackgroundResource(R.drawable.ic_volume_off_white_48dp);
        }
    }

    public void dismissVolumeDialog() {
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
    }

    /**
     * Returns 0 when reading the duration throws an IllegalStateException; callers treat 0 as
     * unknown and avoid dividing by it.
     */
    public int getDuration() {
        int duration = 0;
        try {
            duration = getMediaPlayer().getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return duration;
        }
        return duration;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Hides the seek bar area that showProgressDialog made visible, unless the controls
            // are showing it.
            if (!controlsShowing) bottomSeekbarArea.setVisibility(View.GONE);
        }


    }

    /**
     * Cancels any running timer first, so there is at most one; the task runs at once and then
     * every 300 ms. A cancelled Timer cannot be reused, so a new one is made each time.
     */
    public void startProgressTimer() {
        stopProgressTimer();
        progressTimer = new Timer();
        progressTask = new ProgressUpdateTask();
        progressTimer.schedule(progressTask, 0, 300);
    }

    public void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
    }

    /**
     * Runs on the Timer thread and only posts to uiHandler, so the views are updated on the
     * handler's thread; it does nothing unless the state is playing.
     */
    public class ProgressUpdateTask extends TimerTask {
        @Override
        public void run() {
            if (state == FensterVideoView.STATE_PLAYING) {
                uiHandler.post(new Runnable() {
                    public void run() {
                        setTextAndProgress(getMediaPlayer().getBufferPercentage());
                    }
                });
            }
        }
    }


    /**
     * Decides from the bottom root's actual visibility, not from controlsShowing, so a tap always
     * does the opposite of what is on screen; hide and show then repeat the top button and
     * listener updates.
     */
    public void handleSingleTap() {
        Log.e("PlayerController", "Single Tap Up");
        if (findViewById(R.id.media_controller_bottom_root).getVisibility() == VISIBLE) {
            findViewById(R.id.media_controller_orientation).setVisibility(View.GONE);
            findViewById(R.id.top_button_holder).setVisibility(View.GONE);
            findViewById(R.id.volume_silent_button).setVisibility(View.GONE);
            playerActionListener.onControlsVisibilityChanged(GONE);
            hide();
        } else {
            findViewById(R.id.media_controller_orientation).setVisibility(View.VISIBLE);
            findViewById(R.id.volume_silent_button).setVisibility(View.VISIBLE);
            findViewById(R.id.top_button_holder).setVisibility(View.VISIBLE);
            playerActionListener.onControlsVisibilityChanged(VISIBLE);
            show();
        }
    }

    public void setBrightness(int level) {
        Log.d("BRIGHTNESS", level + "");

        // Maps a level of 0 to 15 onto the 0 to 255 range: level 10 gives 170 and level 15 gives
        // 255, and anything outside is clamped.
        int brightness = level * 17;
        if (brightness < 0) brightness = 0;
        else if (brightness > 255) brightness = 255;
        BrightnessHelper.setScreenBrightness(this.getContext(), brightness);
        // Stores the brightness that BrightnessHelper reports after the change, which can differ
        // from the value just requested.
        PreferenceHelper.saveInt(getContext(), "PLAYER_BRIGHTNESS", BrightnessHelper.getScreenBrightness(this.getContext()));
    }


}

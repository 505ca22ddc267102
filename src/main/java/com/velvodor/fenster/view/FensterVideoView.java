/*
 * Wraps one MediaPlayer at a time for a TextureView. setVideo releases any old player and prepares
 * the new one asynchronously; start and seekTo record targetState and seekWhenPrepared, so
 * requests made before preparation run in onPrepared. Every change of currentState goes through
 * setState, which also passes it on to the MediaControl. The surface comes and goes with the
 * TextureView and is attached to whichever player exists at that moment. onMeasure shrinks one
 * side to keep the video's aspect ratio, and detaching from the window releases the player.
 */
package com.velvodor.fenster.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.velvodor.fenster.controller.MediaControl;
import com.velvodor.fenster.player.MediaPlayerControl;
import com.velvodor.fenster.player.PlayStateListener;

import java.io.IOException;

/**
 * Plays a video through android.media.MediaPlayer on a TextureView, keeping the video's aspect
 * ratio. It keeps its controller's state current (the states of android.widget.VideoView: 3 is
 * playing) and tells its PlayStateListener when a video buffers, starts and completes.
 */
public class FensterVideoView extends TextureView implements MediaPlayerControl,
        TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private Uri videoUri;
    /**
     * What the player is doing now; targetState is what the caller last asked for and is applied
     * once preparation ends.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * A position in milliseconds to seek to once prepared; 0 means no pending seek.
     */
    private int seekWhenPrepared;
    private int bufferPercentage;
    private int videoWidth;
    private int videoHeight;
    private MediaControl mediaController;
    private PlayStateListener onPlayStateListener;

    public FensterVideoView(Context context) {
        this(context, null);
    }

    public FensterVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FensterVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public void setMediaController(MediaControl controller) {
        mediaController = controller;
        controller.setMediaPlayer(this);
        // Pushes the current state at once, so a controller attached mid-playback does not wait
        // for the next change.
        controller.setState(currentState);
    }

    public void setOnPlayStateListener(PlayStateListener listener) {
        onPlayStateListener = listener;
    }

    /**
     * Opens the video and prepares it; playback begins once it is prepared and start was called.
     */
    public void setVideo(Uri uri, int seekToMs) {
        videoUri = uri;
        seekWhenPrepared = seekToMs;
        videoWidth = 0;
        videoHeight = 0;
        openVideo();
        requestLayout();
    }

    private void openVideo() {
        // Drops any earlier player first, so at most one MediaPlayer exists and its callbacks
        // cannot reach this view after a new video opens.
        release();
        bufferPercentage = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mediaPlayer.setDataSource(getContext(), videoUri);
            // The texture may not be available yet; in that case onSurfaceTextureAvailable
            // attaches the surface later.
            if (surface != null) mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
            if (onPlayStateListener != null) onPlayStateListener.onBuffering();
        } catch (IOException | IllegalArgumentException e) {
            Log.w("FensterVideoView", "Unable to open " + videoUri, e);
            // Routes an open failure through the same error path as a playback error, leaving the
            // view in STATE_ERROR.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            // reset stops any pending preparation before release frees the native player.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            setState(STATE_IDLE);
        }
    }

    private void setState(int state) {
        currentState = state;
        if (mediaController != null) mediaController.setState(state);
    }

    private boolean isInPlaybackState() {
        // Only the prepared, playing, paused and completed states let the MediaPlayer be queried
        // or controlled.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
            if (onPlayStateListener != null) onPlayStateListener.onPlaybackStarted();
        }
        // Recorded even when nothing can start yet, so onPrepared starts playback later.
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        // -1 signals an unknown duration while no video is prepared.
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(pos);
            seekWhenPrepared = 0;
        } else {
            // Kept until onPrepared, which seeks there; a later seek while playing clears it.
            seekWhenPrepared = pos;
        }
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setState(STATE_PREPARED);
        // A pending position of 0 is skipped, since a newly prepared video already starts there.
        if (seekWhenPrepared != 0) seekTo(seekWhenPrepared);
        // Carries out a start requested while the video was still preparing.
        if (targetState == STATE_PLAYING) start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_PLAYBACK_COMPLETED);
        // Cleared so that a later onPrepared would not restart the finished video by itself.
        targetState = STATE_PLAYBACK_COMPLETED;
        if (onPlayStateListener != null) onPlayStateListener.onVideoCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w("FensterVideoView", "Error " + what + "/" + extra + " playing " + videoUri);
        setState(STATE_ERROR);
        targetState = STATE_ERROR;
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercentage = percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Compares aspect ratios by cross-multiplying. A 1920x1080 video in a 1080x1920 space
            // gives 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 = 607 and the width
            // stays 1080.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Detaches the player before the surface goes away so it does not draw into a released
        // surface.
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        surface.release();
        surface = null;
        // True lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the player when the view leaves the window and drops any requested start.
        release();
        targetState = STATE_IDLE;
    }
}

/*
 * Robolectric tests of the video player screen on a queue of three short clips. startPlayer
 * registers durations with ShadowMediaPlayer, passes the queue in IDLIST with the start index in
 * POS, and returns a set-up controller. The field keeps the controller so @After can pause, stop
 * and destroy the player that each test started. The helpers read views by id, click and drain the
 * main looper, and settle the sliding queue panel. The tests check playback, the controls,
 * seeking, sharing, rotation and lock, mute across players, the queue panel and moving on when a
 * clip ends.
 */
package com.velvodor.fenster.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.velvodor.fenster.R;
import com.velvodor.fenster.helper.AudioMuteHelper;
import com.velvodor.fenster.model.VideoFileInfo;
import com.velvodor.fenster.view.FensterVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * Set by start, so closePlayer can tear down whichever player is current, including one
     * replaced inside a test.
     */
    private ActivityController<VideoPlayerActivity> controller;

    /**
     * Starts the player on a.mp4, b.mp4 and c.mp4 (1:40, 3:20 and 5:00 long) at index pos.
     */
    public static ActivityController<VideoPlayerActivity> startPlayer(int pos) {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<VideoFileInfo> videos = new ArrayList<>();
        String[] names = {"a.mp4", "b.mp4", "c.mp4"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), names[i]);
            // Durations are (i + 1) * 100000 ms: 100000 is 1:40, 200000 is 3:20 and 300000 is
            // 5:00, matched by data source so the shadow player reports them.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(file)),
                    new ShadowMediaPlayer.MediaInfo((i + 1) * 100000, 0));
            VideoFileInfo video = new VideoFileInfo();
            video.file_name = names[i];
            video.file_path = file.getPath();
            videos.add(video);
        }
        // The list travels as a serializable extra together with the index to open.
        Intent intent = new Intent(context, VideoPlayerActivity.class)
                .putExtra("IDLIST", videos).putExtra("POS", pos);
        ActivityController<VideoPlayerActivity> started =
                Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        // Runs queued main-thread work so that playback has started and the views are shown before
        // a test checks them.
        shadowOf(getMainLooper()).idle();
        return started;
    }

    @After
    public void closePlayer() {
        controller.pause().stop().destroy();
    }

    private Activity start(int pos) {
        controller = startPlayer(pos);
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static FensterVideoView video(Activity activity) {
        return activity.findViewById(R.id.play_video_texture);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the panel's slide to its end, as the frames of a device would. */
    private static void settle(SlidingUpPanelLayout panel) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each computeScroll moves the panel's slide forward; two passes after a second of idling
        // take it to its resting state.
        panel.computeScroll();
        panel.computeScroll();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void playsTheVideoAtPosWithTitleTimesAndProgress() {
        Activity activity = start(1);
        assertEquals("b.mp4", title(activity));
        assertTrue(video(activity).isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.media_controller_bottom_root).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.play_video_loading).getVisibility());

        // After 2 s of b.mp4's 200000 ms the bar reads 2000 / 200000 * 1000 = 10 on its 0 to 1000
        // scale.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("03:20", text(activity, R.id.media_controller_time));
        assertEquals("00:02", text(activity, R.id.media_controller_time_current));
        assertEquals(10, ((SeekBar) activity.findViewById(R.id.media_controller_progress)).getProgress());
    }

    @Test
    public void pauseResumeNextAndPrevious() {
        Activity activity = start(0);
        click(activity, R.id.media_controller_pause);
        assertFalse(video(activity).isPlaying());
        // The same button both pauses and resumes.
        click(activity, R.id.media_controller_pause);
        assertTrue(video(activity).isPlaying());

        click(activity, R.id.media_controller_next);
        assertEquals("b.mp4", title(activity));
        assertTrue(video(activity).isPlaying());
        assertEquals(200000, video(activity).getDuration());

        click(activity, R.id.media_controller_previous);
        // From b, previous goes to a, and previous again wraps round to the last clip, c.
        click(activity, R.id.media_controller_previous);
        assertEquals("c.mp4", title(activity));
        assertEquals(300000, video(activity).getDuration());
    }

    @Test
    public void draggingTheSeekBarSeeksToThatPartOfTheVideo() {
        Activity activity = start(1);
        SeekBar bar = activity.findViewById(R.id.media_controller_progress);
        // Touches at half the bar's height, so the events land on the bar.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        // The controller's progress timer runs on a thread of its own; its refresh after the
        // seek lands within a second of playback.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        int progress = bar.getProgress();
        assertTrue(progress > 300 && progress < 700);
        // Each of the 1000 steps is 200000 / 1000 = 200 ms, so position is progress * 200 within a
        // second.
        assertEquals(progress * 200, video(activity).getCurrentPosition(), 1000);
        assertTrue(video(activity).isPlaying());
        assertEquals("b.mp4", title(activity));
    }

    @Test
    public void shareRotateAndLock() {
        Activity activity = start(2);
        click(activity, R.id.media_controller_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share button starts a chooser that wraps an ACTION_SEND with the file URI of the
        // current clip.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "c.mp4")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(activity, R.id.media_controller_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        click(activity, R.id.media_controller_lock);
        // Locking fixes the orientation, shows the unlock holder and hides the bottom controls.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockholder).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.media_controller_bottom_root).getVisibility());
        click(activity, R.id.imageButtonUnlock);
        assertEquals(View.GONE, activity.findViewById(R.id.lockholder).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.media_controller_bottom_root).getVisibility());
    }

    @Test
    public void muteButtonMutesAndUnmutesTheMusicStreamAndTheNextPlayerKeepsThat() {
        // The flag is static and outlives a test, so it is reset to unmuted before the first
        // player starts.
        AudioMuteHelper.muteEnabled = false;
        Activity activity = start(0);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        click(activity, R.id.volume_silent_button);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        click(activity, R.id.volume_silent_button);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        closePlayer();
        activity = start(1);
        // Unmuting in the first player carries over: the second starts unmuted, is muted, and the
        // third starts muted.
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        click(activity, R.id.volume_silent_button);
        closePlayer();
        activity = start(2);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        click(activity, R.id.volume_silent_button);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void tappingAVideoInTheQueuePlaysIt() {
        Activity activity = start(0);
        // The queue opens from the options menu as a sliding panel.
        shadowOf(activity).clickMenuItem(R.id.action_show_queue);
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        settle(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        RecyclerView list = activity.findViewById(R.id.list);

        // Position 1 of the queue is b.mp4; playing it also collapses the panel.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle(panel);
        assertEquals("b.mp4", title(activity));
        assertEquals(200000, video(activity).getDuration());
        assertTrue(video(activity).isPlaying());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
    }

    @Test
    public void theNextVideoPlaysWhenOneEndsAndTheLastWrapsToTheFirst() {
        Activity activity = start(2);
        // Starting at c.mp4 (300000 ms), 301 s of idling runs past its end, and the queue wraps to
        // the first clip.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertEquals("a.mp4", title(activity));
        assertEquals(100000, video(activity).getDuration());
        assertTrue(video(activity).isPlaying());
    }
}

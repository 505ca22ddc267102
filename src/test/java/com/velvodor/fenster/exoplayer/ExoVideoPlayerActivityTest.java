/*
 * Drives the video player activity under Robolectric: each test hands a queue of video files
 * through ExoPlayerDataHolder, starts the activity with a POS extra, idles the main looper and
 * then checks the action bar title (which names the playing video), the controls, the queue panel,
 * saved state and what happens on leaving. The helpers share the controller, activity and queue
 * fields, so play must run before any other helper. Only the recreation test sets real, so only
 * there does ffmpeg write the files, and only there does a test wait for the player to be ready
 * and seek.
 */
package com.velvodor.fenster.exoplayer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ixrovel.music.asynctask.TestDevice;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.velvodor.fenster.R;
import com.velvodor.fenster.activity.MyApplication;
import com.velvodor.fenster.helper.ExoPlayerDataHolder;
import com.velvodor.fenster.model.LastPlayedVideoModel;
import com.velvodor.fenster.model.VideoFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExoVideoPlayerActivityTest {
    /**
     * Set by play and replaced when a test rebuilds the activity; lifecycle steps such as pause,
     * stop and destroy go through it.
     */
    private ActivityController<ExoVideoPlayerActivity> controller;
    private ExoVideoPlayerActivity activity;
    /**
     * The same list object handed to the player; tests read it after a drag to see that the
     * activity reordered this list in place.
     */
    private ArrayList<VideoFileInfo> queue;
    /** Whether the videos are real ones, made by ffmpeg, which the player reads and plays here. */
    private boolean real;

    /** Hands the player a queue of 10-second videos, as the video screens do. */
    private ArrayList<VideoFileInfo> hold(String... names) throws Exception {
        // The share test later builds its expected file Uri from the same path, so the path stored
        // here must be the file's real location.
        File folder = new File(Environment.getExternalStorageDirectory(), "Movies");
        ArrayList<VideoFileInfo> list = new ArrayList<>();
        for (String name : names) {
            VideoFileInfo video = new VideoFileInfo();
            video.file_name = name;
            video.file_path = TestDevice.video(folder, name, 10000, 10, 1_500_000_000L).getPath();
            if (real) {
                // The ffmpeg test source runs 10 seconds at 5 frames a second, so it writes 50
                // frames of 64 by 48 over the path (-y). The exit code must be 0, so a failed
                // write fails here and not later in the player.
                assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                        "testsrc=duration=10:size=64x48:rate=5", "-pix_fmt", "yuv420p", video.file_path)
                        .inheritIO().start().waitFor());
            }
            list.add(video);
        }
        // The first test expects the activity to take this list and leave the holder null, so each
        // start or new intent needs a fresh call.
        ExoPlayerDataHolder.setVideoList(list);
        return list;
    }

    /**
     * setup() takes the activity through create, start and resume with POS as the queue index; the
     * idle then runs the work those steps posted before any assertion.
     */
    private void play(int pos, String... names) throws Exception {
        queue = hold(names);
        controller = Robolectric.buildActivity(ExoVideoPlayerActivity.class, new Intent().putExtra("POS", pos)).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
    }

    /** The player once it has read its video. */
    private Player readyPlayer() throws Exception {
        Player player = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        // Polls at most 250 times, 20 ms apart, so about 5 seconds, idling the looper each turn so
        // state changes posted there get delivered. On timeout it still returns the player, and
        // the caller's assertion fails instead.
        for (int i = 0; i < 250 && player.getPlaybackState() != Player.STATE_READY; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return player;
    }

    private String title() {
        // String.valueOf turns a null title into the text null, so a missing title fails the
        // assertion instead of throwing.
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    /**
     * Draws frames as a display would, so that the queue panel slides.
     */
    private void drawFrames() {
        // The 8 by 8 bitmap only gives draw a target; no pixel is checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // 40 frames, 25 ms apart, move the clock on by one second in all, within which the tests
        // expect the slide to finish.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted, so a title change is visible to the next assertion.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void playsTheHandedQueueFromPosAndMovesOnAtTheEnd() throws Exception {
        // With POS 1 the queue starts at b; each end moves one on and after the last it wraps: b,
        // c, a.
        play(1, "a.mp4", "b.mp4", "c.mp4");
        // The activity is expected to clear the holder once it has taken the list.
        assertNull(ExoPlayerDataHolder.getVideoList());
        assertEquals("b.mp4", title());

        activity.onPlayerStateChanged(true, Player.STATE_ENDED);
        assertEquals("c.mp4", title());
        activity.onPlayerStateChanged(true, Player.STATE_ENDED);
        assertEquals("a.mp4", title());
    }

    @Test
    public void controllerGoesNextAndBackResizesRotatesAndHidesWithTheToolbar() throws Exception {
        play(0, "a.mp4", "b.mp4");
        click(R.id.controller_next);
        assertEquals("b.mp4", title());
        click(R.id.controller_previous);
        assertEquals("a.mp4", title());
        // Previous on the first item wraps to the last, so a goes to b.
        click(R.id.controller_previous);
        assertEquals("b.mp4", title());

        ImageButton pause = activity.findViewById(R.id.controller_pause);
        // getCreatedFromResId names the drawable resource the button shows; a pause press is
        // expected to swap the pause icon for the play icon.
        assertEquals(R.drawable.ic_pause_white_36dp, shadowOf(pause.getDrawable()).getCreatedFromResId());
        click(R.id.controller_pause);
        assertEquals(R.drawable.ic_play_arrow_white_36dp, shadowOf(pause.getDrawable()).getCreatedFromResId());

        click(R.id.controller_resize);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, ((PlayerView) activity.findViewById(R.id.player_view)).getResizeMode());
        click(R.id.controller_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        View controls = activity.findViewById(R.id.controller_bottom_bar);
        View toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Each ACTION_UP on the controller area toggles the controls; two seconds of idle let the
        // hide or show finish before the checks.
        activity.findViewById(R.id.play_video_controller).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, controls.getVisibility());
        // A hidden toolbar is moved up by its own bottom, so it sits fully above the screen; 0.1
        // allows for float rounding.
        assertEquals(-toolbar.getBottom(), toolbar.getTranslationY(), 0.1);
        activity.findViewById(R.id.play_video_controller).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(0, toolbar.getTranslationY(), 0.1);
    }

    @Test
    public void queuePanelPlaysTheTappedItemReordersRemovesAndClosesOnBack() throws Exception {
        play(0, "a.mp4", "b.mp4", "c.mp4");
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        RecyclerView list = activity.findViewById(R.id.list);
        shadowOf(activity).clickMenuItem(R.id.action_show_queue);
        drawFrames();
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.holder_list).getVisibility());

        // Tapping row 2 is expected to play c and collapse the panel.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        drawFrames();
        assertEquals("c.mp4", title());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());

        // Dragging row 0 onto row 1 swaps a and b in the handed list: b, a, c.
        activity.itemTouchCallback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals("b.mp4", queue.get(0).file_name);
        // Row 2 is c, which plays; removing it leaves two rows, and play wraps to b, the first.
        activity.itemTouchCallback.onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.UP);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("b.mp4", title());

        shadowOf(activity).clickMenuItem(R.id.action_show_queue);
        drawFrames();
        // With the panel open, back closes the panel and keeps the activity.
        activity.onBackPressed();
        drawFrames();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertFalse(activity.isFinishing());

        // Swiping both remaining rows empties the queue, which is expected to finish the activity.
        activity.itemTouchCallback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.UP);
        drawFrames();
        activity.itemTouchCallback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.UP);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsDraggedOrRemovedAroundThePlayingVideoLeaveItsPlaceInTheQueue() throws Exception {
        play(0, "a.mp4", "b.mp4", "c.mp4");
        RecyclerView list = activity.findViewById(R.id.list);
        // a, which plays, is dragged below b, and c above it: b c a. Then b is swiped away: c a.
        activity.itemTouchCallback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        activity.itemTouchCallback.onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(1));
        activity.itemTouchCallback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.UP);
        // a now sits at index 1, so previous goes to c; had the playing index stayed 0, c would
        // play and previous would wrap to a.
        click(R.id.controller_previous);
        assertEquals("c.mp4", title());
    }

    @Test
    public void aRecreatedPlayerOrANewIntentPlaysItsQueueFromItsIndexAndOffset() throws Exception {
        // Real files are needed here, since this test seeks and checks the playing position.
        real = true;
        play(1, "a.mp4", "b.mp4", "c.mp4");
        readyPlayer().seekTo(5000);
        // Saved before onStop, as the device does at the app's target, then made again.
        Bundle saved = new Bundle();
        controller.pause().saveInstanceState(saved).stop().destroy();
        // Rebuilt from the same intent and the saved bundle; the holder is empty now, so the queue
        // of three has to come from the bundle.
        controller = Robolectric.buildActivity(ExoVideoPlayerActivity.class, controller.getIntent()).setup(saved);
        activity = controller.get();
        assertEquals("b.mp4", title());
        // At least, not equal, because playback may have moved past 5000 ms by now.
        assertTrue(readyPlayer().getCurrentPosition() >= 5000);
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());

        // The returned list is not kept, so queue still holds the first three videos.
        hold("d.mp4", "e.mp4");
        // POS 1 picks e, and DURATION 3000 is expected to start it at 3 seconds; the list shows
        // the new two items.
        controller.newIntent(new Intent().putExtra("POS", 1).putExtra("DURATION", 3000L));
        assertEquals("e.mp4", title());
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(readyPlayer().getCurrentPosition() >= 3000);
        // The end of e, the last item, wraps to d.
        activity.onPlayerStateChanged(true, Player.STATE_ENDED);
        assertEquals("d.mp4", title());
        // Taking the activity down here releases the player before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void sharesTheFileAndOnLeavingSavesTheLastPlayedItemAndRefreshesTheHeader() throws Exception {
        play(1, "a.mp4", "b.mp4");
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The share menu starts a chooser whose EXTRA_INTENT holds the send intent; its stream is
        // the file Uri of the playing video, b.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(queue.get(1).file_path)), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Leaving is expected to save index 1 and the queue, and to send the header broadcast.
        controller.pause().stop().destroy();
        LastPlayedVideoModel saved = MyApplication.getLastPlayedVideo();
        assertEquals(1, saved.getPosition());
        assertEquals(queue, saved.getQueue_list());
        MyApplication.setLastPlayedVideo(null);
        // After null is set, the getter is still expected to return the saved queue.
        assertEquals(queue.get(1), MyApplication.getLastPlayedVideo().getQueue_list().get(1));
        assertEquals("com.videoplayer.rox.updateheader",
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}

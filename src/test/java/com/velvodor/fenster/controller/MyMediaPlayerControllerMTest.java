/*
 * Robolectric tests of the touch gestures that the player's controller reads on its gesture area.
 * The @Before method starts the player through VideoPlayerActivityTest.startPlayer at index 1 and
 * reads the display's size, so swipe distances are fractions of the screen. touch builds one
 * MotionEvent with any number of fingers and sends it to the area. The tests check seeking by a
 * horizontal swipe, volume on the right side, brightness on the left side, a tap hiding the
 * controls, and pinching to scale.
 */
package com.velvodor.fenster.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvodor.fenster.R;
import com.velvodor.fenster.activity.VideoPlayerActivity;
import com.velvodor.fenster.activity.VideoPlayerActivityTest;
import com.velvodor.fenster.view.FensterVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Swipes on the gesture area of the player, which plays b.mp4 (3:20).
 */
@RunWith(RobolectricTestRunner.class)
public class MyMediaPlayerControllerMTest {
    private ActivityController<VideoPlayerActivity> controller;
    private Activity activity;
    private View area;
    /**
     * Screen sizes in pixels; swipes are measured against these, such as half the width or a fifth
     * of the height.
     */
    private int width;
    private int height;

    @Before
    public void startPlayer() {
        // The same setup as the player tests, so clip durations and views match them.
        controller = VideoPlayerActivityTest.startPlayer(1);
        activity = controller.get();
        area = activity.findViewById(R.id.media_controller_gestures_area);
        width = activity.getResources().getDisplayMetrics().widthPixels;
        height = activity.getResources().getDisplayMetrics().heightPixels;
    }

    @After
    public void closePlayer() {
        controller.pause().stop().destroy();
    }

    /** Sends an event with a finger at each of xs, all at height y. */
    private void touch(int action, float y, float... xs) {
        // Pointer ids equal their index, so a later event with more fingers keeps the first finger
        // as id 0.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        // Down time and event time are both 0; the 1, 1 are x and y precision, and the other zeros
        // are meta state, buttons, device, edge flags, source and flags.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void horizontalSwipeSeeksAndShowsTheProgressDialog() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 200, 10);
        // Moving half the screen width from near the left edge seeks through half of the 200000 ms
        // clip, so the dialog shows 01:40.
        touch(MotionEvent.ACTION_MOVE, 200, 10 + width / 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("01:40", ((TextView) dialog.findViewById(R.id.tv_current)).getText().toString());

        touch(MotionEvent.ACTION_UP, 200, 10 + width / 2);
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        FensterVideoView video = activity.findViewById(R.id.play_video_texture);
        // The seek lands at 100000 ms, half of the clip, within 100 ms.
        assertEquals(100000, video.getCurrentPosition(), 100);
        SeekBar bar = activity.findViewById(R.id.media_controller_progress);
        // Half of the clip is 500 on the bar's 0 to 1000 scale.
        assertEquals(500, bar.getProgress());
        assertTrue(visible(R.id.media_controller_bottom_root));
        // The progress timer that the up starts keeps the bar on its 0 to 1000 scale.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(500, bar.getProgress());
    }

    @Test
    public void verticalSwipeOnTheRightSetsTheVolume() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 keeps the expected 14 below the top of the range, so a clamp at the
        // maximum cannot hide the change.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // A third of the screen's height spans the whole range of 15, so a fifth adds 9.
        touch(MotionEvent.ACTION_DOWN, 300, width - 20);
        touch(MotionEvent.ACTION_MOVE, 300 - height / 5, width - 20);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.volume_progressbar).isShown());
        touch(MotionEvent.ACTION_UP, 300 - height / 5, width - 20);

        assertEquals(14, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Lifting the finger dismisses the volume dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void verticalSwipeOnTheLeftSetsTheBrightnessAndATapHidesTheControls() {
        // Twenty pixels from the left edge lands in the brightness side of the area.
        touch(MotionEvent.ACTION_DOWN, 300, 20);
        touch(MotionEvent.ACTION_MOVE, 300 - height / 5, 20);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.brightness_progressbar).isShown());
        touch(MotionEvent.ACTION_UP, 300 - height / 5, 20);

        // From the first level, 1, up 9 levels of 15: 10 * 17 of 255.
        assertEquals(170 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // A swipe leaves the controls shown.
        assertTrue(visible(R.id.media_controller_bottom_root));

        // A down and up at one spot with no move counts as a tap, which hides the bottom controls
        // and the top buttons.
        touch(MotionEvent.ACTION_DOWN, 300, 20);
        touch(MotionEvent.ACTION_UP, 300, 20);
        assertFalse(visible(R.id.media_controller_bottom_root));
        assertFalse(visible(R.id.top_button_holder));
    }

    @Test
    public void pinchingOutScalesTheVideo() {
        FensterVideoView video = activity.findViewById(R.id.play_video_texture);
        int videoWidth = video.getWidth();
        touch(MotionEvent.ACTION_DOWN, 200, 60);
        // Pointer index 1 is put into the action's index bits, so this reads as a second finger
        // going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 60, 260);
        touch(MotionEvent.ACTION_MOVE, 200, 35, 285);
        // The fingers are 200 px apart at pointer down, 250 px after the first move and 300 px
        // after the second; the expected 6/5 is 300 / 250, the change between the two moves.
        touch(MotionEvent.ACTION_MOVE, 200, 10, 310);
        assertEquals(videoWidth * 6 / 5, video.getLayoutParams().width);
    }
}

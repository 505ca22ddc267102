/*
 * A Robolectric test that sets the player's sleep timer through its menu dialog and checks the
 * alarm it schedules. Empty and zero entries must schedule nothing, and a 15-minute entry must
 * schedule an alarm 15 minutes ahead. Firing that alarm must show a toast and pause the service
 * without changing the track.
 */
package com.ixrovel;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.music.MediaPlaybackService;
import com.ixrovel.music.R;
import com.ixrovel.music.TestTracks;
import com.ixrovel.music.fragments2.PlayerFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Opens the sleep-timer dialog from the menu, types the minutes and confirms, then drains the
     * main looper so work posted by the confirm runs before the test checks alarms.
     */
    private static void setSleepTimer(PlayerFragmentTest.PlayerHost player, String minutes) {
        shadowOf(player).clickMenuItem(R.id.action_sleep_timer);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(minutes);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theSleepTimerSetInThePlayerSaysSleepingTimeAndPausesPlayingWhenItsAlarmFires() throws Exception {
        TestTracks.scan(folder.getRoot());
        MediaPlaybackService service = PlayerFragmentTest.playing("Alpha", "Beta");
        PlayerFragmentTest.PlayerHost player = PlayerFragmentTest.playerHost();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        setSleepTimer(player, "");
        setSleepTimer(player, "0");
        assertNull(alarms.peekNextScheduledAlarm());

        // Taken before the timer is set; together with the clock read after it, this brackets the
        // moment the alarm was scheduled.
        long set = SystemClock.elapsedRealtime();
        setSleepTimer(player, "15");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Passes only for a trigger time between set plus 15 minutes and now plus 15 minutes,
        // which allows for time spent in the dialog.
        assertTrue(alarm.getTriggerAtMs() >= set + 15 * 60_000L && alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime() + 15 * 60_000L);
        assertTrue(service.isPlaying());
        alarms.fireAlarm(alarm);
        shadowOf(getMainLooper()).idle();
        // The toast text includes a trailing space, so an exact match needs it.
        assertEquals("Sleeping time ", ShadowToast.getTextOfLatestToast());
        assertFalse(service.isPlaying());
        assertEquals("Alpha", service.getTrackName());
    }
}

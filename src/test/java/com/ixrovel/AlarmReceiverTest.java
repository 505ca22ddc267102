package com.ixrovel;

import android.content.Context;
import android.content.Intent;

import com.ixrovel.music.MediaPlaybackService;
import com.ixrovel.music.TestTracks;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.ixrovel.music.TestTracks.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theSleepTimersAlarmSaysSleepingTimeAndPausesPlaying() throws Exception {
        TestTracks.scan(folder.getRoot());
        MediaPlaybackService service = Robolectric.setupService(MediaPlaybackService.class);
        service.open(ids("Alpha", "Beta"), 0);
        assertTrue(service.isPlaying());

        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(context, AlarmReceiver.class));
        shadowOf(getMainLooper()).idle();
        assertEquals("Sleeping time ", ShadowToast.getTextOfLatestToast());
        assertFalse(service.isPlaying());
        assertEquals("Alpha", service.getTrackName());
    }
}

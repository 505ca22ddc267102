/*
 * Robolectric tests of MediaPlaybackService over the tracks of TestTracks. They drive the queue by
 * opening, pausing, advancing, stepping back and enqueueing, and check both the tracks played and
 * the broadcasts sent. One test also checks that a track removed from the media store is not
 * played.
 */
package com.ixrovel.music;

import android.content.Intent;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.ixrovel.music.MediaPlaybackService.META_CHANGED;
import static com.ixrovel.music.MediaPlaybackService.PLAYSTATE_CHANGED;
import static com.ixrovel.music.TestTracks.ids;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The action of the newest broadcast the application has sent.
     */
    private static String lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void playsTheQueueInOrderAndBroadcastsEachChange() throws Exception {
        TestTracks.scan(folder.getRoot());
        MediaPlaybackService service = Robolectric.setupService(MediaPlaybackService.class);
        // Opens at index 1, so Alpha plays first.
        service.open(ids("Gamma", "Alpha", "Beta"), 1);

        assertEquals("Alpha", service.getTrackName());
        assertEquals(ids("Alpha")[0], service.getAudioId());
        assertTrue(service.isPlaying());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(META_CHANGED, sent.get(0).getAction());
        assertEquals(PLAYSTATE_CHANGED, sent.get(1).getAction());
        service.pause();
        assertFalse(service.isPlaying());
        // The same sent list has grown, so pause added exactly one broadcast after the
        // META_CHANGED and PLAYSTATE_CHANGED of opening.
        assertEquals(3, sent.size());
        service.play();

        // Advancing 61000 ms, which is Alpha's duration, finishes Alpha so that the service moves
        // on to Beta at index 2.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(61000));
        assertEquals("Beta", service.getTrackName());
        assertEquals(2, service.getQueuePosition());
        assertTrue(service.isPlaying());
        service.enqueue(ids("Alpha"));
        // The queue is now Gamma, Alpha, Beta, Alpha; stepping back from Beta at index 2 reaches
        // Alpha at index 1.
        service.previous();
        assertEquals("Alpha", service.getTrackName());
        service.setQueuePosition(3);
        assertArrayEquals(ids("Gamma", "Alpha", "Beta", "Alpha"), service.getQueue());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(61000));
        // Alpha at index 3 is the last queued track; once it finishes, playback stops there and
        // the position stays at 3.
        assertFalse(service.isPlaying());
        assertEquals(3, service.getQueuePosition());
        assertEquals(PLAYSTATE_CHANGED, lastBroadcast());
    }

    @Test
    public void queueingIntoAnEmptyQueueStartsItAndAGoneTrackIsNotPlayed() throws Exception {
        TestTracks.scan(folder.getRoot());
        MediaPlaybackService service = Robolectric.setupService(MediaPlaybackService.class);
        long[] gamma = ids("Gamma");
        service.enqueue(gamma);
        assertTrue(service.isPlaying());
        assertEquals("Gamma", service.getTrackName());

        // Deleting every audio row makes Gamma's id point at nothing.
        RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        service.open(gamma, 0);
        assertFalse(service.isPlaying());
        assertNull(service.getTrackName());
        assertEquals(META_CHANGED, lastBroadcast());
    }
}

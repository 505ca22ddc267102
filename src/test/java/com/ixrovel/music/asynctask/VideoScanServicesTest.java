/*
 * Checks the two folder-scanning IntentServices by running each on the test thread over videos
 * made with TestDevice.video and reading the Bundle it sends back through a ResultReceiver. The
 * run helper adds the PATH and receiver extras, calls handleIntent, then idles the main looper;
 * the receiver's Handler is on that looper, so the answer lands in the shared answer field only
 * after that idle. Each test must therefore call run before reading answer, and every run
 * overwrites the previous answer.
 */
package com.ixrovel.music.asynctask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.ixrovel.music.fragments.VideoFolderinfo;
import com.velvodor.fenster.model.VideoFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static com.ixrovel.music.asynctask.TestDevice.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoScanServicesTest {
    /**
     * Every test builds its files under this folder, and run passes its path as the PATH extra.
     */
    private final File root = new File(Environment.getExternalStorageDirectory(), "Videos");
    /**
     * Null until a receiver fires.
     */
    private Bundle answer;

    private void run(Class<? extends android.app.IntentService> service, Intent intent) {
        // The result is posted to a main-looper Handler, so onReceiveResult runs during the idle
        // after handleIntent, not inside it.
        intent.putExtra("PATH", root.getPath()).putExtra("receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // The callback runs on the test thread during the idle, so a different result code
                // fails the test from inside run.
                assertEquals(8344, resultCode);
                answer = resultData;
            }
        });
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        // Without this idle the result stays queued and answer keeps the previous run's Bundle, or
        // null.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void allVideosAreFoundInSubFoldersLeavingHiddenOnesAndCopiesCompareByContent() throws Exception {
        // Four files of 100 zero bytes, 5000 ms and the same modified time: one in the root, one
        // in a subfolder, one dot-named file and one inside a dot-named folder; only the first two
        // are expected back.
        video(root, "a.mp4", 5000, 100, 1_500_000_000L);
        video(new File(root, "trip"), "copy.mp4", 5000, 100, 1_500_000_000L);
        video(new File(root, "trip"), ".hidden.mp4", 5000, 100, 1_500_000_000L);
        video(new File(root, ".thumbs"), "t.mp4", 5000, 100, 1_500_000_000L);

        // ALL reaches subfolders; FILTER_DUPLICATE decides whether two files of identical content
        // compare equal, as the next run without it shows.
        run(FetchVideoFIleService.class, new Intent().putExtra("ALL", true).putExtra("FILTER_DUPLICATE", true));
        ArrayList<VideoFileInfo> videos = (ArrayList<VideoFileInfo>) answer.getSerializable("fetchvideofiles");
        assertEquals(2, videos.size());
        assertEquals("copy.mp4", videos.get(1).file_name);
        // The file was stamped with 1_500_000_000 s × 1000 ms, and createdTime reads back in
        // seconds.
        assertEquals(1_500_000_000L, videos.get(1).createdTime);
        // The duration comes from the retriever metadata, not the file's bytes.
        assertEquals(5000, videos.get(1).getFileInfo().getDuration());
        // Equal despite different names and folders, because the flag was set.
        assertEquals(videos.get(0), videos.get(1));

        run(FetchVideoFIleService.class, new Intent().putExtra("ALL", true));
        videos = (ArrayList<VideoFileInfo>) answer.getSerializable("fetchvideofiles");
        // Without FILTER_DUPLICATE the same two copies are not equal.
        assertFalse(videos.get(0).equals(videos.get(1)));
    }

    @Test
    public void foldersAreThoseThatHoldVideosThemselvesWithTheirCount() throws Exception {
        // trip holds only a text file directly, while its subfolder day1 holds two videos.
        video(root, "a.mp4", 1000, 10, 1_500_000_000L);
        video(new File(root, "trip/day1"), "b.mp4", 1000, 10, 1_500_000_000L);
        video(new File(root, "trip/day1"), "c.3gp", 1000, 10, 1_500_000_000L);
        new File(root, "trip/notes.txt").createNewFile();

        run(VideoFolderFetchService.class, new Intent());
        ArrayList<VideoFolderinfo> folders = (ArrayList<VideoFolderinfo>) answer.getSerializable("fetchvideofolder");
        // trip is left out because it holds no video itself.
        assertEquals(2, folders.size());
        assertEquals("Videos", folders.get(0).folderName);
        // Counts are strings and cover only a folder's own files: the root shows 1, not counting
        // day1's 2.
        assertEquals("1", folders.get(0).fileCount);
        assertEquals("day1", folders.get(1).folderName);
        assertEquals(new File(root, "trip/day1").getPath(), folders.get(1).folderPath);
        // Both .mp4 and .3gp files count.
        assertEquals("2", folders.get(1).fileCount);
    }
}

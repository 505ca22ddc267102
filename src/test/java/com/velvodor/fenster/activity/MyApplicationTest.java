/*
 * Checks that MyApplication restores the last played queue from JSON that was written straight
 * into preferences, as happens after the app restarts.
 */
package com.velvodor.fenster.activity;

import com.google.gson.Gson;
import com.velvodor.fenster.model.LastPlayedVideoModel;
import com.velvodor.fenster.model.VideoFileInfo;
import com.velvodor.fenster.prefrences.CustomPrefrences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void lastPlayedQueueIsRestoredFromPreferencesAfterARestart() {
        // Clearing it first proves that getLastPlayedVideo returns null when nothing is saved.
        MyApplication.setLastPlayedVideo(null);
        assertNull(MyApplication.getLastPlayedVideo());

        VideoFileInfo video = new VideoFileInfo();
        video.file_name = "clip.mp4";
        video.file_path = "/sdcard/Movies/clip.mp4";
        LastPlayedVideoModel<VideoFileInfo> saved = new LastPlayedVideoModel<>();
        ArrayList<VideoFileInfo> queue = new ArrayList<>();
        queue.add(video);
        saved.setQueue_list(queue);
        saved.setPosition(0);
        saved.setDuration(4200);
        // Writes the Gson form under lastPlayedVideoKey without calling the setter, so the getter
        // must read and parse preferences to pass.
        CustomPrefrences.saveString(MyApplication.getAppContext(), CustomPrefrences.lastPlayedVideoKey, new Gson().toJson(saved));

        LastPlayedVideoModel restored = MyApplication.getLastPlayedVideo();
        assertEquals(4200, restored.getDuration());
        // assertEquals compares with equals, so the parsed item must match the original one.
        assertEquals(video, restored.getQueue_list().get(0));
    }
}

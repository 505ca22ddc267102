package com.ixrovel.music.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.maxx.vdeoplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.ixrovel.music.asynctask.TestDevice.runStartedServices;
import static com.ixrovel.music.asynctask.TestDevice.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeleteVideoFileProgressTest {

    @Test
    public void deletesTheFolderVideosWithItsProgressAndReturnsPos() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Old");
        File first = video(folder, "a.mp4", 1000, 1024, 1_500_000_000L);
        File second = video(folder, "b.mkv", 1000, 2048, 1_500_000_000L);
        File inSubFolder = video(new File(folder, "keep"), "c.mp4", 1000, 10, 1_500_000_000L);
        File notes = new File(folder, "notes.txt");
        notes.createNewFile();

        Intent intent = new Intent().putExtra("PATH", folder.getPath()).putExtra("POS", 4);
        DeleteVideoFileProgress activity = Robolectric.buildActivity(DeleteVideoFileProgress.class, intent).setup().get();
        runStartedServices();

        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(inSubFolder.exists());
        assertTrue(notes.exists());
        assertEquals("3.00 Kb space would be free after deleting this folder.",
                ((TextView) activity.findViewById(R.id.foldersize)).getText().toString());
        assertEquals("Deleted  2 files", ((TextView) activity.findViewById(R.id.textStatus)).getText().toString());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("POS", -1));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric tests of the folder-delete screen. It takes the folder in PATH and POS, starts a
 * scanning service that answers through the ResultReceiver in the service intent's "receiver"
 * extra, and then deletes the listed files while updating textStatus. On back it returns RESULT_OK
 * with the same POS. Only video files directly in the folder are removed: a video in a subfolder
 * and a text file survive.
 */
package com.ixrovel.music.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.maxx.vdeoplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.ixrovel.music.asynctask.TestDevice.runStartedServices;
import static com.ixrovel.music.asynctask.TestDevice.video;
import static com.ixrovel.photosgallery.albums.PhotoGridFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeleteVideoFileProgressTest {

    @Test
    public void deletesTheFolderVideosWithItsProgressAndReturnsPos() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Old");
        // The expected 3.00 Kb matches the 1024 and 2048 given for the two direct videos (3072 /
        // 1024). Adding the subfolder video's 10 would give 3.01, so only direct files count
        // toward the size.
        File first = video(folder, "a.mp4", 1000, 1024, 1_500_000_000L);
        File second = video(folder, "b.mkv", 1000, 2048, 1_500_000_000L);
        File inSubFolder = video(new File(folder, "keep"), "c.mp4", 1000, 10, 1_500_000_000L);
        File notes = new File(folder, "notes.txt");
        notes.createNewFile();

        // POS 4 is passed in so it can be checked in the result once back is pressed.
        Intent intent = new Intent().putExtra("PATH", folder.getPath()).putExtra("POS", 4);
        DeleteVideoFileProgress activity = Robolectric.buildActivity(DeleteVideoFileProgress.class, intent).setup().get();
        // Runs the scan service so its answer reaches the screen. Deletion then goes on away from
        // the test's flow, hence the polling waitFor.
        runStartedServices();
        TextView status = activity.findViewById(R.id.textStatus);
        // The double space is how the screen writes this text, so the comparison must keep it.
        waitFor(() -> "Deleted  2 files".equals(status.getText().toString()));

        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(inSubFolder.exists());
        assertTrue(notes.exists());
        assertEquals("3.00 Kb space would be free after deleting this folder.",
                ((TextView) activity.findViewById(R.id.foldersize)).getText().toString());
        assertEquals("Deleted  2 files", status.getText().toString());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("POS", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theScreenStaysFreeWhileTheFilesAreDeletedAndShowsEachStep() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Old");
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 150; i++) {
            paths.add(video(folder, i + ".mp4", 1000, 10, 1_500_000_000L).getPath());
        }
        DeleteVideoFileProgress activity = Robolectric.buildActivity(DeleteVideoFileProgress.class,
                new Intent().putExtra("PATH", folder.getPath())).setup().get();
        final TextView status = activity.findViewById(R.id.textStatus);
        final List<String> steps = new ArrayList<>();
        // Records every status text so an intermediate progress line can be checked after the run.
        status.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                steps.add(s.toString());
            }
        });
        // Runs pending main-thread work so the screen starts its scan service, without running
        // that service. The test then answers the scan itself.
        shadowOf(getMainLooper()).idle();
        // The scan's answer, as the service sends it
        Bundle answer = new Bundle();
        answer.putSerializable("fetchvideofiles", paths);
        ((ResultReceiver) shadowOf(activity.getApplication()).getNextStartedService().getParcelableExtra("receiver")).send(8344, answer);
        // Running exactly one main-thread task must show the first status line. If the deletion
        // ran on the main thread, the status would already be past it.
        shadowOf(getMainLooper()).runOneTask();
        assertEquals("Deleting video file(s)...", status.getText().toString());

        waitFor(() -> "Deleted  150 files".equals(status.getText().toString()));
        assertEquals(0, folder.list().length);
        // A step reading 75/150 proves that progress is published during the run, not only once at
        // the end.
        assertTrue(steps.contains("Deleted video  file...  75/150"));
    }
}

package com.ixrovel.music.videoplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.velvodor.fenster.exoplayer.ExoVideoPlayerActivity;
import com.velvodor.fenster.helper.ExoPlayerDataHolder;
import com.velvodor.fenster.model.VideoFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static com.ixrovel.music.asynctask.TestDevice.runStartedServices;
import static com.ixrovel.music.asynctask.TestDevice.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkActivityTest {
    /**
     * Every fixture lives in the Download folder of the emulated external storage.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Download");

    /**
     * Another app's provider, which gives the file's path in its _data column.
     */
    public static class SharingProvider extends ContentProvider {
        /**
         * Static so a test can set it before the provider is registered. query returns it as the
         * single _data row whatever uri, projection or selection it is given.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Shared flow for every test. It checks that the manifest resolves the view intent to
     * DeeplinkActivity, runs the activity to resumed, and drains started services so the
     * background work ends before the assertions. It returns the player intent so callers can read
     * POS.
     */
    private Intent open(Uri uri) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4");
        assertEquals(DeeplinkActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        DeeplinkActivity activity = Robolectric.buildActivity(DeeplinkActivity.class, view).setup().get();
        runStartedServices();
        assertTrue(activity.isFinishing());
        // getLatestDialog must be non-null here, so the flow has to show a dialog and then dismiss
        // it once the work is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        return player;
    }

    @Test
    public void aFileLinkPlaysItsFolderFromThatFile() throws Exception {
        // Two videos share one folder. The linked b.mp4 is expected at index 1 of a two-item
        // queue, so the folder listing must put a.mp4 first.
        video(folder, "a.mp4", 1000, 10, 1_500_000_000L);
        File linked = video(folder, "b.mp4", 1000, 10, 1_600_000_000L);

        assertEquals(1, open(Uri.fromFile(linked)).getIntExtra("POS", -1));
        List<VideoFileInfo> queue = ExoPlayerDataHolder.getVideoList();
        assertEquals(2, queue.size());
        assertEquals(linked.getPath(), queue.get(1).file_path);
    }

    @Test
    public void aContentLinkIsFollowedToItsFile() throws Exception {
        video(folder, "a.mp4", 1000, 10, 1_500_000_000L);
        SharingProvider.path = video(folder, "b.mp4", 1000, 10, 1_600_000_000L).getPath();
        Robolectric.setupContentProvider(SharingProvider.class, "other.app.files");

        // The provider ignores the uri's path segments and always answers with the path set above,
        // so /videos/7 is arbitrary.
        assertEquals(1, open(Uri.parse("content://other.app.files/videos/7")).getIntExtra("POS", -1));
        assertEquals(SharingProvider.path, ExoPlayerDataHolder.getVideoList().get(1).file_path);
    }

    @Test
    public void aFileTheFolderScanDoesNotListPlaysAlone() throws Exception {
        // The .dat name is what keeps this file out of the folder scan, so the queue holds just
        // this file with POS 0.
        File linked = video(folder, "recording.dat", 1000, 10, 1_600_000_000L);

        assertEquals(0, open(Uri.fromFile(linked)).getIntExtra("POS", -1));
        List<VideoFileInfo> queue = ExoPlayerDataHolder.getVideoList();
        assertEquals(1, queue.size());
        assertEquals(linked.getPath(), queue.get(0).file_path);
    }

    @Test
    public void aLinkToAFileNoLongerOnDiskPlaysItAlone() throws Exception {
        // This file is never created, so the link points to a file that is not on disk.
        File gone = new File(folder, "gone.mp4");

        assertEquals(0, open(Uri.fromFile(gone)).getIntExtra("POS", -1));
        assertEquals(gone.getPath(), ExoPlayerDataHolder.getVideoList().get(0).file_path);
    }
}

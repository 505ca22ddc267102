/*
 * Robolectric tests for the video list screen. Each test writes video files into an
 * external-storage Movies folder, opens VideoActivity on that folder and runs the services it
 * started. It then lays the RecyclerView out at a fixed size and reads row text, or acts through
 * options menu items, row popups, the toolbar search view and the fragment's swipe callback. The
 * fields activity, fragment and list are set by open() and read by every helper, so open() must
 * run before layout(), text(), titles() or chooseFromRowMenu(). Files deleted during a test stay
 * deleted, so later assertions in the same test see the smaller folder.
 */
package com.ixrovel.music.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.ixrovel.music.videoplayer.VideoActivity;
import com.maxx.vdeoplay.R;
import com.velvodor.fenster.exoplayer.ExoVideoPlayerActivity;
import com.velvodor.fenster.helper.ExoPlayerDataHolder;
import com.velvodor.fenster.model.VideoFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import host.AppStart;

import static android.os.Looper.getMainLooper;
import static com.ixrovel.music.asynctask.TestDevice.runStartedServices;
import static com.ixrovel.music.asynctask.TestDevice.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    /**
     * Every test fills this folder, and open() passes its path as the "Path" extra; files in
     * subfolders of it are not listed, as the first test's count of 2 shows.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Movies");
    private VideoActivity activity;
    private VideoListFragment fragment;
    private RecyclerView list;

    /**
     * Services the activity started are run before the list is read; the refresh step in the first
     * test does the same after onRefresh before it counts rows.
     */
    private void open() throws Exception {
        Intent intent = new Intent().putExtra("Path", folder.getPath()).putExtra("Title", "Movies");
        activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        runStartedServices();
        fragment = (VideoListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        list = activity.findViewById(R.id.list);
        layout();
    }

    /**
     * A RecyclerView only makes view holders for rows it has laid out, and
     * findViewHolderForAdapterPosition returns null for the others. The 720 by 4000 area is tall
     * enough for the few rows these tests make, so it is called again after every change to the
     * adapter.
     */
    private void layout() {
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
    }

    /**
     * Reads from the laid-out holder, so it throws if the row was not laid out since the last
     * adapter change.
     */
    private String text(int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheFolderNewestFirstAndRescansOnPull() throws Exception {
        // The duration and size arguments come back as shown text: 3_725_000 ms is 3725 s, which
        // is 1 h 2 min 5 s and shows as 1:02:05, while 65_000 ms shows as 01:05. A size of 1536
        // bytes divided by 1024 gives "Size 1.50 Kb".
        video(folder, "old.mp4", 65_000, 1536, 1_500_000_000L);
        video(folder, "new.mkv", 3_725_000, 2048, 1_600_000_000L);
        // The video in a subfolder and the text file are there to show that neither is listed, so
        // the count stays at 2.
        video(new File(folder, "sub"), "deeper.mp4", 1000, 10, 1_700_000_000L);
        new File(folder, "notes.txt").createNewFile();
        open();

        assertEquals("Movies", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("new.mkv", text(0, R.id.title));
        assertEquals("1:02:05", text(0, R.id.duration));
        assertEquals("old.mp4", text(1, R.id.title));
        assertEquals("01:05", text(1, R.id.duration));
        assertEquals("Size 1.50 Kb", text(1, R.id.byfileSize));
        VideoFileInfo old = new VideoFileInfo();
        old.createdTime = 1_500_000_000L;
        // The expected date is built with VideoFileInfo's own formatting, so the check holds
        // whatever the time zone or locale of the machine.
        assertEquals("Modified: " + old.getCreatedDateFormat(), text(1, R.id.creationtime));

        // This file is added after the screen opened, so it appears only after the refresh below.
        video(folder, "newest.mp4", 5_000, 100, 1_700_000_000L);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // Setting the spinner on by hand stands in for the pull gesture, so the final check proves
        // the refresh turns it off again.
        swipe.setRefreshing(true);
        fragment.onRefresh();
        // The rescan also runs in started services, so they are run and the list laid out again
        // before the rows are counted.
        runStartedServices();
        layout();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("newest.mp4", text(0, R.id.title));
        assertFalse(swipe.isRefreshing());
    }

    /**
     * Lays the list out first, then joins every title with a space; trim drops the trailing space.
     */
    private String titles() {
        layout();
        StringBuilder titles = new StringBuilder();
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            titles.append(text(row, R.id.title)).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void sortsSwitchesLayoutAndSearchesFromThreeCharacters() throws Exception {
        // Each file ranks differently by date, duration, name and size, so every sort below gives
        // its own order.
        video(folder, "b cat.mp4", 10_000, 300, 1_500_000_000L);
        video(folder, "a dog.mp4", 30_000, 100, 1_600_000_000L);
        video(folder, "c cat.mp4", 20_000, 200, 1_400_000_000L);
        open();
        assertEquals("a dog.mp4 b cat.mp4 c cat.mp4", titles());

        // Duration sorts longest first (30 s, 20 s, 10 s), name sorts from Z to A, size sorts
        // largest first (300, 200, 100 bytes), and date sorts newest first (1.6e9, 1.5e9, 1.4e9
        // s).
        shadowOf(activity).clickMenuItem(R.id.byduration);
        assertEquals("a dog.mp4 c cat.mp4 b cat.mp4", titles());
        shadowOf(activity).clickMenuItem(R.id.byname);
        assertEquals("c cat.mp4 b cat.mp4 a dog.mp4", titles());
        shadowOf(activity).clickMenuItem(R.id.byfileSize);
        assertEquals("b cat.mp4 c cat.mp4 a dog.mp4", titles());
        shadowOf(activity).clickMenuItem(R.id.bydate);
        assertEquals("a dog.mp4 b cat.mp4 c cat.mp4", titles());

        // The three-column grid keeps the current sort. Grid rows have no viewforground view,
        // while list rows do.
        shadowOf(activity).clickMenuItem(R.id.ingrid3);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("a dog.mp4 b cat.mp4 c cat.mp4", titles());
        assertNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewforground));
        shadowOf(activity).clickMenuItem(R.id.ingrid2);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        shadowOf(activity).clickMenuItem(R.id.inlist);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        // Switching back to the list layout rebuilds the holders, so the list is laid out again
        // before the row is read.
        layout();
        assertNotNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewforground));

        // The search field is the action view of the toolbar's search item.
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Two characters do not filter the list. "CAT" matches "cat" without regard to case, and
        // an empty query brings back all three rows.
        search.setQuery("ca", false);
        assertEquals("a dog.mp4 b cat.mp4 c cat.mp4", titles());
        search.setQuery("CAT", false);
        assertEquals("b cat.mp4 c cat.mp4", titles());
        search.setQuery("", false);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** A real video of the given length, made by ffmpeg. */
    private File ffmpeg(String name, int seconds, long modifiedSeconds) throws Exception {
        // ffmpeg must be on the PATH, and the assertion fails unless it exits with status 0. The
        // lavfi testsrc input makes a small 64x48 clip at 5 frames per second, lasting the given
        // number of seconds.
        folder.mkdirs();
        File file = new File(folder, name);
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=64x48:rate=5", "-pix_fmt", "yuv420p", file.getPath())
                .inheritIO().start().waitFor());
        // setLastModified takes milliseconds, so 1_600_000_000 seconds becomes 1_600_000_000_000.
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    @Test
    public void realVideosShowTheDurationsThatTheStartsDecoderReadsAndSortByThem() throws Exception {
        // These files are real clips, so the durations shown are read from them, after
        // AppStart.readTags has run on the folder, rather than taken from arguments.
        ffmpeg("holiday.mp4", 3, 1_600_000_000L);
        ffmpeg("concert.mp4", 5, 1_500_000_000L);
        AppStart.readTags(folder);
        open();
        // holiday.mp4 is newer and comes first by date. By duration the 5 s concert comes before
        // the 3 s holiday, because the longest is listed first.
        assertEquals("holiday.mp4 concert.mp4", titles());
        assertEquals("00:03", text(0, R.id.duration));
        assertEquals("00:05", text(1, R.id.duration));
        shadowOf(activity).clickMenuItem(R.id.byduration);
        assertEquals("concert.mp4 holiday.mp4", titles());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyState() throws Exception {
        // The folder exists but holds nothing, so the list is hidden and the empty page shows. The
        // latest dialog opened during loading must also be closed by then.
        folder.mkdirs();
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zeropage).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tappingAVideoPlaysTheListFromThatIndex() throws Exception {
        video(folder, "one.mp4", 1000, 10, 1_600_000_000L);
        video(folder, "two.mp4", 1000, 10, 1_500_000_000L);
        open();
        // Row 1 is two.mp4, which is older. The player receives index 1 as "POS", and the whole
        // list is handed over in screen order through ExoPlayerDataHolder, so that index points at
        // the tapped file.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("POS", -1));
        assertEquals("two.mp4", ExoPlayerDataHolder.getVideoList().get(1).file_name);
    }

    /**
     * Clicks the row's overflow button and then clicks the entry whose id matches among the
     * popup's items, whose adapter holds MenuItems; if no entry matches, nothing is clicked.
     * Idling the main looper runs the work the click posted, such as showing a dialog.
     */
    private void chooseFromRowMenu(int row, int itemId) {
        layout();
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.menu).performClick();
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int position = 0; position < menu.getAdapter().getCount(); position++) {
            if (((MenuItem) menu.getAdapter().getItem(position)).getItemId() == itemId) {
                menu.performItemClick(null, position, itemId);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void rowMenuShowsDetailsSharesAndDeletesAskingUntilToldNotTo() throws Exception {
        // The files are newest first, so first.mp4 is row 0 until it is deleted.
        File first = video(folder, "first.mp4", 65_000, 100, 1_600_000_000L);
        File second = video(folder, "second.mp4", 1000, 100, 1_500_000_000L);
        video(folder, "third.mp4", 1000, 100, 1_400_000_000L);
        open();

        // The details dialog shows the name and the 65_000 ms duration as 01:05.
        chooseFromRowMenu(0, R.id.action_detail);
        String details = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
        assertTrue(details, details.contains("first.mp4") && details.contains("01:05"));

        // Sharing goes through a chooser: the started intent wraps the ACTION_SEND intent in
        // EXTRA_INTENT, and the stream is the file's Uri.
        chooseFromRowMenu(0, R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(first), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The file stays on disk until the positive button is pressed. Checking the dialog's
        // prompt checkbox first makes the next delete skip the dialog.
        chooseFromRowMenu(0, R.id.action_delete);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.exists());
        confirm.setPromptCheckBoxChecked(true);
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(first.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        // No new dialog appears, because the latest dialog is still the same object, and
        // second.mp4, now in row 0, is deleted at once.
        chooseFromRowMenu(0, R.id.action_delete);
        assertSame(confirm, ShadowDialog.getLatestDialog());
        assertFalse(second.exists());
        assertEquals("third.mp4", titles());
    }

    @Test
    public void swipingLeftDeletesTheFileUnlessUndone() throws Exception {
        File first = video(folder, "first.mp4", 1000, 100, 1_600_000_000L);
        video(folder, "second.mp4", 1000, 100, 1_500_000_000L);
        open();

        // The swipe callback is called directly. The row leaves the list at once, but the file
        // stays until the snackbar's time runs out. Pressing the snackbar action and then letting
        // 5 s pass brings the row back and keeps the file.
        fragment.swipeCallback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertEquals("second.mp4", titles());
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.snackbar_action).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("first.mp4 second.mp4", titles());
        assertTrue(first.exists());

        // Without the undo, the file is gone once the 5 s have passed.
        fragment.swipeCallback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("second.mp4", titles());
        assertFalse(first.exists());
    }

    @Test
    public void aVideoSwipedAwayFromASearchIsGoneWhenTheSearchIsCleared() throws Exception {
        File first = video(folder, "cat one.mp4", 1000, 100, 1_600_000_000L);
        video(folder, "cat two.mp4", 1000, 100, 1_500_000_000L);
        video(folder, "dog.mp4", 1000, 100, 1_400_000_000L);
        open();
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // With "cat" only the two cat files remain, and row 0 is the newer "cat one.mp4".
        search.setQuery("cat", false);
        layout();
        fragment.swipeCallback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(first.exists());
        // Clearing the search shows that the swiped file was taken out of the full list, and not
        // only out of the filtered one.
        search.setQuery("", false);
        assertEquals("cat two.mp4 dog.mp4", titles());
    }
}

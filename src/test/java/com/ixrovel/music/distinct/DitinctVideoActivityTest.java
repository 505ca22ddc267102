/*
 * Drives the duplicate-video screen end to end: makeCopies writes groups of byte-identical videos,
 * open starts the activity on the storage root and runs the scan services it started, and the
 * helpers lay out the grid, pick a row's popup menu item and answer the delete confirmation. The
 * tests cover grouping, the hand-off to the player, per-group and action-bar deletion with and
 * without keeping one copy, search filtering, the empty state and the photos entry reached through
 * the navigation spinner. The activity, list and file fields are set by open and makeCopies and
 * read by the helpers, so open must run before text, chooseFromGroupMenu or confirm.
 */
package com.ixrovel.music.distinct;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.photosgallery.albums.PhotoGridFragment;
import com.maxx.vdeoplay.R;
import com.velvodor.fenster.exoplayer.ExoVideoPlayerActivity;
import com.velvodor.fenster.helper.ExoPlayerDataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import host.MediaStoreProvider;

import static android.os.Looper.getMainLooper;
import static com.ixrovel.music.asynctask.TestDevice.runStartedServices;
import static com.ixrovel.music.asynctask.TestDevice.video;
import static com.ixrovel.photosgallery.albums.PhotoGridFragmentTest.grid;
import static com.ixrovel.photosgallery.albums.PhotoGridFragmentTest.image;
import static com.ixrovel.photosgallery.albums.PhotoGridFragmentTest.row;
import static com.ixrovel.photosgallery.albums.PhotoGridFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DitinctVideoActivityTest {
    /**
     * The whole external storage is scanned; copies sit in Movies, Trip and Trip/old beneath it.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private DitinctVideoActivity activity;
    private RecyclerView list;
    /**
     * Kept so tests can check which copies survive; a1 and b1, in Movies, are the ones kept when
     * one of each group is spared.
     */
    private File a1, a2, a3, b1, b2;

    /** Two groups of byte-identical videos (a: three copies, b: two) and one video with no copy. */
    private void makeCopies() throws Exception {
        // Group a is three 300-byte, 5000 ms files and group b two 200-byte, 9000 ms files; c.mp4
        // shares a's 5000 ms but is 100 bytes, so matching durations alone do not make a group.
        a1 = video(new File(root, "Movies"), "a.mp4", 5000, 300, 1_500_000_000L);
        b1 = video(new File(root, "Movies"), "b.mp4", 9000, 200, 1_500_000_000L);
        video(new File(root, "Movies"), "c.mp4", 5000, 100, 1_500_000_000L);
        a2 = video(new File(root, "Trip"), "a copy.mp4", 5000, 300, 1_500_000_000L);
        b2 = video(new File(root, "Trip"), "b copy.mp4", 9000, 200, 1_500_000_000L);
        a3 = video(new File(root, "Trip/old"), "a again.mp4", 5000, 300, 1_500_000_000L);
    }

    private void open() throws Exception {
        // Path picks the folder to scan; Title is the text the screen is opened with.
        Intent intent = new Intent().putExtra("Path", root.getPath()).putExtra("Title", "Duplicate Video(s)");
        activity = Robolectric.buildActivity(DitinctVideoActivity.class, intent).setup().get();
        // Idling first runs work the activity posted during setup; then the started services run
        // and their answers fill the list.
        shadowOf(getMainLooper()).idle();
        runStartedServices();
        list = activity.findViewById(R.id.list);
    }

    private String text(int row, int id) {
        // The list needs a measure and a layout before it has view holders; without them
        // findViewHolderForAdapterPosition returns null, and 4000 px is tall enough for every row
        // used here.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private void chooseFromGroupMenu(int row, int itemId) {
        // Called only for its layout, so the row's holder exists before its menu button is
        // clicked.
        text(row, R.id.title);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.menu).performClick();
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int position = 0; position < menu.getAdapter().getCount(); position++) {
            // Items are matched by id rather than position, so the menu's order does not matter.
            if (((MenuItem) menu.getAdapter().getItem(position)).getItemId() == itemId) {
                menu.performItemClick(null, position, itemId);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The prompt checkbox must start checked, making keep-one-copy the default, before it is set
     * to keepOne and the positive button is pressed.
     */
    private void confirm(boolean keepOne) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isPromptCheckBoxChecked());
        dialog.setPromptCheckBoxChecked(keepOne);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void groupsOfIdenticalVideosShowInTwoColumnsAndATapPlaysThem() throws Exception {
        makeCopies();
        open();
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(2, list.getAdapter().getItemCount());
        // Each group is titled by its Movies file and the creationtime view carries the group's
        // file count.
        assertEquals("a.mp4", text(0, R.id.title));
        assertEquals("3 VIDEOS", text(0, R.id.creationtime));
        assertEquals("b.mp4", text(1, R.id.title));
        assertEquals("2 VIDEOS", text(1, R.id.creationtime));
        // 9000 ms is shown as 00:09.
        assertEquals("00:09", text(1, R.id.duration));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // POS 1 indexes the list shared through ExoPlayerDataHolder, where entry 1 is b1.
        assertEquals(1, player.getIntExtra("POS", -1));
        assertEquals(b1.getPath(), ExoPlayerDataHolder.getVideoList().get(1).file_path);

        activity.onBackPressed();
        // Leaving with back reports RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void groupMenuShowsDetailsAndDeletesKeepingOneCopyOrNone() throws Exception {
        makeCopies();
        open();
        chooseFromGroupMenu(1, R.id.action_detail);
        String details = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
        // The message names the assertion with the dialog text so a failure shows what was listed.
        assertTrue(details, details.contains(b1.getPath()));

        chooseFromGroupMenu(0, R.id.action_delete);
        // Keeping one leaves a1, removes a2 and a3, and the row stays with its count dropped from
        // 3 to 1.
        confirm(true);
        assertTrue(a1.exists());
        assertFalse(a2.exists() || a3.exists());
        assertEquals("1 VIDEOS", text(0, R.id.creationtime));

        chooseFromGroupMenu(1, R.id.action_delete);
        // Keeping none removes every b copy, b1 included, and its row disappears, leaving one row.
        confirm(false);
        assertFalse(b1.exists() || b2.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void actionBarDeleteRemovesEveryCopyKeepingOneOfEachWhenAsked() throws Exception {
        // The same scenario runs once per choice; makeCopies recreates the deleted files and
        // reassigns the file fields before each open.
        for (boolean keepOne : new boolean[]{true, false}) {
            makeCopies();
            open();
            shadowOf(activity).clickMenuItem(R.id.action_delete);
            confirm(keepOne);
            // With keepOne both a1 and b1 survive; without it both are gone.
            assertEquals(keepOne, a1.exists() && b1.exists());
            assertFalse(a2.exists() || a3.exists() || b2.exists());
            // c.mp4 has no copy, so no deletion touches it.
            assertTrue(new File(root, "Movies/c.mp4").exists());
            assertEquals("Duplicate video(s) have been deleted successfully.", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        }
    }

    @Test
    public void afterASearchOrAGroupDeleteTheActionBarDeleteSparesEachLastCopy() throws Exception {
        makeCopies();
        open();
        DistinctVideoListFragment fragment = (DistinctVideoListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // c.mp4 matches no group because it has no copy; b.mp narrows the list to group b.
        fragment.onQueryTextChange("c.mp4");
        assertEquals(0, list.getAdapter().getItemCount());
        fragment.onQueryTextChange("b.mp");
        assertEquals("b.mp4", text(0, R.id.title));
        // With the query b both groups are listed again, and the deletes below run on that list.
        fragment.onQueryTextChange("b");
        assertEquals(2, list.getAdapter().getItemCount());
        // Two keep-one deletes of row 0 leave that group with one file, so the action-bar delete
        // after them must spare that last copy as well as one of group b.
        for (int time = 0; time < 2; time++) {
            chooseFromGroupMenu(0, R.id.action_delete);
            confirm(true);
        }
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        confirm(true);
        assertTrue(a1.exists() && b1.exists() && new File(root, "Movies/c.mp4").exists());
        assertFalse(a2.exists() || a3.exists() || b2.exists());
    }

    @Test
    public void noVideosAtAllShowsTheEmptyState() throws Exception {
        open();
        // With nothing found, the empty page shows, the list is hidden and no dialog is left
        // showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.zeropage).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void photosEntryShowsGroupsOfIdenticalImagesToShareAndDelete() throws Exception {
        // pic.png and pic copy.png are made with the same arguments in two folders, other.png with
        // different ones; the provider under authority media then indexes everything below root.
        File original = image(new File(root, "Camera"), "pic.png", 30, 0);
        File copy = image(new File(root, "Saved"), "pic copy.png", 30, 0);
        image(new File(root, "Camera"), "other.png", 40, 0);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(root);
        open();
        ((AppCompatSpinner) activity.findViewById(R.id.spinner_nav)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhotoGridFragment);

        RecyclerView photos = grid(activity);
        assertEquals(3, photos.getAdapter().getItemCount());
        // A long press selects item 2, and sharing the selection sends exactly one Uri.
        row(photos, 2).performLongClick();
        activity.findViewById(R.id.action_share).performClick();
        ArrayList<Uri> shared = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, shared.size());

        photos = grid(activity);
        row(photos, 2).performLongClick();
        activity.findViewById(R.id.action_delete).performClick();
        // Deletion completes asynchronously, so the toast is polled for; afterwards exactly one
        // file of the identical pair remains.
        waitFor(() -> "File(s) have been deleted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(original.exists() != copy.exists());
    }
}

/*
 * Robolectric tests of the photo timeline that AppBaseActivity shows first. setUp writes three
 * real PNG files into a temporary folder: two dated today and one dated a day back. A test media
 * provider scans them, so the grid holds a today header, two photos, a yesterday header and one
 * photo. The helpers work in order: waitFor pumps the main looper while the loaders finish, grid
 * waits for the list and its adapter and then lays it out, and row reads a laid-out item. The
 * tests cover the viewer a tap opens, the grid coming back from the back stack, and selecting,
 * sharing and deleting.
 */
package com.ixrovel.photosgallery.albums;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrovel.photosgallery.FullScreenPhotos;
import com.ixrovel.photosgallery.appbase.AppBaseActivity;
import com.maxx.vdeoplay.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import host.MediaStoreProvider;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridFragmentTest {
    /**
     * Gives each test a fresh root folder, so files from one test never show up in the next test's
     * scan.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Kept so the tests can check what happened to each file on disk and which content URIs were
     * shared.
     */
    private File today, earlier, yesterday;

    /** A PNG file of the given width, last changed daysAgo days ago. */
    public static File image(File dir, String name, int width, long daysAgo) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // A real encoded image of width by 20 pixels, so anything that decodes or measures the
        // file reads a valid PNG.
        ImageIO.write(new BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        // The L keeps the product in long arithmetic; daysAgo 1 puts the time 86,400,000 ms, one
        // day, before now.
        file.setLastModified(System.currentTimeMillis() - daysAgo * 86400000L);
        return file;
    }

    /** Runs the main looper until the condition holds, as loaders and tasks finish off it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 500 rounds of about 10 ms, roughly five seconds; idle runs queued
        // main-thread work and the sleep lets background threads move on.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a timeout fails the test here instead of letting it
        // go on with an unloaded screen.
        assertTrue(condition.call());
    }

    /** The photo grid that the activity shows, once its photos have loaded. */
    public static RecyclerView grid(final Activity activity) throws Exception {
        // Both checks are needed because the list view exists before its adapter is set once the
        // photos have loaded.
        waitFor(() -> activity.findViewById(R.id.list) != null
                && ((RecyclerView) activity.findViewById(R.id.list)).getAdapter() != null);
        RecyclerView grid = activity.findViewById(R.id.list);
        // Robolectric does no real layout, so the list is measured and laid out at 1080x1920 by
        // hand; without this, no view holders exist for row to find.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    public static View row(RecyclerView grid, int position) {
        // Only positions laid out inside the 1080x1920 area have a holder; any other position
        // gives null here and the call throws.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String selectionTitle(Activity activity) {
        // Reads the title of the contextual action bar that selection mode shows, such as
        // "Selected 1".
        android.support.v7.widget.ActionBarContextView bar = activity.findViewById(R.id.action_mode_bar);
        return bar.getTitle().toString();
    }

    @Before
    public void setUp() throws Exception {
        // Both Camera files go in one folder, so that grouping by folder and grouping by date give
        // different results.
        today = image(new File(folder.getRoot(), "Camera"), "today.png", 30, 0);
        earlier = image(new File(folder.getRoot(), "Saved"), "earlier.png", 30, 0);
        // Putting earlier 1000 ms before today fixes their order within today's section: today
        // comes at position 1 and earlier at position 2.
        earlier.setLastModified(today.lastModified() - 1000);
        yesterday = image(new File(folder.getRoot(), "Camera"), "yesterday.png", 30, 1);
        // The provider is registered under the "media" authority and indexes every file under the
        // root before any activity starts.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(folder.getRoot());
    }

    @Test
    public void timelineShowsEveryPhotoUnderItsDateAndTapOpensTheSwipeableViewerThere() throws Exception {
        AppBaseActivity activity = Robolectric.setupActivity(AppBaseActivity.class);
        RecyclerView grid = grid(activity);

        // Five items: two date headers plus three photos.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("Today ", ((TextView) row(grid, 0).findViewById(R.id.sectionTextView)).getText().toString());
        assertEquals("Yesterday", ((TextView) row(grid, 3).findViewById(R.id.sectionTextView)).getText().toString());
        // A header spans all 3 columns, while a photo takes one.
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(1));

        // Position 2 is earlier.png, the second photo of today's section.
        row(grid, 2).performClick();
        ShadowActivity.IntentForResult viewer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2001, viewer.requestCode);
        FullScreenPhotos photos = Robolectric.buildActivity(FullScreenPhotos.class, viewer.intent).setup().get();
        ViewPager pager = photos.findViewById(R.id.photo_pager);
        // The viewer gets only the two photos of the tapped photo's section and opens on the
        // tapped one, index 1, so it can be swiped back to index 0.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(earlier.getPath(), viewer.intent.getStringArrayListExtra("paths").get(1));
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theTimelineComesBackWithItsPhotosFromTheBackStack() throws Exception {
        AppBaseActivity activity = Robolectric.setupActivity(AppBaseActivity.class);
        grid(activity);
        // Swaps in an empty fragment and then pops it, so the timeline fragment is rebuilt from
        // the back stack and must load its photos again.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new android.support.v4.app.Fragment())
                .addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(5, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void longPressSelectsAHeaderSelectsItsSectionShareSendsAndDeleteRemoves() throws Exception {
        AppBaseActivity activity = Robolectric.setupActivity(AppBaseActivity.class);
        RecyclerView grid = grid(activity);

        // Position 4 is yesterday's photo, and a long press starts selection mode with that one
        // photo.
        row(grid, 4).performLongClick();
        assertEquals("Selected 1", selectionTitle(activity));
        // Fetched again so the list is laid out anew after selection mode has rebound its rows.
        grid = grid(activity);
        // The check box on today's header selects both of that section's photos, which makes 1 + 2
        // = 3.
        row(grid, 0).findViewById(R.id.check_view).performClick();
        assertEquals("Selected 3", selectionTitle(activity));
        activity.findViewById(R.id.action_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, chooser.getAction());
        // One stream URI is shared for each selected photo, built from its file.
        ArrayList<Uri> shared = chooser.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, shared.size());
        assertTrue(shared.contains(Uri.fromFile(yesterday)));

        grid = grid(activity);
        // Position 1 is today.png; the long press selects only that photo for the delete that
        // follows.
        row(grid, 1).performLongClick();
        activity.findViewById(R.id.action_delete).performClick();
        waitFor(() -> "File(s) have been deleted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // Four items are left: today's header with earlier.png, and yesterday's header with its
        // photo.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertFalse(today.exists());
        assertTrue(earlier.exists());
        android.database.Cursor left = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // The deleted photo is also gone from the media store, so two of the three scanned rows
        // remain.
        assertEquals(2, left.getCount());
        left.close();
    }
}

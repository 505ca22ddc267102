/*
 * Robolectric tests of the photo album list and album detail screen, using images in a temporary
 * folder indexed by a test MediaStoreProvider under authority media. The list groups photos by
 * folder, shows each folder's name, count and latest photo, and opens a folder's photos with
 * request code 3456. Deleting a photo there and returning RESULT_OK makes the list reload its
 * counts. The tests also cover layout: a centred three-column row, thumbnail size after rebinding,
 * and the list coming back from the back stack. Image, grid, row and polling helpers come from
 * PhotoGridFragmentTest.
 */
package com.ixrovel.photosgallery.albums;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ixrovel.photosgallery.PhotoAlbumDetailActivity;
import com.ixrovel.photosgallery.appbase.AppBaseActivity;
import com.ixrovel.photosgallery.appbase.PrefsHelper;
import com.maxx.vdeoplay.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import host.MediaStoreProvider;

import static com.ixrovel.photosgallery.albums.PhotoGridFragmentTest.grid;
import static com.ixrovel.photosgallery.albums.PhotoGridFragmentTest.image;
import static com.ixrovel.photosgallery.albums.PhotoGridFragmentTest.row;
import static com.ixrovel.photosgallery.albums.PhotoGridFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumListFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Measures and lays the list out at 1080x1920 so view holders are bound. Without layout,
     * findViewHolderForAdapterPosition gives no holder.
     */
    private static AlbumAdapter.AlbumViewHolder album(RecyclerView albums, int position) {
        albums.measure(0, 0);
        albums.layout(0, 0, 1080, 1920);
        return (AlbumAdapter.AlbumViewHolder) albums.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void eachFolderShowsItsNameCountAndLatestPhotoAndOpensItsPhotosWhoseDeletionShowsOnReturn() throws Exception {
        File camera = new File(folder.getRoot(), "Camera");
        // Camera gets two photos and Saved one, giving two albums with Camera first and a count of
        // (2). new.png is expected as Camera's latest.
        image(camera, "old.png", 30, 3);
        File newest = image(camera, "new.png", 30, 0);
        image(new File(folder.getRoot(), "Saved"), "saved.png", 30, 1);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(folder.getRoot());
        // With HOME set to PHOTO_ALBUMS, the base activity opens on the album list. The second
        // test adds the list by hand instead.
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), "HOME", "PHOTO_ALBUMS");
        AppBaseActivity activity = Robolectric.setupActivity(AppBaseActivity.class);
        final RecyclerView albums = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitFor(() -> albums.getAdapter() != null);

        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Camera", album(albums, 0).nameView.getText().toString());
        assertEquals("(2)", album(albums, 0).countView.getText().toString());
        // getDateLabel is expected to hold the newest photo's path.
        assertEquals(newest.getPath(), album(albums, 0).album.getDateLabel());
        assertEquals("Saved", album(albums, 1).nameView.getText().toString());

        album(albums, 0).itemView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3456, opened.requestCode);
        ActivityController<PhotoAlbumDetailActivity> detail = Robolectric.buildActivity(PhotoAlbumDetailActivity.class, opened.intent).setup();
        assertEquals("Camera", detail.get().getSupportActionBar().getTitle());
        RecyclerView photos = grid(detail.get());
        assertEquals(4, photos.getAdapter().getItemCount());
        // A long press on row 1 followed by the delete action removes one photo. photosDeleted
        // flags that, and back then returns RESULT_OK.
        row(photos, 1).performLongClick();
        detail.get().findViewById(R.id.action_delete).performClick();
        waitFor(() -> detail.get().photosDeleted);
        detail.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail.get()).getResultCode());

        // Delivering the result to the album list makes it reload, so Camera's count drops from
        // (2) to (1).
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> "(1)".equals(album(albums, 0).countView.getText().toString()));
    }

    @Test
    public void threeColumnsLineUpThumbnailsKeepTheImageSizeOnRebindAndTheListComesBackFromTheBackStack() throws Exception {
        // Three folders with one photo each give three albums, enough to fill one row of the grid.
        for (String name : new String[]{"A", "B", "C"}) {
            image(new File(folder.getRoot(), name), name + ".png", 30, 0);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(folder.getRoot());
        AppBaseActivity activity = Robolectric.setupActivity(AppBaseActivity.class);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new AlbumListFragment()).commitNow();
        final RecyclerView albums = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitFor(() -> albums.getAdapter() != null);
        // A shared top for positions 0 and 2 puts all three in one row. Equal left and right gaps
        // mean the row is centred across the 1080 width.
        assertEquals(album(albums, 0).itemView.getTop(), album(albums, 2).itemView.getTop());
        assertEquals(album(albums, 0).itemView.getLeft(), 1080 - album(albums, 2).itemView.getRight());

        // Forces a rebind of every holder. Each thumbnail's drawable height must still match its
        // view's height after the fresh bind.
        albums.getAdapter().notifyDataSetChanged();
        for (int i = 0; i < 3; i++) {
            final android.widget.ImageView image = album(albums, i).imageView;
            waitFor(() -> image.getDrawable() != null);
            assertEquals(image.getHeight(), image.getDrawable().getIntrinsicHeight());
        }

        // Replaces the list with an empty fragment on the back stack and pops it, so the list
        // fragment rebuilds its view and must load all three albums again.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment()).addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        final RecyclerView again = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitFor(() -> again.getAdapter() != null);
        assertEquals(3, again.getAdapter().getItemCount());
    }

    @Test
    public void aFolderWithNoPhotosShowsAnEmptyGrid() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(folder.getRoot());
        // The scanned folder is empty, so bucket 42 has no photos and the grid must still get an
        // adapter with zero items.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumDetailActivity.class)
                .putExtra("bucket_id", "42").putExtra("BUCKET_NAME", "Empty");
        PhotoAlbumDetailActivity detail = Robolectric.buildActivity(PhotoAlbumDetailActivity.class, intent).setup().get();
        assertEquals(0, grid(detail).getAdapter().getItemCount());
    }
}

/*
 * Tests the video folder screen inside Host, a minimal activity that adds the fragment for the
 * storage root, records the folder it reports as chosen and forwards activity results to it. open
 * builds Host and runs the scan services it started, text lays the list out so rows can be read,
 * and played builds the app-wide last-played record behind the recently-played card.
 * chooseFromFolderMenu and deleteThrough drive a row's popup menu and the delete screen it starts.
 * That record lives in MyApplication and outlasts a test, so the @Before method clears it; tests
 * that want the card set it before open.
 */
package com.ixrovel.music.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.music.distinct.DitinctVideoActivity;
import com.ixrovel.music.videoplayer.DeleteVideoFileProgress;
import com.maxx.vdeoplay.R;
import com.velvodor.fenster.activity.MyApplication;
import com.velvodor.fenster.exoplayer.ExoVideoPlayerActivity;
import com.velvodor.fenster.helper.ExoPlayerDataHolder;
import com.velvodor.fenster.model.LastPlayedVideoModel;
import com.velvodor.fenster.model.VideoFileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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
public class VideoFolderFragmentTest {

    /** Hosts the folder screen as the main screen does: it takes the chosen folder and hands results on. */
    public static class Host extends AppCompatActivity implements VideoFolderFragment.OnVideoFolderClickListener {
        /**
         * Set by onVideoFolderSelected; null until a folder row is tapped.
         */
        VideoFolderinfo selected;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.container);
            setContentView(container);
            // commitNow adds the fragment before setup returns, so tests can find it in
            // R.id.container right away.
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    VideoFolderFragment.newInstance(1, Environment.getExternalStorageDirectory().getPath())).commitNow();
        }

        @Override
        public void onVideoFolderSelected(VideoFolderinfo folder) {
            selected = folder;
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results given through receiveResult reach only the host; passing them on lets the
            // fragment update its list after the delete and duplicate screens return.
            getSupportFragmentManager().findFragmentById(R.id.container).onActivityResult(requestCode, resultCode, data);
        }
    }

    private final File root = Environment.getExternalStorageDirectory();
    private Host host;
    private RecyclerView list;

    @Before
    public void nothingPlayedYet() {
        // The last-played record is global, so one test's queue would otherwise put a
        // recently-played row at the top of the next test's list.
        MyApplication.setLastPlayedVideo(null);
    }

    private void open() throws Exception {
        host = Robolectric.setupActivity(Host.class);
        // The folder list is filled only once the started scan services have run and answered.
        runStartedServices();
        list = host.findViewById(R.id.list);
    }

    private String text(int row, int id) {
        list.measure(0, 0);
        // Measure and layout create the row view holders; 4000 px fits every row used here.
        list.layout(0, 0, 720, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Builds a queue holding only each file's name and path; position indexes that queue, and
     * offset is stored through setDuration and later comes back as the player's DURATION extra,
     * 4200 in the resume test.
     */
    private static LastPlayedVideoModel<VideoFileInfo> played(int position, long offset, File... files) {
        ArrayList<VideoFileInfo> queue = new ArrayList<>();
        for (File file : files) {
            VideoFileInfo video = new VideoFileInfo();
            video.file_name = file.getName();
            video.file_path = file.getPath();
            queue.add(video);
        }
        LastPlayedVideoModel<VideoFileInfo> model = new LastPlayedVideoModel<>();
        model.setQueue_list(queue);
        model.setPosition(position);
        model.setDuration(offset);
        return model;
    }

    /** The delete screen that the folder menu's Delete starts runs until the folder's files are gone and hands its result back. */
    private void deleteThrough(ShadowActivity.IntentForResult delete, File gone) throws Exception {
        // The delete screen gets exactly the intent the folder screen started, then its services
        // run.
        DeleteVideoFileProgress progress = Robolectric.buildActivity(DeleteVideoFileProgress.class, delete.intent).setup().get();
        runStartedServices();
        // Deletion may finish after the services return, so the file's absence is polled for.
        waitFor(() -> !gone.exists());
        // Back sets the delete screen's result, which is handed to Host with the original intent
        // and forwarded on to the fragment.
        progress.onBackPressed();
        shadowOf(host).receiveResult(delete.intent, shadowOf(progress).getResultCode(), shadowOf(progress).getResultIntent());
    }

    private void chooseFromFolderMenu(int row, int itemId) {
        // Called only for its layout so the row's holder exists before its menu is clicked.
        text(row, R.id.textViewItem);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.menu).performClick();
        ListView menu = (ListView) shadowOf(host.getApplication()).getLatestPopupWindow().getContentView();
        for (int position = 0; position < menu.getAdapter().getCount(); position++) {
            // Matching by item id keeps this independent of the menu's order.
            if (((MenuItem) menu.getAdapter().getItem(position)).getItemId() == itemId) {
                menu.performItemClick(null, position, itemId);
            }
        }
        // Idling runs what the click posted, such as showing a dialog.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsTheVideoFoldersWithCountsUnderTheRecentlyPlayedCardAndRescans() throws Exception {
        // Movies holds two videos, Trip one, and Notes none, so only two folder rows are expected.
        File first = video(new File(root, "Movies"), "a.mp4", 1000, 10, 1_500_000_000L);
        File second = video(new File(root, "Movies"), "b.mp4", 1000, 10, 1_500_000_000L);
        video(new File(root, "Trip"), "c.mp4", 1000, 10, 1_500_000_000L);
        new File(root, "Notes").mkdirs();
        open();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Movies", text(0, R.id.textViewItem));
        assertEquals("2 Video(s)", text(0, R.id.textViewcount2));
        assertEquals("Trip", text(1, R.id.textViewItem));
        assertEquals("1 Video(s)", text(1, R.id.textViewcount2));
        // No dialog is left showing once the scan has answered.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The player closes and tells the screen what it played
        MyApplication.setLastPlayedVideo(played(1, 4200, first, second));
        // This broadcast makes the screen read the last-played record: a header row appears at
        // position 0, showing the queue's item 1 (b.mp4) and its length of 2, and pushes the
        // folders down one row.
        host.sendBroadcast(new Intent("com.videoplayer.rox.updateheader"));
        shadowOf(getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("b.mp4", text(0, R.id.title));
        assertEquals("Recently played", text(0, R.id.byfileSize));
        assertEquals("2 video(s) in queue", text(0, R.id.creationtime));
        assertEquals("Movies", text(1, R.id.textViewItem));

        // Zoo appears after a refresh, at row 3 behind the header, Movies and Trip, and the
        // refresh spinner is turned off once the scan answers.
        video(new File(root, "Zoo"), "z.mp4", 1000, 10, 1_500_000_000L);
        SwipeRefreshLayout swipe = host.findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) host.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        runStartedServices();
        assertEquals("Zoo", text(3, R.id.textViewItem));
        assertFalse(swipe.isRefreshing());

        video(new File(root, "Zoo"), "z2.mp4", 1000, 10, 1_500_000_000L);
        // The refresh menu item also rescans, picking up Zoo's second video.
        shadowOf(host).clickMenuItem(R.id.action_refresh);
        runStartedServices();
        assertEquals("2 Video(s)", text(3, R.id.textViewcount2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(host).clickMenuItem(R.id.action_share_app);
        // The share menu item starts a chooser; the intent wrapped in EXTRA_INTENT carries the
        // store address as text.
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.maxx.vdeoplay", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tappingAFolderHandsItToTheHost() throws Exception {
        video(new File(root, "Movies"), "a.mp4", 1000, 10, 1_500_000_000L);
        video(new File(root, "Trip"), "c.mp4", 1000, 10, 1_500_000_000L);
        open();
        // Laid out first so row 1, Trip, has a view holder; with no last-played record there is no
        // header row.
        text(1, R.id.textViewItem);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(new File(root, "Trip").getPath(), host.selected.folderPath);
    }

    @Test
    public void folderMenuDeletesTheFolderVideosShowsDetailsAndFindsDuplicates() throws Exception {
        video(new File(root, "Movies"), "a.mp4", 1000, 10, 1_500_000_000L);
        File old = video(new File(root, "Old"), "b.mp4", 1000, 10, 1_500_000_000L);
        File playedBefore = video(new File(root, "Trip"), "c.mp4", 1000, 10, 1_500_000_000L);
        // The header row at 0 shifts folders to Movies at 1, Old at 2 and Trip at 3.
        MyApplication.setLastPlayedVideo(played(0, 0, playedBefore));
        open();

        chooseFromFolderMenu(2, R.id.action_detail);
        String details = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
        // The message names the assertion with the dialog text; the details name the folder and
        // count its videos.
        assertTrue(details, details.contains("Name: Old") && details.contains("Videos: 1"));

        chooseFromFolderMenu(2, R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult delete = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(DeleteVideoFileProgress.class.getName(), delete.intent.getComponent().getClassName());
        assertEquals(new File(root, "Old").getPath(), delete.intent.getStringExtra("PATH"));
        deleteThrough(delete, old);
        assertFalse(old.exists());
        // Once the result comes back, Old's row is removed, leaving header, Movies and Trip.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Movies", text(1, R.id.textViewItem));
        assertEquals("Trip", text(2, R.id.textViewItem));

        // Row 2 is now Trip; the duplicate finder is started for a result with request code 199
        // and Trip's path.
        chooseFromFolderMenu(2, R.id.action_filter_duplicate);
        ShadowActivity.IntentForResult duplicates = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(DitinctVideoActivity.class.getName(), duplicates.intent.getComponent().getClassName());
        assertEquals(199, duplicates.requestCode);
        assertEquals(new File(root, "Trip").getPath(), duplicates.intent.getStringExtra("Path"));
        // Trip's only video is removed before RESULT_OK is returned, and the rescan that follows
        // drops Trip's row, leaving two rows.
        playedBefore.delete();
        shadowOf(host).receiveResult(duplicates.intent, Activity.RESULT_OK, new Intent());
        runStartedServices();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingAFolderWhileARefreshShiftsTheListDeletesTheChosenOneAndItsRow() throws Exception {
        File movies = video(new File(root, "Movies"), "a.mp4", 1000, 10, 1_500_000_000L);
        File old = video(new File(root, "Old"), "b.mp4", 1000, 10, 1_500_000_000L);
        File trip = video(new File(root, "Trip"), "c.mp4", 1000, 10, 1_500_000_000L);
        // The header row at 0 puts Movies at 1, Old at 2 and Trip at 3.
        MyApplication.setLastPlayedVideo(played(0, 0, trip));
        open();
        final List<Integer> removedRows = new ArrayList<>();
        // Records where each removal notification starts, to show which row the delete took out.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removedRows.add(positionStart);
            }
        });
        // The confirmation for Old is left open while Movies vanishes and a refresh moves Old from
        // row 2 to row 1.
        chooseFromFolderMenu(2, R.id.action_delete);
        movies.delete();
        ((SwipeRefreshLayout.OnRefreshListener) host.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        runStartedServices();
        assertEquals("Old", text(1, R.id.textViewItem));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        ShadowActivity.IntentForResult delete = shadowOf(host).getNextStartedActivityForResult();
        deleteThrough(delete, old);
        assertTrue(trip.exists());
        // Exactly one row is removed, at Old's new position 1, and Trip, which moved into row 2,
        // is untouched.
        assertEquals("[1]", removedRows.toString());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Trip", text(1, R.id.textViewItem));
    }

    @Test
    public void leavingTheScreenWithBackStopsListeningForThePlayer() {
        ActivityController<Host> screen = Robolectric.buildActivity(Host.class).setup();
        Intent played = new Intent("com.videoplayer.rox.updateheader");
        // Setting the screen up registers a receiver for the player's update broadcast; after back
        // and teardown none is left.
        assertTrue(shadowOf(screen.get().getApplication()).hasReceiverForIntent(played));
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        assertFalse(shadowOf(screen.get().getApplication()).hasReceiverForIntent(played));
    }

    @Test
    public void tappingTheRecentlyPlayedCardResumesTheQueueLeavingDeletedFilesOut() throws Exception {
        File first = video(new File(root, "Movies"), "a.mp4", 1000, 10, 1_500_000_000L);
        File second = video(new File(root, "Movies"), "b.mp4", 1000, 10, 1_500_000_000L);
        // The queue starts with a file that does not exist, and position 1 points at a.mp4.
        MyApplication.setLastPlayedVideo(played(1, 4200, new File(root, "Movies/gone.mp4"), first, second));
        open();
        // Laid out first so the header row has a view holder to click.
        text(0, R.id.title);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent player = shadowOf(host).getNextStartedActivity();
        assertEquals(ExoVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The stored offset goes to the player as DURATION.
        assertEquals(4200, player.getLongExtra("DURATION", -1));
        List<VideoFileInfo> queue = ExoPlayerDataHolder.getVideoList();
        // The missing file is dropped, so the queue holds 2 entries and POS now indexes a.mp4 at 0
        // instead of 1, with b.mp4 at 1.
        assertEquals(2, queue.size());
        assertEquals(first.getPath(), queue.get(player.getIntExtra("POS", -1)).file_path);
        assertEquals(second.getPath(), queue.get(1).file_path);
    }

    @Test
    public void videoAndMusicNamesReadOnTheBackgroundOfTheDayAndTheNightTheme() {
        // Pairs of a layout and the id of the text view that shows a video or music name in it.
        int[][] names = {{R.layout.fragment_videofolder, R.id.textViewItem}, {R.layout.header_video_item, R.id.title},
                {R.layout.fragment_video_grid_item, R.id.title}, {R.layout.ditinct_fragment_video_grid_item, R.id.title},
                {R.layout.track_list_item_search, R.id.line1}, {R.layout.track_list_item_artist, R.id.line1},
                {R.layout.track_list_item_album_artist, R.id.line1}, {R.layout.track_list_item_playlist, R.id.line1},
                {R.layout.track_list_item_genere, R.id.line1}};
        for (int theme : new int[]{R.style.AppTheme0, R.style.NightDarkTheme}) {
            Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
            TypedArray background = themed.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            // Color.luminance gives 0 for black and 1 for white.
            float backgroundLuminance = Color.luminance(background.getColor(0, 0));
            for (int[] name : names) {
                TextView text = LayoutInflater.from(themed).inflate(name[0], null).findViewById(name[1]);
                // Each name's text color must differ from the theme background's luminance by more
                // than half the full range.
                assertTrue(Math.abs(Color.luminance(text.getCurrentTextColor()) - backgroundLuminance) > 0.5f);
            }
            // The video list's rows keep their own white background: their details read on it in either theme.
            View row = LayoutInflater.from(themed).inflate(R.layout.fragment_videoitem, null);
            for (int detail : new int[]{R.id.duration, R.id.byfileSize, R.id.creationtime}) {
                // The detail texts must be dark, luminance below 0.5, so they read on the rows'
                // white background.
                assertTrue(Color.luminance(row.<TextView>findViewById(detail).getCurrentTextColor()) < 0.5f);
            }
        }
    }

    @Test
    public void noVideosAtAllListsNoFolder() throws Exception {
        // With no videos the list stays empty and no dialog is left showing.
        open();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

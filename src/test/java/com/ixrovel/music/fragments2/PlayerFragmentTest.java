/*
 * Robolectric tests that drive the player screen in a test host activity against a real playback
 * service, which the shadow application hands to any bind call for it. Before each test, tracks
 * are scanned into a temporary folder and the service starts playing Alpha, Beta and Gamma from
 * the first. The tests then click, key, swipe and draw the player's views while idling the main
 * looper, and check both the views and the service. `playing` and `frames` are public and static
 * so other screens' tests can reuse them.
 */
package com.ixrovel.music.fragments2;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrovel.adapter.EditTrackAdapter;
import com.ixrovel.music.MediaPlaybackService;
import com.ixrovel.music.R;
import com.ixrovel.music.TestTracks;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.ixrovel.music.TestTracks.ids;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {
    /**
     * A new folder for each test, which holds the tracks the service plays.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set before each test; assertions compare the player's views against this instance.
     */
    private MediaPlaybackService service;

    /**
     * Hosts the library and opens the player over it as the main screen does; its menu's
     * equalizer item opens the equalizer, and Back first collapses an expanded queue.
     */
    public static class PlayerHost extends MusicLibraryFragmentTest.Host implements PlayerFragment.PlayerCallbacks {
        /**
         * The transaction is committed asynchronously, so the looper is idled before `shown()` is
         * read. The back-stack entry lets Back from the equalizer return to the player.
         */
        void show(Fragment fragment) {
            getSupportFragmentManager().beginTransaction().replace(container, fragment).addToBackStack(null).commit();
            shadowOf(getMainLooper()).idle();
        }

        /**
         * The fragment last placed in the container, which is whichever screen `show` replaced in.
         */
        Fragment shown() {
            return getSupportFragmentManager().findFragmentById(container);
        }

        @Override
        public void onOptionAction(int actionId) {
            super.onOptionAction(actionId);
            // Only the equalizer action adds a screen here; every other action goes to the library
            // host alone.
            if (actionId == R.id.action_equalizer) {
                show(EqualizerFragment.newInstance());
            }
        }

        @Override
        public void onBackPressed() {
            // An expanded queue panel is collapsed and the player stays shown; any other state
            // falls through to the host's usual Back, as the queue test checks.
            if (shown() instanceof PlayerFragment && ((PlayerFragment) shown()).slidingPanel.getPanelState() == PanelState.EXPANDED) {
                ((PlayerFragment) shown()).slidingPanel.setPanelState(PanelState.COLLAPSED);
            } else {
                super.onBackPressed();
            }
        }
    }

    /** The playback service, bound by whoever binds it, playing the tracks from the first. */
    public static MediaPlaybackService playing(String... titles) {
        // `setupService` creates the service and runs its creation, so it can be bound and opened
        // straight away.
        MediaPlaybackService service = Robolectric.setupService(MediaPlaybackService.class);
        // Registers this service's binder for its component, so a later `bindService` call for it
        // in this app connects to this same instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlaybackService.class), service.onBind(null));
        // Position 0 makes the first title the current track.
        service.open(ids(titles), 0);
        return service;
    }

    public static PlayerHost playerHost() {
        // Idled before the player is shown so the host's own start-up work has run first.
        PlayerHost host = Robolectric.setupActivity(PlayerHost.class);
        shadowOf(getMainLooper()).idle();
        host.show(PlayerFragment.newInstance());
        return host;
    }

    @Before
    public void playingTracks() throws Exception {
        // The tracks are scanned into this test's folder before the service is asked to open them
        // by title.
        TestTracks.scan(folder.getRoot());
        service = playing("Alpha", "Beta", "Gamma");
    }

    private static String text(View view, int id) {
        // Works only where the id names a `TextView`; any other view fails the cast.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        // Idling runs work that the click posts, such as view updates from the service, before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /** The titles of the queue's rows, bound as the list binds them. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list) {
        // Each row gets a fresh holder of view type 0 bound at its position. This reads every
        // adapter row, even those not laid out on screen: three queued tracks give holders bound
        // at 0, 1 and 2.
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            titles.add(text(holder.itemView, R.id.line1));
        }
        return titles;
    }

    /** Draws the screen's frames for a second, as the device does while the panel slides. */
    public static void frames(Activity host) {
        View screen = host.getWindow().getDecorView();
        // The bitmap matches the decor view's size. A view not yet laid out, with width or height
        // 0, makes `createBitmap` throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms advance about 960 ms. Each step runs due animation frames and then
        // draws, so sliding panels and pagers reach their end state.
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    @Test
    public void showsThePlayingTrackAndItsControlsArtPagesAndSeekBarActOnTheService() {
        PlayerHost host = playerHost();
        View view = host.shown().getView();
        assertEquals("Alpha", text(view, R.id.player_title));
        assertEquals("Bob", text(view, R.id.player_artist));
        assertEquals("1:01", text(view, R.id.player_duration));

        // The service is already playing after `open`, so the first click pauses it and the second
        // resumes it.
        click(view, R.id.player_play);
        assertFalse(service.isPlaying());
        click(view, R.id.player_play);
        assertTrue(service.isPlaying());
        click(view, R.id.player_next);
        assertEquals("Beta", text(view, R.id.player_title));
        assertEquals("3:05", text(view, R.id.player_duration));
        click(view, R.id.player_previous);
        assertEquals("Alpha", text(view, R.id.player_title));

        SeekBar seekBar = (SeekBar) view.findViewById(R.id.player_seekbar);
        // The key moves the seek bar by its key increment, and a second of idling lets the seek
        // reach the player and the position text. The check only bounds progress from below, so it
        // holds as long as the step passes 9250 ms into the 1:01 first track; the text then reads
        // 0:10.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(service.getMediaPlayer().getCurrentPosition() >= seekBar.getProgress() && seekBar.getProgress() > 9250);
        assertEquals("0:10", text(view, R.id.player_position));

        ViewPager pager = (ViewPager) view.findViewById(R.id.player_art_pager);
        // The pager scrolls to the third page, and the drawn frames let the scroll finish.
        pager.setCurrentItem(2);
        frames(host);
        // The pager keeps neighbouring pages as children too. The page on screen is the one whose
        // left edge equals the scroll offset, and tapping its art plays that page's track, here
        // Gamma.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                click(pager.getChildAt(i), R.id.imageView5);
            }
        }
        assertEquals("Gamma", service.getTrackName());
        assertEquals("Gamma", text(view, R.id.player_title));
        assertEquals("Ann", text(view, R.id.player_artist));
    }

    @Test
    public void theQueuePanelExpandsBackCollapsesItAndItsRowsArePlayedMovedAndRemoved() {
        PlayerHost host = playerHost();
        PlayerFragment player = (PlayerFragment) host.shown();
        // Tapping the queue title expands the panel, and the drawn frames let its slide complete
        // before the state is read.
        click(player.getView(), R.id.player_queue_title);
        frames(host);
        assertEquals(PanelState.EXPANDED, player.slidingPanel.getPanelState());
        host.onBackPressed();
        frames(host);
        assertEquals(PanelState.COLLAPSED, player.slidingPanel.getPanelState());
        // Identity check: Back only collapsed the panel and did not pop the player.
        assertTrue(host.shown() == player);

        RecyclerView queue = (RecyclerView) player.getView().findViewById(R.id.player_queue);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(queue));
        EditTrackAdapter editor = (EditTrackAdapter) queue.getAdapter();
        // A holder is bound to row 1 (Beta) directly, since the collapsed list may not lay it out;
        // clicking it plays Beta.
        RecyclerView.ViewHolder beta = editor.createViewHolder(queue, 0);
        editor.bindViewHolder(beta, 1);
        beta.itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Beta", text(player.getView(), R.id.player_title));

        // Swapping rows 1 and 2 reorders the service queue. The playing Beta moves with it, so the
        // queue position becomes 2.
        editor.onItemMove(1, 2);
        assertArrayEquals(ids("Alpha", "Gamma", "Beta"), service.getQueue());
        assertEquals(2, service.getQueuePosition());
        // Drawing lays the list out, so `findViewHolderForLayoutPosition` finds attached rows in
        // their new order.
        frames(host);
        queue.findViewHolderForLayoutPosition(1).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Gamma", service.getTrackName());
        queue.findViewHolderForLayoutPosition(2).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Beta", service.getTrackName());
        // Removing row 0 (Alpha, not playing) leaves the queue as Gamma, Beta and keeps Beta
        // current.
        editor.onItemDismiss(0);
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(ids("Gamma", "Beta"), service.getQueue());
        assertEquals(Arrays.asList("Gamma", "Beta"), rows(queue));
        assertEquals("Beta", service.getTrackName());
        // Removing the playing row stops playback and clears the title, leaving only Gamma in the
        // list.
        editor.onItemDismiss(1);
        shadowOf(getMainLooper()).idle();
        assertFalse(service.isPlaying());
        assertEquals(Arrays.asList("Gamma"), rows(queue));
        assertEquals("", text(player.getView(), R.id.player_title));
    }

    @Test
    public void aSwipeAcrossAQueueRowRemovesItAndPlayingGoesOn() {
        PlayerHost host = playerHost();
        PlayerFragment player = (PlayerFragment) host.shown();
        click(player.getView(), R.id.player_queue_title);
        frames(host);
        RecyclerView queue = (RecyclerView) player.getView().findViewById(R.id.player_queue);
        // The vertical middle of the second row, Beta, is the line the swipe follows.
        float y = queue.getChildAt(1).getTop() + queue.getChildAt(1).getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Every event shares the down time. Ten events follow at 16 ms intervals, each a tenth of
        // the list's width further right, and the last one is the lift. With a 720-pixel list the
        // moves run 172, 244 and so on, and the lift is at 820, past the right edge.
        queue.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            int action = step < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            queue.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100 + step * queue.getWidth() / 10f, y, 0));
        }
        frames(host);

        // Only the swiped Beta is gone; Alpha keeps playing and stays in the title.
        assertArrayEquals(ids("Alpha", "Gamma"), service.getQueue());
        assertEquals(2, queue.getChildCount());
        assertEquals("Gamma", text(queue.getChildAt(1), R.id.line1));
        assertTrue(service.isPlaying());
        assertEquals("Alpha", text(player.getView(), R.id.player_title));
    }
}

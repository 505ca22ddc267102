/*
 * Robolectric tests for the music library screen, whose pager holds songs, artists, albums,
 * playlists and an extras tab with genres. Before each test a MediaPlaybackService is created and
 * registered for binding. The Host activity then binds to it, records its broadcasts and the lists
 * it opens, and shows the library. Tests scan the test tracks, switch to a tab and poll until the
 * loader hands the adapter a new cursor. They bind rows with their own view holders and click rows
 * or popup menu items, then check the service's queue and current track, the activities started
 * and the media store. Judging by the assertions, Alpha and Beta are Bob's tracks on the album
 * Blue in the genre Rock, and Gamma is Ann's on Green in Jazz.
 */
package com.ixrovel.music.fragments2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixrovel.adapter.CursorRecyclerAdapter;
import com.ixrovel.adapter.EditTrackAdapter;
import com.ixrovel.music.ArtistDetaiList;
import com.ixrovel.music.CreatePlaylist;
import com.ixrovel.music.DeleteItems;
import com.ixrovel.music.MediaPlaybackService;
import com.ixrovel.music.MusicUtils;
import com.ixrovel.music.R;
import com.ixrovel.music.TestTracks;
import com.ixrovel.music.extra.ExtraFragment;
import com.ixrovel.music.genre.GenreFragment;
import com.ixrovel.utils.AlbumColorCache;
import com.ixrovel.utils.Constants;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.MediaStoreProvider;
import query.QueryType;

import static android.os.Looper.getMainLooper;
import static com.ixrovel.music.TestTracks.ids;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set before every test; it is the instance the host binds to, so tests read the queue and
     * current track from it.
     */
    private MediaPlaybackService service;

    /** Hosts the library as the main screen does: binds the service, hears its broadcasts, opens lists. */
    public static class Host extends AppCompatActivity implements MusicLibraryFragment.MusicLibraryCallbacks,
            PlaylistFragment.PlaylistCallbacks, GenreFragment.PlaylistSelectListener {
        /**
         * heard keeps the actions of the META_CHANGED and PLAYSTATE_CHANGED broadcasts in the
         * order they came; opened keeps "name id" for each playlist or genre the host opened.
         */
        final List<String> heard = new ArrayList<>();
        final List<String> opened = new ArrayList<>();
        int optionAction;
        /**
         * The frame is made in code, so its id is generated; it is the target of every fragment
         * replace and lookup here.
         */
        int container = View.generateViewId();
        private final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        private final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Stores the bound service in the static MusicUtils.service, so MusicUtils calls
                // from the fragments reach the test's service.
                MusicUtils.service = ((MediaPlaybackService.ServiceBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        /**
         * The receiver is registered before the library fragment is committed, so broadcasts
         * caused by the first taps are heard.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(container);
            setContentView(frame);
            IntentFilter filter = new IntentFilter(MediaPlaybackService.META_CHANGED);
            filter.addAction(MediaPlaybackService.PLAYSTATE_CHANGED);
            registerReceiver(receiver, filter);
            MusicUtils.bindToService(this, connection);
            getSupportFragmentManager().beginTransaction().replace(container, MusicLibraryFragment.newInstance()).commit();
        }

        @Override
        public void onOptionAction(int actionId) {
            optionAction = actionId;
        }

        /**
         * Records the opening, then replaces the library with a MediaListFragment on the back
         * stack, so that the library is what comes back on back.
         */
        private void open(QueryType type, String name, int id) {
            opened.add(name + " " + id);
            getSupportFragmentManager().beginTransaction().replace(container, MediaListFragment.newInstance(type, id, name))
                    .addToBackStack(null).commit();
        }

        @Override
        public void openPlaylist(String name, int id) {
            open(QueryType.PLAYLIST_DATA, name, id);
        }

        @Override
        public void openGenre(String name, int id) {
            open(QueryType.GENERE_DATA, name, id);
        }

        /**
         * Hands every result to the fragment now in the container before the usual dispatch. The
         * album test delivers the CreatePlaylist result to the host this way.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            getSupportFragmentManager().findFragmentById(container).onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Before
    public void bindableService() {
        // Registering the service's binder for its component name lets the host's bindToService
        // connect to this same instance.
        service = Robolectric.setupService(MediaPlaybackService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MediaPlaybackService.class), service.onBind(null));
    }

    private Host host() {
        Host host = Robolectric.setupActivity(Host.class);
        // Idling runs the posted work after setup, such as the service connection and the fragment
        // commit.
        shadowOf(getMainLooper()).idle();
        return host;
    }

    /**
     * Looks a page up by type among the library's child fragments rather than by index, because
     * the pager can keep neighbouring pages alive. It throws an AssertionError if none matches.
     */
    private static <T extends Fragment> T tab(Host host, int index, Class<T> type) {
        Fragment library = host.getSupportFragmentManager().findFragmentById(host.container);
        ((ViewPager) library.getView().findViewById(R.id.music_pager)).setCurrentItem(index);
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : library.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /** The fragment's list once its loader has handed it a cursor other than old. */
    private static RecyclerView list(Fragment fragment, int id, Cursor old) throws InterruptedException {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(id);
        CursorRecyclerAdapter adapter = (CursorRecyclerAdapter) list.getAdapter();
        // Loaders deliver from another thread, so this polls up to 1000 times, 10 ms apart, idling
        // the main looper each time. Passing null waits for any cursor; passing the current cursor
        // waits for a reload after a search, delete or rename.
        for (int i = 0; i < 1000 && (adapter.getCursor() == null || adapter.getCursor() == old); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(adapter.getCursor() != null && adapter.getCursor() != old);
        return list;
    }

    private static Cursor cursor(RecyclerView list) {
        return ((CursorRecyclerAdapter) list.getAdapter()).getCursor();
    }

    /** The row at the position, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of one view of every row. */
    private static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // The number of rows comes from the adapter's item count, not from the views on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    /**
     * Calls the latest popup's listener directly with the item found by id, then idles so any work
     * the choice posted has run.
     */
    private static void menu(View row, int item) {
        row.findViewById(R.id.menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Takes the next started intent, checks its target class and builds that activity from it, so
     * the test can drive the screen it opens.
     */
    private static <T extends Activity> T started(Host host, Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Sorts a copy, so the queue can be compared without regard to order and the original array is
     * left unchanged; used after shuffles.
     */
    private static long[] sorted(long[] list) {
        long[] copy = list.clone();
        Arrays.sort(copy);
        return copy;
    }

    @Test
    public void withNoAudioEveryTabShowsAnEmptyListAndTheMenuOffersTheEqualizer() throws Exception {
        // The media provider is set up with no scanned tracks, so every list is empty.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Host host = host();
        Class<?>[] tabs = {SongsFragment.class, ArtistFragment.class, AlbumFragment.class, PlaylistFragment.class};
        int[] lists = {R.id.songList, R.id.album_listView, R.id.album_grid, R.id.play_listView};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(0, list(tab(host, i, (Class<Fragment>) tabs[i]), lists[i], null).getAdapter().getItemCount());
        }
        // The genre list sits inside the extras tab, in extra_container.
        ExtraFragment extras = tab(host, 4, ExtraFragment.class);
        Fragment genres = extras.getChildFragmentManager().findFragmentById(R.id.extra_container);
        assertEquals(0, list(genres, R.id.play_listView, null).getAdapter().getItemCount());

        // The library does not act on the equalizer item itself; it reports the item's id through
        // onOptionAction.
        shadowOf(host).clickMenuItem(R.id.action_equalizer);
        assertEquals(R.id.action_equalizer, host.optionAction);
    }

    @Test
    public void songsListEveryTrackAToZSearchAndPlayFromTheTappedTrack() throws Exception {
        TestTracks.scan(folder.getRoot());
        Host host = host();
        SongsFragment songs = tab(host, 0, SongsFragment.class);
        RecyclerView list = list(songs, R.id.songList, null);
        // Songs sort A to Z. The durations follow the same format as the video list, with 3725 s
        // showing as 1:02:05.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), column(list, R.id.line1));
        assertEquals(Arrays.asList("Bob", "Bob", "Ann"), column(list, R.id.line2));
        assertEquals(Arrays.asList("1:01", "3:05", "1:02:05"), column(list, R.id.duration));
        Cursor all = cursor(list);
        // The search reloads the cursor, so the previous cursor is passed in to wait for the new
        // one.
        songs.onQueryTextChange("gam");
        list = list(songs, R.id.songList, all);
        assertEquals(Arrays.asList("Gamma"), column(list, R.id.line1));
        Cursor found = cursor(list);
        songs.onQueryTextChange("");
        list = list(songs, R.id.songList, found);

        // Tapping row 1 queues the whole list and plays Beta. After idling, the host has heard the
        // meta change and then the play state change.
        row(list, 1).performClick();
        assertArrayEquals(ids("Alpha", "Beta", "Gamma"), service.getQueue());
        assertEquals("Beta", service.getTrackName());
        assertTrue(service.isPlaying());
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(MediaPlaybackService.META_CHANGED, MediaPlaybackService.PLAYSTATE_CHANGED), host.heard);
        menu(row(list, 2), R.id.action_play);
        assertEquals("Gamma", service.getTrackName());
        // Adding to the queue appends to the end, so Alpha appears twice.
        menu(row(list, 0), R.id.action_addtoque);
        assertArrayEquals(ids("Alpha", "Beta", "Gamma", "Alpha"), service.getQueue());

        // Delete opens DeleteItems with a description naming the track. Confirming removes a.mp3
        // from disk and its media store row, leaving 2 rows.
        menu(row(list, 0), R.id.action_delete);
        DeleteItems delete = started(host, DeleteItems.class);
        assertEquals("Delete Alpha from the phone?", text(delete.getWindow().getDecorView(), R.id.delete_description));
        delete.findViewById(R.id.delete_confirm).performClick();
        assertFalse(new File(folder.getRoot(), "a.mp3").exists());
        Cursor left = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(2, left.getCount());
        left.close();
    }

    @Test
    public void artistsShowTheirSongCountsAndOpenPlayOrQueueTheirTracks() throws Exception {
        TestTracks.scan(folder.getRoot());
        Host host = host();
        RecyclerView list = list(tab(host, 1, ArtistFragment.class), R.id.album_listView, null);
        assertEquals(Arrays.asList("Ann", "Bob"), column(list, R.id.line1));
        // The count text is singular for one song and plural for more.
        assertEquals(Arrays.asList("1 song", "2 songs"), column(list, R.id.line2));
        View ann = row(list, 0);
        // A second row is bound before the menu is used, to show that Ann's menu still acts on Ann
        // and not on the row bound last.
        row(list, 1);
        menu(ann, R.id.action_play);
        assertArrayEquals(ids("Gamma"), service.getQueue());
        menu(row(list, 1), R.id.action_addtoque);
        // Bob's two tracks are appended after Gamma.
        assertArrayEquals(ids("Gamma", "Alpha", "Beta"), service.getQueue());
        menu(ann, R.id.action_view);
        assertEquals("Ann", shadowOf(host).getNextStartedActivity().getStringExtra(Constants.ARTIST_NAME));

        // Tapping the row opens the artist's screen. Tapping track 1 there queues that artist's
        // tracks and plays Beta.
        row(list, 1).performClick();
        ArtistDetaiList artist = started(host, ArtistDetaiList.class);
        assertEquals("Bob", artist.getTitle().toString());
        RecyclerView tracks = (RecyclerView) artist.findViewById(R.id.artist_tracks);
        assertEquals(Arrays.asList("Alpha", "Beta"), column(tracks, R.id.line1));
        assertEquals(Arrays.asList("1:01", "3:05"), column(tracks, R.id.duration));
        row(tracks, 1).performClick();
        assertArrayEquals(ids("Alpha", "Beta"), service.getQueue());
        assertEquals("Beta", service.getTrackName());
    }

    @Test
    public void anArtistWithNoNameHasItsOwnFastScrollSectionAndTheListEmptiesWithNoCursor() throws Exception {
        File nameless = folder.newFile("d.mp3");
        // Delta gets an empty artist before the scan, so the nameless artist sorts first with an
        // empty section name, while row 2, Bob, gets "B".
        ShadowMediaMetadataRetriever.addMetadata(nameless.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, "Delta");
        ShadowMediaMetadataRetriever.addMetadata(nameless.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "");
        TestTracks.scan(folder.getRoot());
        Host host = host();
        RecyclerView list = list(tab(host, 1, ArtistFragment.class), R.id.album_listView, null);
        assertEquals(Arrays.asList("", "Ann", "Bob"), column(list, R.id.line1));
        FastScrollRecyclerView.SectionedAdapter sections = (FastScrollRecyclerView.SectionedAdapter) list.getAdapter();
        assertEquals("", sections.getSectionName(0));
        assertEquals("B", sections.getSectionName(2));

        // Once PlayerFragmentTest.frames has run on the host, all three rows are laid out;
        // swapping in a null cursor and running it again leaves none.
        PlayerFragmentTest.frames(host);
        assertEquals(3, list.getChildCount());
        ((CursorRecyclerAdapter) list.getAdapter()).swapCursor(null);
        PlayerFragmentTest.frames(host);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void albumMenuPlaysQueuesMakesAPlaylistOfTheAlbumAndDeletesIt() throws Exception {
        TestTracks.scan(folder.getRoot());
        Host host = host();
        RecyclerView list = list(tab(host, 2, AlbumFragment.class), R.id.album_grid, null);
        assertEquals(Arrays.asList("Blue", "Green"), column(list, R.id.album_name));
        assertEquals(Arrays.asList("Bob", "Ann"), column(list, R.id.album_list_artist));
        // Playing Blue queues Alpha and Beta; queueing Green appends Gamma.
        menu(row(list, 0), R.id.action_play);
        assertArrayEquals(ids("Alpha", "Beta"), service.getQueue());
        menu(row(list, 1), R.id.action_addtoque);
        assertArrayEquals(ids("Alpha", "Beta", "Gamma"), service.getQueue());

        // The playlist screen is started for a result with request code 4. The result's data Uri
        // ends with the new playlist's id, and the playlist holds the album's tracks in order.
        menu(row(list, 0), R.id.action_creatplaylist);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(4, request.requestCode);
        CreatePlaylist create = Robolectric.buildActivity(CreatePlaylist.class, request.intent).setup().get();
        ((EditText) create.findViewById(R.id.playlist_name)).setText("Road");
        create.findViewById(R.id.playlist_create).performClick();
        Intent result = shadowOf(create).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, result);
        long playlist = Long.parseLong(result.getData().getLastPathSegment());
        assertArrayEquals(ids("Alpha", "Beta"), MusicUtils.getSongListForPlaylist(context, playlist));

        // Only the intent is checked: it carries the album's track ids as "items" and a
        // description naming the album.
        menu(row(list, 1), R.id.action_delete);
        Intent delete = shadowOf(host).getNextStartedActivity();
        assertEquals(DeleteItems.class.getName(), delete.getComponent().getClassName());
        assertArrayEquals(ids("Gamma"), delete.getLongArrayExtra("items"));
        assertEquals("Delete the songs of Green from the phone?", delete.getStringExtra("description"));
    }

    @Test
    public void anAlbumRowBoundAgainBeforeItsArtIsReadKeepsTheNewAlbumsLook() throws Exception {
        // The provider starts empty so the test can swap in its own two album rows: 9001 has real
        // art and 9002 has none.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Host host = host();
        AlbumFragment albums = tab(host, 2, AlbumFragment.class);
        RecyclerView grid = list(albums, R.id.album_grid, null);
        File art = folder.newFile("art.png");
        try (FileOutputStream out = new FileOutputStream(art)) {
            // A 64x64 PNG gives the first album art that can actually be decoded.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "album", "artist", "album_art"});
        rows.addRow(new Object[]{9001, "Blue", "Bob", art.getPath()});
        rows.addRow(new Object[]{9002, "Green", "Ann", null});
        CursorRecyclerAdapter adapter = (CursorRecyclerAdapter) grid.getAdapter();
        adapter.swapCursor(rows);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
        // One holder is bound to Blue and then, before Blue's art is read, to Green. After the
        // wait for Blue's colour, the holder must still show Green's placeholder and title colour.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        Drawable placeholder = ((ImageView) holder.itemView.findViewById(R.id.albumimageView1)).getDrawable();
        int titleColor = ((TextView) holder.itemView.findViewById(R.id.album_name)).getCurrentTextColor();
        // Polls up to 500 times, 10 ms apart, until the colour for album 9001 is in the cache.
        for (int i = 0; i < 500 && AlbumColorCache.getInstance().getColorMap().get(9001L) == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        shadowOf(getMainLooper()).idle();
        assertTrue(AlbumColorCache.getInstance().getColorMap().get(9001L) != null);
        assertTrue(placeholder == ((ImageView) holder.itemView.findViewById(R.id.albumimageView1)).getDrawable());
        assertEquals(titleColor, ((TextView) holder.itemView.findViewById(R.id.album_name)).getCurrentTextColor());
    }

    private static Uri playlist(Context context, String name, long... tracks) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        // Tracks are added in the order given; the playlist id is the last segment of the inserted
        // row's Uri.
        MusicUtils.addToPlaylist(context, tracks, Long.parseLong(uri.getLastPathSegment()));
        return uri;
    }

    /**
     * Depth-first search for the first EditText in the tree, returning null if there is none; the
     * rename dialog's field is found this way.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Idling completes the committed transaction before the fragment in the container is read.
     */
    private MediaListFragment shownList(Host host) {
        shadowOf(getMainLooper()).idle();
        return (MediaListFragment) host.getSupportFragmentManager().findFragmentById(host.container);
    }

    @Test
    public void playlistsOpenThroughTheHostAndTheirMenuPlaysShufflesRenamesEditsAndDeletes() throws Exception {
        TestTracks.scan(folder.getRoot());
        // Mix holds its tracks in a different order from A to Z, so playback and editing can be
        // seen to follow playlist order.
        int mix = Integer.parseInt(playlist(context, "Mix", ids("Gamma", "Alpha", "Beta")).getLastPathSegment());
        playlist(context, "Old", ids("Beta"));
        Host host = host();
        PlaylistFragment playlists = tab(host, 3, PlaylistFragment.class);
        RecyclerView list = list(playlists, R.id.play_listView, null);
        assertEquals(Arrays.asList("Mix", "Old"), column(list, R.id.line1));
        menu(row(list, 0), R.id.action_play);
        assertArrayEquals(ids("Gamma", "Alpha", "Beta"), service.getQueue());
        // Shuffle keeps the same tracks in any order; partial shuffle also keeps the first track,
        // Gamma, first.
        menu(row(list, 0), R.id.action_shuffle);
        assertArrayEquals(sorted(ids("Gamma", "Alpha", "Beta")), sorted(service.getQueue()));
        menu(row(list, 0), R.id.action_partial_shuffle);
        assertEquals(ids("Gamma")[0], service.getQueue()[0]);
        assertArrayEquals(sorted(ids("Gamma", "Alpha", "Beta")), sorted(service.getQueue()));
        Cursor before = cursor(list);
        // Deleting Old reloads the list. The new cursor becomes the one to wait past for the
        // rename.
        menu(row(list, 1), R.id.action_delete);
        list = list(playlists, R.id.play_listView, before);
        before = cursor(list);
        menu(row(list, 0), R.id.action_rname);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(rename.getWindow().getDecorView()).setText("Road trip");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list = list(playlists, R.id.play_listView, before);
        assertEquals(Arrays.asList("Road trip"), column(list, R.id.line1));
        View mixRow = row(list, 0);

        // Editing opens the playlist through the host, recorded under the new name and the
        // playlist's id.
        menu(mixRow, R.id.action_edit);
        assertEquals(Arrays.asList("Road trip " + mix), host.opened);
        MediaListFragment tracks = shownList(host);
        RecyclerView trackList = list(tracks, R.id.songList, null);
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), column(trackList, R.id.line1));
        row(trackList, 1).performClick();
        assertEquals("Alpha", service.getTrackName());
        EditTrackAdapter editor = (EditTrackAdapter) trackList.getAdapter();
        before = cursor(trackList);
        // Dismissing row 1 removes Alpha from the playlist and reloads. The move that follows is
        // written to the playlist at once, giving Beta before Gamma.
        editor.onItemDismiss(1);
        trackList = list(tracks, R.id.songList, before);
        assertEquals(Arrays.asList("Gamma", "Beta"), column(trackList, R.id.line1));
        editor.onItemMove(1, 0);
        assertArrayEquals(ids("Beta", "Gamma"), MusicUtils.getSongListForPlaylist(context, mix));

        // The row view bound before editing still opens the same playlist through the host.
        mixRow.performClick();
        assertEquals(Arrays.asList("Road trip " + mix, "Road trip " + mix), host.opened);
    }

    @Test
    public void genresInExtrasOpenTheirTracksAndTheirMenuPlaysQueuesShufflesAndViews() throws Exception {
        TestTracks.scan(folder.getRoot());
        Host host = host();
        ExtraFragment extras = tab(host, 4, ExtraFragment.class);
        GenreFragment genres = (GenreFragment) extras.getChildFragmentManager().findFragmentById(R.id.extra_container);
        RecyclerView list = list(genres, R.id.play_listView, null);
        assertEquals(Arrays.asList("Jazz", "Rock"), column(list, R.id.line1));
        // The list itself has no long-click action.
        assertFalse(list.performLongClick());
        View rock = row(list, 1);
        menu(rock, R.id.action_play);
        assertArrayEquals(ids("Alpha", "Beta"), service.getQueue());
        menu(rock, R.id.action_addtoque);
        // Adding the genre to the queue appends its two tracks again; the shuffle that follows
        // replaces the queue with just those two.
        assertArrayEquals(ids("Alpha", "Beta", "Alpha", "Beta"), service.getQueue());
        menu(rock, R.id.action_shuffle);
        assertArrayEquals(sorted(ids("Alpha", "Beta")), sorted(service.getQueue()));
        View jazz = row(list, 0);

        // Viewing opens the genre's tracks through the host. Tapping track 1 queues them and plays
        // Beta.
        menu(rock, R.id.action_view);
        RecyclerView tracks = list(shownList(host), R.id.songList, null);
        assertEquals(Arrays.asList("Alpha", "Beta"), column(tracks, R.id.line1));
        row(tracks, 1).performClick();
        assertArrayEquals(ids("Alpha", "Beta"), service.getQueue());
        assertEquals("Beta", service.getTrackName());

        // Jazz's row was bound before the view changed, and tapping it still opens the genre
        // through the host as the second entry.
        jazz.performClick();
        assertEquals(Arrays.asList("Gamma"), column(list(shownList(host), R.id.songList, null), R.id.line1));
        assertTrue(host.opened.get(1).startsWith("Jazz "));
    }
}

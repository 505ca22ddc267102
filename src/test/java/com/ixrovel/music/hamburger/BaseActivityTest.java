/*
 * Robolectric tests of the main screen from launch through its drawer, content screens,
 * now-playing bar, theming, remote-config flags and permission handling. Before each test, storage
 * permission is granted, a media store provider is registered under the "media" authority, and the
 * playback service's binder is returned to any bind call for it. Helpers open the activity and
 * idle the looper, read the fragment in the container, tap drawer rows and find header views.
 * Remote-config defaults are emptied after each test, so a flag set by one test does not reach the
 * next.
 */
package com.ixrovel.music.hamburger;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixrovel.music.MediaPlaybackService;
import com.ixrovel.music.MusicUtils;
import com.ixrovel.music.TestTracks;
import com.ixrovel.music.distinct.DitinctVideoActivity;
import com.ixrovel.music.extra.ExtraFragment;
import com.ixrovel.music.fragments.VideoFolderFragment;
import com.ixrovel.music.fragments.VideoListFragment;
import com.ixrovel.music.fragments2.EqualizerFragment;
import com.ixrovel.music.fragments2.MediaListFragment;
import com.ixrovel.music.fragments2.MusicLibraryFragment;
import com.ixrovel.music.fragments2.PlayerFragment;
import com.ixrovel.music.fragments2.PlaylistFragment;
import com.ixrovel.music.hamburger.navigation.NavigationAdapter;
import com.ixrovel.music.hamburger.navigation.NavigationIcons;
import com.ixrovel.music.legalpolicy.LegalPolicyActivity;
import com.ixrovel.music.videoplayer.PreferenceHelper;
import com.ixrovel.music.videoplayer.Splash;
import com.ixrovel.music.videoplayer.VideoActivity;
import com.ixrovel.photosgallery.PhotoAlbumDetailActivity;
import com.ixrovel.photosgallery.albums.AlbumListFragment;
import com.ixrovel.photosgallery.albums.PhotoFragmentFactory;
import com.ixrovel.themelibrary.ThemeHelper;
import com.ixrovel.themelibrary.ThemePrefs;
import com.karumi.dexter.DexterActivity;
import com.maxx.vdeoplay.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.velvodor.fenster.exoplayer.ExoVideoPlayerActivity;
import com.velvodor.fenster.helper.ExoPlayerDataHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

import host.MediaStoreProvider;

import static android.os.Looper.getMainLooper;
import static com.ixrovel.music.asynctask.TestDevice.runStartedServices;
import static com.ixrovel.music.asynctask.TestDevice.video;
import static com.ixrovel.music.fragments2.PlayerFragmentTest.frames;
import static com.ixrovel.photosgallery.albums.PhotoGridFragmentTest.image;
import static com.ixrovel.photosgallery.albums.PhotoGridFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Holds the images and tracks that some tests scan into the media store.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * External storage root; folder rows and the duplicates row pass paths under it.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private MediaPlaybackService service;

    /** Storage granted, the media store answering and the playback service bindable, as on a device. */
    @Before
    public void device() {
        // These are the conditions a device grants the main screen: without the permission it asks
        // for storage instead, as the last test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        service = Robolectric.setupService(MediaPlaybackService.class);
        // The same service instance reaches every binder of the app, so tests can drive it and
        // compare it with `MusicUtils.service`.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlaybackService.class), service.onBind(null));
    }

    @After
    public void defaultRemoteConfig() {
        // `FirebaseRemoteConfig.getInstance()` returns a shared instance, so defaults set by one
        // test would otherwise persist into later ones.
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<String, Object>());
    }

    private static BaseActivity open() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        // Idling runs what the activity posts while starting, such as showing its home fragment,
        // before the caller looks.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(BaseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static NavigationAdapter drawer(BaseActivity activity) {
        // Relies on the drawer list's adapter being a `NavigationAdapter`; any other adapter fails
        // the cast.
        return (NavigationAdapter) activity.<ListView>findViewById(R.id.listDrawer).getAdapter();
    }

    private static void tap(BaseActivity activity, int row) {
        // Clicks by position with no row view, using the row as both position and id. Idling 300
        // ms of looper time then runs delayed work after the tap before the caller checks.
        activity.<ListView>findViewById(R.id.listDrawer).performItemClick(null, row, row);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static View header(BaseActivity activity, int id) {
        // Views live in the navigation view's first header, not in the activity layout.
        return activity.<NavigationView>findViewById(R.id.nav_view).getHeaderView(0).findViewById(id);
    }

    /** The first row of a list, laid out as the screen shows it. */
    private static View firstRow(RecyclerView list) {
        // Zero measure specs are unspecified. A fixed 720 by 4000 layout then makes the list
        // create holders, so position 0 has one. An empty list gives no holder and the call fails.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void splashOpensTheMainScreenWhichBuildsTheDrawerAndOpensTheStoredHomeScreen() {
        Splash splash = Robolectric.setupActivity(Splash.class);
        // After 300 ms the splash has finished and started the next intent, which is used to build
        // the main screen as a real launch would.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(activity) instanceof VideoFolderFragment);
        assertEquals("Folders", activity.getSupportActionBar().getTitle());
        // Binding during start-up leaves `MusicUtils.service` holding the very service registered
        // in `device`.
        assertSame(service, MusicUtils.service);
        NavigationAdapter drawer = drawer(activity);
        // The drawer has ten rows. Row 6 is disabled, and row 0 is checked because the stored home
        // starts as the folders screen.
        assertEquals(10, drawer.getCount());
        assertEquals("Music", drawer.itemAt(5).title);
        assertFalse(drawer.isEnabled(6));
        assertTrue(drawer.itemAt(0).checked);
        assertEquals(R.drawable.nav_music, NavigationIcons.ICONS[5]);
        assertEquals(R.drawable.photo_nav_legal, drawer.itemAt(9).iconRes);

        String[] homes = {"FOLDER", "Video(s)", "Photo Collections", "Photos", "Music"};
        Class<?>[] screens = {VideoFolderFragment.class, VideoListFragment.class, AlbumListFragment.class,
                PhotoFragmentFactory.class, MusicLibraryFragment.class};
        int[] rows = {0, 1, 3, 4, 5};
        // Each round first checks that the home preference still holds the previous round's value
        // ("FOLDER" in the first round). It then stores the next home and reopens. For example,
        // round 2 finds "Video(s)", stores "Photo Collections", and expects `AlbumListFragment`
        // with row 3 checked. Row 2 is skipped because it starts another activity.
        for (int i = 0; i < homes.length; i++) {
            assertEquals(i == 0 ? "FOLDER" : homes[i - 1], PreferenceHelper.getString(app, "HOME"));
            PreferenceHelper.putString(app, "HOME", homes[i]);
            activity = open();
            assertTrue(homes[i], screens[i].isInstance(shown(activity)));
            assertTrue(homes[i], drawer(activity).itemAt(rows[i]).checked);
        }
        // After the last round the music home shows the now-playing bar, and the screen asks for
        // portrait.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.base_nowplaying).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void eachDrawerRowOpensItsScreenOrAction() {
        BaseActivity activity = open();
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the first tap's frames only need to cover the drawer
        // closing.
        drawerLayout.openDrawer(GravityCompat.START, false);
        tap(activity, 0);
        frames(activity);
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(shown(activity) instanceof VideoFolderFragment);

        tap(activity, 1);
        assertTrue(shown(activity) instanceof VideoListFragment);
        assertEquals("Videos", activity.getSupportActionBar().getTitle());
        tap(activity, 2);
        // Row 2 starts the duplicates activity for a result, with request code 199 and the storage
        // root as its path.
        ShadowActivity.IntentForResult duplicates = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DitinctVideoActivity.class.getName(), duplicates.intent.getComponent().getClassName());
        assertEquals(199, duplicates.requestCode);
        assertEquals(root.getPath(), duplicates.intent.getStringExtra("Path"));
        tap(activity, 3);
        assertTrue(shown(activity) instanceof AlbumListFragment);
        // Rows 3 and 5 also store themselves as the home screen; the other content rows are not
        // checked for this.
        assertEquals("Photo Collections", PreferenceHelper.getString(app, "HOME"));
        tap(activity, 4);
        assertTrue(shown(activity) instanceof PhotoFragmentFactory);
        tap(activity, 5);
        assertTrue(shown(activity) instanceof MusicLibraryFragment);
        assertEquals("Music", PreferenceHelper.getString(app, "HOME"));

        // Row 6 is skipped because it is disabled. Rows 7 and 8 start chooser intents whose
        // wrapped intent carries the mail address or the shared text. After row 7 the requested
        // orientation is back to unspecified.
        tap(activity, 7);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        tap(activity, 8);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.maxx.vdeoplay", share.getStringExtra(Intent.EXTRA_TEXT));
        tap(activity, 9);
        // Row 9 starts the legal policy activity.
        assertEquals(LegalPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Music or Photos tapped and the app left before the drawer has closed: the screen still changes. */
    @Test
    public void aScreenTappedJustBeforeTheAppIsLeftOpensOnReturn() {
        int[] rows = {5, 4};
        Class<?>[] screens = {MusicLibraryFragment.class, PhotoFragmentFactory.class};
        for (int i = 0; i < rows.length; i++) {
            ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
            shadowOf(getMainLooper()).idle();
            // The row is tapped without idling, and the activity is then paused, has its state
            // saved and is stopped. The tap's delayed work therefore runs in the 300 ms idle while
            // the activity is stopped. The assertion after resume checks the screen still changed.
            controller.get().<ListView>findViewById(R.id.listDrawer).performItemClick(null, rows[i], rows[i]);
            controller.pause().saveInstanceState(new Bundle()).stop();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            controller.start().resume();
            assertTrue(screens[i].isInstance(shown(controller.get())));
        }
    }

    @Test
    public void aFolderOpensItsVideosAVideoThePlayerAndAnAlbumItsPhotos() throws Exception {
        video(new File(root, "Movies"), "a.mp4", 1000, 10, 1_500_000_000L);
        BaseActivity activity = open();
        // Runs the services the opened screen started before its folder list is read.
        runStartedServices();
        // The first folder row starts the folder's video activity, passing its path and its name
        // as title.
        firstRow(activity.<RecyclerView>findViewById(R.id.list)).performClick();
        Intent videos = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(new File(root, "Movies").getPath(), videos.getStringExtra("Path"));
        assertEquals("Movies", videos.getStringExtra("Title"));

        tap(activity, 1);
        runStartedServices();
        firstRow(activity.<RecyclerView>findViewById(R.id.list)).performClick();
        // A video row starts the player at position 0, with the video list placed in
        // `ExoPlayerDataHolder` for it to read.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getIntExtra("POS", -1));
        assertEquals("a.mp4", ExoPlayerDataHolder.getVideoList().get(0).file_name);

        image(new File(folder.getRoot(), "Camera"), "one.png", 30, 0);
        // The provider is registered again and rescans the test folder, so the new image's album
        // appears.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").scan(folder.getRoot());
        tap(activity, 3);
        // The albums fragment's root view is the list itself, and its adapter arrives
        // asynchronously, hence the wait.
        final RecyclerView albums = (RecyclerView) shown(activity).getView();
        waitFor(() -> albums.getAdapter() != null);
        firstRow(albums).performClick();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoAlbumDetailActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals("Camera", album.intent.getStringExtra("BUCKET_NAME"));
    }

    /** The list of the library's tab at the index (the genres under extras), once it has rows. */
    private static RecyclerView tabList(Fragment library, int index) throws Exception {
        ((ViewPager) library.getView().findViewById(R.id.music_pager)).setCurrentItem(index);
        // Idling lets the pager attach the chosen tab's fragment before the children are searched.
        shadowOf(getMainLooper()).idle();
        Fragment shown = null;
        // Each matching child overwrites the choice, so the last match in the child manager's
        // order wins. For index 4 an `ExtraFragment` gives the fragment in its extra container
        // rather than itself. With no match the choice stays null and the next line fails.
        for (Fragment tab : library.getChildFragmentManager().getFragments()) {
            shown = tab instanceof PlaylistFragment ? tab : tab instanceof ExtraFragment && index == 4
                    ? tab.getChildFragmentManager().findFragmentById(R.id.extra_container) : shown;
        }
        final RecyclerView list = shown.getView().findViewById(R.id.play_listView);
        // Waits until the list's adapter exists and has at least one row, since rows load
        // asynchronously.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void aPlaylistOrGenreOpensItsTracksAndTheEqualizerComesAfterItsDialogTheFirstTime() throws Exception {
        TestTracks.scan(folder.getRoot());
        ContentValues mix = new ContentValues();
        mix.put(MediaStore.Audio.Playlists.NAME, "Mix");
        // A playlist named Mix is inserted next to the scanned tracks, and home is set to music so
        // `open` shows the library.
        app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, mix);
        PreferenceHelper.putString(app, "HOME", "Music");
        BaseActivity activity = open();
        Fragment library = shown(activity);
        // Tab 3's first row is Mix, which opens its tracks under that title. Back then returns the
        // same library instance.
        firstRow(tabList(library, 3)).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MediaListFragment);
        assertEquals("Mix", activity.getSupportActionBar().getTitle());
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertSame(library, shown(activity));
        // Tab 4's first genre opens under the back-stack name "Genre_fragment" with its genre as
        // title.
        firstRow(tabList(library, 4)).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Genre_fragment", activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
        assertEquals("Jazz", activity.getSupportActionBar().getTitle());
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();

        // The first equalizer request shows a dialog. Checking its prompt box and confirming opens
        // the equalizer.
        shadowOf(activity).clickMenuItem(R.id.action_equalizer);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Equalizer", dialog.getTitleView().getText().toString());
        dialog.setPromptCheckBoxChecked(true);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(activity) instanceof EqualizerFragment);
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // The second request shows no new dialog, since the latest dialog is still the first one,
        // and opens the equalizer directly.
        shadowOf(activity).clickMenuItem(R.id.action_equalizer);
        shadowOf(getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(shown(activity) instanceof EqualizerFragment);
    }

    @Test
    public void theNowPlayingBarShowsTheTrackTogglesPlaybackAndOpensThePlayerWhichBackCollapsesFirst() throws Exception {
        TestTracks.scan(folder.getRoot());
        PreferenceHelper.putString(app, "HOME", "Music");
        BaseActivity activity = open();
        // Position 1 makes Beta current, and idling lets the now-playing bar catch the service's
        // change.
        service.open(TestTracks.ids("Alpha", "Beta"), 1);
        shadowOf(getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.base_track_title_name);
        assertEquals("Beta", title.getText().toString());
        ImageButton play = activity.findViewById(R.id.base_play_icon_button);
        // The icon shows pause while playing. One click pauses the service and swaps in the play
        // icon, with no idling needed.
        assertEquals(R.drawable.ic_pause_white_36dp, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_36dp, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Tapping the title opens the player under the tag "player_fragment" and hides the bar.
        title.performClick();
        shadowOf(getMainLooper()).idle();
        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentByTag("player_fragment");
        assertSame(player, shown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.base_nowplaying).getVisibility());
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        // Back is taken in three steps: it closes the open drawer first and leaves the panel
        // expanded, then collapses the panel, and only then pops the player.
        drawerLayout.openDrawer(GravityCompat.START, false);
        player.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        frames(activity);
        activity.onBackPressed();
        frames(activity);
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, player.slidingPanel.getPanelState());
        activity.onBackPressed();
        frames(activity);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, player.slidingPanel.getPanelState());
        assertSame(player, shown(activity));
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MusicLibraryFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.base_nowplaying).getVisibility());
    }

    private static int primaryColor(Activity activity) {
        TypedValue value = new TypedValue();
        // Resolves the theme's primary color with references followed, so `data` holds the color
        // value itself.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void nightModeAndAChosenThemeRestartTheScreenInThem() {
        BaseActivity activity = open();
        // Turning the switch on stores night mode, finishes the screen and starts it again. The
        // started intent builds a screen with the switch checked.
        activity.<SwitchCompat>findViewById(R.id.checkBoxCustomized).setChecked(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ThemePrefs.getBoolean(activity, "NIGHT_MODE"));
        assertTrue(activity.isFinishing());
        BaseActivity night = Robolectric.buildActivity(BaseActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(night.<SwitchCompat>findViewById(R.id.checkBoxCustomized).isChecked());

        PreferenceHelper.putBoolean(app, "NIGHT_MODE", false);
        // With night mode off and theme 1 stored, a successful theme result restarts the screen in
        // that theme's primary color.
        ThemePrefs.setInt(app, ThemeHelper.THEME_PREFERENCE, 1);
        night.onActivityResult(ThemeHelper.themeRequestCode, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        BaseActivity themed = Robolectric.buildActivity(BaseActivity.class, shadowOf(night).getNextStartedActivity()).setup().get();
        assertEquals(Color.parseColor("#4161b2"), primaryColor(themed));
    }

    @Test
    public void theHeaderOffersAnUpdateOnlyWhenRemoteConfigNamesANewerVersionElseItsInfoDialog() {
        BaseActivity current = open();
        // With empty defaults the update button is hidden, and tapping the header shows the
        // up-to-date dialog.
        assertEquals(View.GONE, header(current, R.id.updateButton).getVisibility());
        header(current, R.id.nav_header_holder).performClick();
        MaterialDialog info = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have the latest version.", info.getContentView().getText().toString());
        // Once the prompt box is checked and confirmed, the next header tap skips the dialog and
        // opens the store page.
        info.setPromptCheckBoxChecked(true);
        info.getActionButton(DialogAction.POSITIVE).performClick();
        header(current, R.id.nav_header_holder).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("market://details?id=com.maxx.vdeoplay", shadowOf(current).getNextStartedActivity().getDataString());

        // An "app_version" of "2" in the defaults makes a newly opened screen show the update
        // button, which also opens the store page.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("app_version", "2"));
        BaseActivity outdated = open();
        View update = header(outdated, R.id.updateButton);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("market://details?id=com.maxx.vdeoplay", shadowOf(outdated).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsShowOnlyWhenRemoteConfigEnablesThem() {
        assertEquals(View.GONE, open().findViewById(R.id.adView).getVisibility());
        // Ads stay hidden until "enable_ads_config" is "true" in the defaults.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("enable_ads_config", "true"));
        assertEquals(View.VISIBLE, open().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void theMusicEntryRedirectsToTheMainScreenAndCloses() {
        MusicAppBaseActivity redirect = Robolectric.setupActivity(MusicAppBaseActivity.class);
        assertTrue(redirect.isFinishing());
        Intent intent = shadowOf(redirect).getNextStartedActivity();
        // The intent is resolved through the package manager, so the check holds for any intent
        // form that reaches the main screen.
        assertEquals(BaseActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void deniedStorageShowsPermissionRequiredAndNoScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BaseActivity activity = open();
        // The screen starts a permission request activity. Denying its result shows the toast and
        // leaves the container empty.
        DexterActivity request = Robolectric.buildActivity(DexterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        request.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        assertEquals("Permission Required " + Manifest.permission.READ_EXTERNAL_STORAGE, ShadowToast.getTextOfLatestToast());
        assertNull(shown(activity));
    }
}

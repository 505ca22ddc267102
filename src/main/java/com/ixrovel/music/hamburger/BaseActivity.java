/*
 * Runs the app's main screen: a drawer whose list positions either swap video, folder, photo,
 * album and music fragments into one container or launch other activities, plus a now-playing bar
 * for a bound music service. On API 23 and above, onCreate first asks for read-storage permission
 * and builds the drawer later in showPermissionGranted; below 23 it builds the drawer at once.
 * setupDrawer starts the storage request that binds MediaPlaybackService, after which
 * serviceConnection and playbackReceiver keep the bar's title and icon current. A back-stack
 * listener switches the toolbar, bar and ad between root screens and pushed screens, and
 * currentTab tracks the selected drawer position.
 */
package com.ixrovel.music.hamburger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.velvodor.fenster.exoplayer.ExoVideoPlayerActivity;
import com.velvodor.fenster.helper.ExoPlayerDataHolder;
import com.velvodor.fenster.model.VideoFileInfo;
import com.maxx.vdeoplay.R;
import com.ixrovel.music.MediaPlaybackService;
import com.ixrovel.music.MusicUtils;
import com.ixrovel.music.distinct.DitinctVideoActivity;
import com.ixrovel.music.genre.GenreFragment;
import com.ixrovel.music.fragments.VideoFolderFragment;
import com.ixrovel.music.fragments.VideoFolderinfo;
import com.ixrovel.music.fragments.VideoListFragment;
import com.ixrovel.music.fragments2.EqualizerFragment;
import com.ixrovel.music.fragments2.MediaListFragment;
import com.ixrovel.music.fragments2.MusicLibraryFragment;
import com.ixrovel.music.fragments2.PlayerFragment;
import com.ixrovel.music.fragments2.PlaylistFragment;
import com.ixrovel.music.hamburger.navigation.NavigationAdapter;
import com.ixrovel.music.hamburger.navigation.NavigationItemsFactory;
import com.ixrovel.music.legalpolicy.LegalPolicyActivity;
import com.ixrovel.music.utils.RemoteConfigUtils;
import com.ixrovel.music.utils.ScreenTracker;
import com.ixrovel.music.videoplayer.AppShareHelper;
import com.ixrovel.music.videoplayer.PreferenceHelper;
import com.ixrovel.music.videoplayer.VideoActivity;
import com.ixrovel.photosgallery.PhotoAlbumDetailActivity;
import com.ixrovel.photosgallery.appbase.AppUpdateHelper;
import com.ixrovel.photosgallery.albums.AlbumListFragment;
import com.ixrovel.photosgallery.albums.PhotoFragmentFactory;
import com.ixrovel.photosgallery.model.FileDetails;
import com.ixrovel.themelibrary.ThemeHelper;
import com.ixrovel.themelibrary.ThemePrefs;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import query.QueryType;

/**
 * Fragments report their events to this activity through the implemented callback interfaces. It
 * answers each one by replacing the fragment in R.id.container or by starting another activity.
 */
public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, PermissionHelper.PermissionCallbacks, PlaylistFragment.PlaylistCallbacks, PlayerFragment.PlayerCallbacks, MusicLibraryFragment.MusicLibraryCallbacks, GenreFragment.PlaylistSelectListener, VideoFolderFragment.OnVideoFolderClickListener, VideoListFragment.OnVideoInteractionListener, AlbumListFragment.OnAlbumSelectedListener, PhotoFragmentFactory.PhotoSelectionListener
{
    /**
     * Null until onServiceConnected runs, and null again after a disconnect. Every reader in this
     * class checks it for null first.
     */
    protected MediaPlaybackService playbackService;
    protected Toolbar toolbar;
    /**
     * Set only when storage permission is granted and binding starts. onDestroy unbinds only if it
     * is non-null, so no unbind is attempted when binding never happened.
     */
    private MusicUtils.PlaybackSession playbackSession;
    protected NavigationView navigationView;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    private ImageButton playPauseButton;
    private TextView trackTitleView;
    private PlayerFragment playerFragment;
    private View nowPlayingView;
    /**
     * Both listeners are built in initPermissionListeners, which runs only on API 23 and above.
     * They stay null on older devices, where nothing reads them.
     */
    private CompositeMultiplePermissionsListener permissionsListener;
    private PermissionHelper.PermissionResponseHandler permissionErrorListener;

    /**
     * Assigned in setupDrawer. The open* screen methods call drawerAdapter without a null check,
     * so setupDrawer must have run before any of them.
     */
    private ListView drawerListView;
    private NavigationAdapter drawerAdapter;

    /**
     * Publishes the bound service both to this activity and to the static MusicUtils.service,
     * then refreshes the now-playing bar. A disconnect clears only the local field.
     */
    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            MediaPlaybackService.ServiceBinder binder = (MediaPlaybackService.ServiceBinder) iBinder;
            playbackService = binder.getService();
            MusicUtils.service = playbackService;
            // Refreshes the bar as soon as the service is available, instead of waiting for the
            // next metachanged or playstatechanged broadcast.
            updateNowPlayingInfo();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            playbackService = null;
        }
    };

    /**
     * Drawer list position of the selected screen: 0 folders, 1 videos, 3 photo collections, 4
     * photos, 5 music. It starts at 1 and is saved as LAST_POSITION in onSaveInstanceState.
     */
    private int currentTab = 1;
    /**
     * Set by updateUpdateButton when the remote app version is higher than the saved one. The
     * header click handler reads it.
     */
    private boolean updateAvailable = false;

    //Drawer close delay
    private int drawerCloseDelay = 300;

    /**
     * Both actions lead to the same refresh. The receiver is registered for just these two in
     * onStart and unregistered in onStop, so it updates the bar only between those two calls.
     */
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.android.music.metachanged")) {
                updateNowPlayingInfo();
            } else if (action.equals("com.android.music.playstatechanged")) {
                updateNowPlayingInfo();
            }
        }
    };

    private View.OnClickListener playButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            togglePlayback();
        }
    };

    /**
     * Asks for read-storage alone and binds to the playback service when it is granted. A denial
     * or a rationale prompt does nothing here, so without the permission playbackService stays
     * null and the play button has no effect.
     */
    protected void requestStoragePermission()
    {
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            // Keeping the returned session records that a bind was made, which
                            // onDestroy checks before unbinding.
                            playbackSession = MusicUtils.bindToService(BaseActivity.this, serviceConnection);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response)
                        {
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

                        }

                    }).check();
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate and setContentView, so the layout inflated below is created
        // under whatever theme this call sets.
        ThemeHelper.applyTheme(this);
        AppShareHelper.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        // Hardware volume keys adjust the music stream on this screen, even when nothing is
        // playing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_base);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runtime-permission path: the drawer is built not here but in showPermissionGranted,
        // which calls selectHomeScreen. On API 23 and above a saved LAST_POSITION is therefore not
        // read, and the home screen is chosen from preferences again.
        if (Build.VERSION.SDK_INT >= 23)
        {
            initPermissionListeners();
            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(permissionsListener)
                    .withErrorListener(permissionErrorListener)
                    .check();

        } else if (savedInstanceState != null) {
            // Below API 23 the permission comes with install. On recreation the FragmentManager
            // restores the container fragment by itself, so only the drawer, the saved tab, the
            // title and the highlight are rebuilt here.
            setupDrawer();
            setCurrentTab(savedInstanceState.getInt("LAST_POSITION"));
            updateTitle();
            drawerAdapter.clearChecked();
            drawerAdapter.setItemChecked(currentTab, true);
        } else {
            setupDrawer();
            // First start: the screen is picked from the stored HOME preference.
            selectHomeScreen();
        }
    }

    /**
     * Wires the drawer, header, now-playing bar, ads, night-mode switch and back-stack listener,
     * and starts the storage request that leads to the service bind. It looks up views in
     * activity_base, so it must run after setContentView and before any open* method.
     */
    private void setupDrawer() {
        //Handle Drawer
        requestStoragePermission();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // This opaque black scrim is overwritten a few lines below by a translucent one (alpha
        // 0x69 of 0xFF, about 41 percent), which is the value in effect.
        int color = Color.parseColor("#000000");
        drawerLayout.setScrimColor(color);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // Draws the hamburger icon to match the drawer's current open or closed state.
        drawerToggle.syncState();
        drawerLayout.setScrimColor(Color.parseColor("#69000000"));
        drawerListView = (ListView) findViewById(R.id.listDrawer);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        if (drawerListView != null) {
            // Position 6 is passed as a header index. DrawerItemClickListener has no branch for 6,
            // so tapping it only resets orientation, hides the bar and closes the drawer.
            List<Integer> headerIndices = new ArrayList<>();
            headerIndices.add(6);
            SparseIntArray counters = new SparseIntArray();
            // The video count is stored as a string and parsed here, with "0" as the default. A
            // stored "42" becomes counter 42 for position 1, and a non-numeric value throws
            // NumberFormatException out of setupDrawer.
            counters.put(1,Integer.parseInt(PreferenceHelper.getStringWithDefault(this,"TOTAL_VIDEOS","0")));
            drawerAdapter = new NavigationAdapter(this, NavigationItemsFactory.createItems(this, headerIndices,counters,null));
        }
        drawerListView.setAdapter(this.drawerAdapter);
        this.drawerListView.setOnItemClickListener(new DrawerItemClickListener());
        playPauseButton = (ImageButton) findViewById(R.id.base_play_icon_button);
        playPauseButton.setOnClickListener(playButtonListener);
        trackTitleView = (TextView) findViewById(R.id.base_track_title_name);
        nowPlayingView = findViewById(R.id.base_nowplaying);
        // A failure anywhere in the header wiring is logged and skipped, so ads, night mode and
        // the back-stack listener are still set up.
        try {
            navigationView.inflateHeaderView(R.layout.nav_header_base);
            View headerLayout = navigationView.getHeaderView(0);
            View headerHolder = headerLayout.findViewById(R.id.nav_header_holder);
            View updateButton = headerLayout.findViewById(R.id.updateButton);
            // Sets updateAvailable, which the header click handler reads, and shows the update
            // button only when a newer version exists.
            updateUpdateButton(updateButton);

            headerLayout.findViewById(R.id.updateButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (drawerLayout != null) {
                        drawerLayout.closeDrawer(Gravity.START);
                    }
                    // The update page opens only after the drawer has had drawerCloseDelay to
                    // close.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppUpdateHelper.openUpdatePage(BaseActivity.this);
                        }
                    }, drawerCloseDelay);
                }
            });

            headerHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // There are two cases. With UPDATE_DIALOG_NOT_SHOW true and no update, the
                    // update dialog opens with updateAvailable false. In any other case (the flag
                    // is false, or an update is pending), the drawer closes and the update page
                    // opens after the delay.
                    if (PreferenceHelper.getBoolean(BaseActivity.this,"UPDATE_DIALOG_NOT_SHOW") && !updateAvailable) {
                        AppUpdateHelper.showUpdateDialog(BaseActivity.this, updateAvailable);
                    } else {
                        drawerLayout.closeDrawer(Gravity.START);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppUpdateHelper.openUpdatePage(BaseActivity.this);
                            }
                        }, drawerCloseDelay);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Erro on create", e.toString());
        }
        setupAds();
        setupNightMode();
        registerBackStackListener();
        // Tapping the track title opens the full player as a pushed screen.
        trackTitleView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                showPlayerFragment();
            }
        });
    }

    @Override
    protected void onStart() {
        try {
            // These are the two actions playbackReceiver handles. Registration is wrapped so that
            // a failure here never stops onStart from completing.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.android.music.playstatechanged");
            filter.addAction("com.android.music.metachanged");
            registerReceiver(playbackReceiver, new IntentFilter(filter));
        } catch (Exception e) {
       }
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        // Pairs with the registration in onStart, so no now-playing updates arrive while the
        // activity is stopped.
        if (playbackReceiver != null) {
            unregisterReceiver(playbackReceiver);
        }
        super.onStop();
    }

    /**
     * The banner is shown and loaded only when the remote config enables ads. If that check or the
     * load throws, the banner is hidden instead.
     */
    private void setupAds() {
        AdView adView = (AdView) findViewById(R.id.adView);
        try
        {
            if (RemoteConfigUtils.isAdsEnabled(this)) {
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            adView.setVisibility(View.GONE);
        }
    }

    private void showPlayerFragment() {
        // Skips the transaction while finishing. commitAllowingStateLoss lets a tap land after
        // onSaveInstanceState without an IllegalStateException, at the cost of the transaction
        // being left out of saved state.
        if (!isFinishing()) {
            playerFragment = PlayerFragment.newInstance();
            // The back-stack entry makes Back return to the previous screen. It also fires the
            // back-stack listener, which hides the bar and the ad while the player is shown.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, playerFragment, "player_fragment")
                    .addToBackStack("player_fragment").commitAllowingStateLoss();
        }
    }

    /**
     * Switches the toolbar between two states. With entries on the back stack, it shows a back or
     * close control that calls onBackPressed. At the root, it shows the drawer toggle, restores
     * the title from HOME and opens the drawer on tap.
     */
    private void registerBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    @SuppressLint("ResourceType")
                    public void onBackStackChanged() {
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            drawerToggle.setDrawerIndicatorEnabled(false);
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                            // The player gets a close icon coloured for the theme and hides the
                            // now-playing bar and ad. Other pushed screens, such as playlist,
                            // genre or equalizer, get the standard up arrow instead.
                            if (fragment != null && fragment instanceof PlayerFragment) {
                                if (toolbar != null) {
                                    updateNavigationIcon(toolbar);
                                }
                                nowPlayingView.setVisibility(View.GONE);
                                View adView = findViewById(R.id.adView);
                                adView.setVisibility(View.GONE);
                            } else {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            }
                            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onBackPressed();
                                }
                            });
                        } else {
                            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
                            // At the root the bar is shown only over the music library. The ad
                            // follows the remote flag again, because the player branch above hid
                            // it.
                            if (f != null && f instanceof MusicLibraryFragment) {
                                nowPlayingView.setVisibility(View.VISIBLE);
                            } else {
                                nowPlayingView.setVisibility(View.GONE);
                            }
                            View adView = findViewById(R.id.adView);
                            adView.setVisibility(RemoteConfigUtils.isAdsEnabled(BaseActivity.this) ? View.VISIBLE : View.GONE);
                            if (drawerToggle != null) {
                                drawerToggle.setDrawerIndicatorEnabled(true);
                                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                                // Replaces a title that a pushed screen set, such as a playlist
                                // name, with the one derived from the HOME preference.
                                updateTitle();
                                drawerToggle.syncState();
                                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        drawerLayout.openDrawer(Gravity.START);
                                    }
                                });
                            }
                        }
                    }
                }
        );
    }

    /**
     * Reads HOME rather than currentTab. After openVideos the root title shows the stored
     * "Video(s)"; after openVideoFolders it shows whatever HOME held before, because that method
     * does not write HOME. A null or empty value falls back to the fixed app title.
     */
    private void updateTitle() {
        String titleName = PreferenceHelper.getString(this, "HOME");
        if (titleName != null && !titleName.equalsIgnoreCase("")) {
            toolbar.setTitle(titleName);
        } else {
            toolbar.setTitle("Nova Media"); //Setting titile
        }
    }

    private void updateNavigationIcon(Toolbar toolbar) {
        // Uses a white close icon on the dark theme indices or in night mode, and a grey one
        // otherwise.
        if (ThemeHelper.contains(ThemeHelper.darkColorIndices, ThemeHelper.getCurrentTheme(this))) {
            toolbar.setNavigationIcon(R.drawable.ic_close_white);
        } else if (ThemeHelper.isNightMode(this)) {
            toolbar.setNavigationIcon(R.drawable.ic_close_white);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_close_grey);
        }
    }

    @Override
    public void showPermissionRequired(String name, boolean manifest)
    {
        // Reports the missing permission by name in a long toast.
        Toast.makeText(getApplicationContext(), "Permission Required " + name, Toast.LENGTH_LONG).show();
    }

    private void hideNowPlaying() {
        // The null checks cover calls made before setupDrawer has looked up the view, such as from
        // onConfigurationChanged.
        if (nowPlayingView != null && nowPlayingView.getVisibility() == View.VISIBLE) {
            nowPlayingView.setVisibility(View.GONE);
        }
    }

    private void showNowPlaying() {
        if (nowPlayingView != null && nowPlayingView.getVisibility() == View.GONE) {
            nowPlayingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only shows the bar, never hides it, and only when the music library is the container
     * fragment. Any exception is swallowed, so a playback broadcast cannot crash the activity
     * here.
     */
    private void refreshNowPlaying() {
        try {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            if (f != null && f instanceof MusicLibraryFragment) {
                showNowPlaying();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps HOME, ignoring case, to a screen: "FOLDER" opens folders (tab 0), "Photos" tab 4,
     * "Photo Collections" tab 3, "Music" tab 5, and any other value such as "Video(s)" opens
     * videos (tab 1). A null HOME fails the first null check and lands on folders, so a first
     * launch with nothing stored shows tab 0.
     */
    private void selectHomeScreen() {
        hideNowPlaying();
        String titleName = PreferenceHelper.getString(this, "HOME");
        if (titleName != null && !titleName.equalsIgnoreCase("FOLDER")) {
            if (titleName != null && !titleName.equalsIgnoreCase("Photos")) {
                if (titleName != null && !titleName.equalsIgnoreCase("Photo Collections")) {
                    if (titleName != null && !titleName.equalsIgnoreCase("Music")) {
                        openVideos();
                        currentTab = 1;
                        getSupportActionBar().setTitle("Videos");
                    } else {
                        openMusic();
                        currentTab = 5;
                    }
                } else {
                    openPhotoCollections();
                    currentTab = 3;
                }
            } else {
                openPhotos();
                currentTab = 4;
            }
        } else {
            openVideoFolders();
            currentTab = 0;
            getSupportActionBar().setTitle("Folders");
        }
        // The open* method has already set currentTab. This repeats it, then moves the drawer
        // highlight to match, and skips the highlight if the adapter was never built.
        setCurrentTab(currentTab);
        if (drawerAdapter != null) {
            drawerAdapter.clearChecked();
            drawerAdapter.setItemChecked(currentTab, true);
        }
    }

    private void setupNightMode() {
        // The switch is set before its listener is attached, so restoring its state here does not
        // trigger a restart.
        SwitchCompat theme_switch = (SwitchCompat) findViewById(R.id.checkBoxCustomized);
        if (ThemeHelper.getUiMode(this) == Configuration.UI_MODE_NIGHT_YES) {
            theme_switch.setChecked(true);
        } else {
            theme_switch.setChecked(false);
        }
        // Either branch persists the new NIGHT_MODE value and recreates the activity, so the next
        // onCreate reads the changed preference.
        theme_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PreferenceHelper.putBoolean(BaseActivity.this, "NIGHT_MODE", true);
                    restartActivity();
                } else {
                    PreferenceHelper.putBoolean(BaseActivity.this, "NIGHT_MODE", false);
                    restartActivity();
                }
            }
        });
        // Tapping the row flips the mode based on the current UI mode rather than the switch
        // state, then restarts the same way.
        findViewById(R.id.night_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ThemeHelper.getUiMode(BaseActivity.this) == Configuration.UI_MODE_NIGHT_NO) {
                    PreferenceHelper.putBoolean(BaseActivity.this, "NIGHT_MODE", true);
                    restartActivity();
                } else {
                    PreferenceHelper.putBoolean(BaseActivity.this, "NIGHT_MODE", false);
                    restartActivity();
                }
            }
        });
    }

    /**
     * The theme change takes effect only by recreating the activity. CLEAR_TASK, which needs
     * NEW_TASK, makes the new instance the only one in the task. The restart waits
     * drawerCloseDelay so an open drawer can finish closing.
     */
    private void restartActivity() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                Intent intent = new Intent(BaseActivity.this, BaseActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, drawerCloseDelay);
    }

    private void updateUpdateButton(View updateButton) {
        // Compares integer versions: saved 10 against remote 12 shows the button and marks an
        // update as available, while 12 against 12 hides it.
        if (AppShareHelper.getSavedVersion(getApplicationContext()) < RemoteConfigUtils.getAppVersion(this)) {
            updateAvailable = true;
            updateButton.setVisibility(View.VISIBLE);
        } else {
            updateAvailable = false;
            updateButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        try {
            // Refetched on each resume. A failure is logged to Crashlytics as a non-fatal
            // exception and nothing is shown to the user.
            RemoteConfigUtils.fetchRemoteConfig();
        } catch (Exception e) {
            Crashlytics.logException(new Exception("CUSTOM ERROR RemoteConfig error " + e.getMessage()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must receive configuration changes to keep its icon in step. The bar is
        // hidden here and returns only through refreshNowPlaying, on the next service connect or
        // playback broadcast.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
        hideNowPlaying();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the hamburger icon after the drawer's open or closed state has been restored.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onVideoFileClicked(VideoFileInfo videoFileInfo) {
    }

    @Override
    public void onVideoFilesChanged(ArrayList<VideoFileInfo> videoFileInfos, int position) {
        // The list is passed through the static ExoPlayerDataHolder rather than the intent, and
        // POS carries the tapped index, so tapping the third of five videos passes 2. A null or
        // empty list shows a toast instead.
        if (videoFileInfos != null && videoFileInfos.size() > 0) {
            Intent fenster = new Intent(this, ExoVideoPlayerActivity.class);
            ExoPlayerDataHolder.setVideoList(videoFileInfos);
            fenster.putExtra("POS", position);
            fenster.putExtra("DURATION", 0);
            this.startActivity(fenster);
        } else {
            Toast.makeText(this, "Sorry! Video(s) list is empty", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onVideoFolderSelected(VideoFolderinfo folder) {
        // The folder's path and display name travel as the "Path" and "Title" extras.
        Intent intent = new Intent(BaseActivity.this, VideoActivity.class);
        intent.putExtra("Path", folder.folderPath);
        intent.putExtra("Title", folder.folderName);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Back is handled in order: an open drawer closes first, then an expanded player panel
        // collapses, and otherwise default handling pops the back stack or finishes.
        if (layout.isDrawerOpen(Gravity.START)) {
            layout.closeDrawer(Gravity.START);
        } else if (fragment != null && fragment instanceof PlayerFragment && ((PlayerFragment) fragment).slidingPanel != null) {
            if (((PlayerFragment) fragment).slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                ((PlayerFragment) fragment).slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return true;
        }
    }

    /**
     * Lists videos under the external storage root with the tag "video", marks tab 1 and stores
     * "Video(s)" as HOME, so the next cold start returns here through the fallback branch of
     * selectHomeScreen.
     */
    private void openVideos() {
        File publicdir = Environment.getExternalStorageDirectory();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
                .replace(R.id.container, VideoListFragment.newInstance(1, publicdir.getPath(), true), "video");
        fragmentTransaction.commitAllowingStateLoss();
        setCurrentTab(1);
        drawerAdapter.notifyDataSetChanged();
        toolbar.setTitle("Videos");
        PreferenceHelper.putString(this,"HOME","Video(s)");
    }

    /**
     * Music opens as a root screen with no back-stack entry, with the bar shown and the screen
     * locked to portrait. DrawerItemClickListener unlocks orientation when another item is chosen.
     */
    private void openMusic() {
        showNowPlaying();
        Fragment fragmentMain = MusicLibraryFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragmentMain);
        transaction.commitAllowingStateLoss();
        getSupportActionBar().setTitle("Music");
        setCurrentTab(5);
        drawerAdapter.setItemChecked(currentTab, true);
        PreferenceHelper.putString(this,"HOME","Music");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showNowPlaying();
    }

    private void openLegalPolicy() {
        Intent intent = new Intent(this,LegalPolicyActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_in_activity, R.anim.scale_to_center);
    }

    @Override
    public void onAlbumSelected(FileDetails bucket) {
        // Request code 3456 is excluded from fragment forwarding in onActivityResult. The album's
        // path travels under the key "bucket_id".
        if (bucket != null) {
            Intent intent = new Intent(this, PhotoAlbumDetailActivity.class);
            intent.putExtra("bucket_id", bucket.getPath());
            intent.putExtra("BUCKET_NAME", bucket.getName());
            startActivityForResult(intent, 3456);
            overridePendingTransition(R.anim.zoom_in_activity, R.anim.scale_to_center);
        } else {
            Toast.makeText(getApplicationContext(), "Error! Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pushed onto the back stack, so Back returns to the library. Unlike the
     * commitAllowingStateLoss used for root screens, commit() throws IllegalStateException if
     * called after onSaveInstanceState.
     */
    @Override
    public void openPlaylist(String name, int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, MediaListFragment.newInstance(QueryType.PLAYLIST_DATA, id, name), "Playlist_fragment")
                .addToBackStack("Playlist_fragment");
        transaction.commit();
        getSupportActionBar().setTitle(name);
    }

    /**
     * Follows the same pattern as openPlaylist with the genre query type. The title set here is
     * replaced from HOME when the entry is popped.
     */
    @Override
    public void openGenre(String title, int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, MediaListFragment.newInstance(QueryType.GENERE_DATA, id, title), "Genre_fragment")
                .addToBackStack("Genre_fragment");
        transaction.commit();
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onOptionAction(int actionId) {
        if (actionId == R.id.action_equalizer) {
            // Read with ThemePrefs, where a missing flag is false, so the dialog comes first.
            if (ThemePrefs.getBoolean(this,"IS_SHOWN_EQUALIZER_DIALOG")) {
                showEqualizer();
            } else {
                showEqualizerDialog(this);
            }
        }
    }

    /**
     * Pushed like a playlist, so the back-stack listener shows the up arrow and restores the root
     * title on return.
     */
    public void showEqualizer() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, EqualizerFragment.newInstance(), "eqalizer_fragment")
                .addToBackStack("eqalizer_fragment");
        transaction.commit();
        getSupportActionBar().setTitle("Equalizer");
    }

    /**
     * Photos root screen, tab 4. Storing "Photos" as HOME brings it back on the next start.
     */
    private void openPhotos() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
                .replace(R.id.container, PhotoFragmentFactory.createFragment(3, null, false));
        fragmentTransaction.commitAllowingStateLoss();
        getSupportActionBar().setTitle("Photos");
        setCurrentTab(4);
        drawerAdapter.notifyDataSetChanged();
        PreferenceHelper.putString(this,"HOME","Photos");
    }

    /**
     * Album grid under the tag "Photo_Collections", tab 3. Storing "Photo Collections" as HOME
     * brings it back on the next start.
     */
    private void openPhotoCollections() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
                .replace(R.id.container, AlbumListFragment.newInstance(2), "Photo_Collections");
        fragmentTransaction.commitAllowingStateLoss();
        getSupportActionBar().setTitle("Photo Collections");
        setCurrentTab(3);
        drawerAdapter.notifyDataSetChanged();
        PreferenceHelper.putString(this,"HOME","Photo Collections");
    }

    /**
     * Opens a separate activity rather than a fragment, so currentTab is not changed. Its result,
     * under request code 199, is forwarded to the container fragment by onActivityResult.
     */
    private void openDuplicateVideos() {
        File publicdir = Environment.getExternalStorageDirectory();
        Intent intent = new Intent(BaseActivity.this, DitinctVideoActivity.class);
        intent.putExtra("Path", publicdir.getPath());
        intent.putExtra("Title","Duplicate Video(s)");
        startActivityForResult(intent,199);
        overridePendingTransition(R.anim.zoom_in_activity, R.anim.scale_to_center);
    }

    /**
     * Folder list of the external storage root, tab 0. Unlike the other root screens it does not
     * write HOME, so the title set here is replaced by the stored HOME value after any back-stack
     * pop.
     */
    private void openVideoFolders() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
                .replace(R.id.container, VideoFolderFragment.newInstance(1,Environment.getExternalStorageDirectory().getPath()), "Folder");
        fragmentTransaction.commitAllowingStateLoss();
        toolbar.setTitle("Folders");
        setCurrentTab(0);
        drawerAdapter.notifyDataSetChanged();
    }


    /**
     * Stores the position only. The drawer selection changes only where setItemChecked is called.
     */
    public void setCurrentTab(int position) {
        currentTab = position;
    }

    @Override
    protected void onDestroy() {
        // Unbinds through the application context, and only when playbackSession shows that a bind
        // was made.
        if (playbackSession != null) {
            getApplicationContext().unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    /**
     * A themeRequestCode result restarts the activity only on RESULT_OK. Request 3456 (the album
     * detail screen) is not forwarded. Every other result goes to the fragment in the container
     * before super handles it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ThemeHelper.themeRequestCode) {
            if (resultCode == RESULT_OK) {
                restartActivity();
            }
        } else if (requestCode != 3456) {
            if (getCurrentFragment() != null) {
                getCurrentFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Read back only on the pre-API-23 path of onCreate.
        savedInstanceState.putInt("LAST_POSITION",currentTab);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Shows the pause icon only when the service is bound and playing, and the play icon
     * otherwise, including before the service connects. Exceptions from the service are swallowed.
     */
    private void updatePlayPauseButton() {
        try {
            if (playbackService != null && playbackService.isPlaying() && playPauseButton != null) {
                playPauseButton.setImageResource(R.drawable.ic_pause_white_36dp);
            } else if (playPauseButton != null) {
                playPauseButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
            }
        } catch (Exception e) {
        }
    }

    private void updateNowPlayingInfo() {
        // Runs on each playback broadcast and on connect. The bar may be shown before the service
        // exists, but the title and icon change only once it is bound.
        refreshNowPlaying();
        if (playbackService != null && trackTitleView != null) {
            trackTitleView.setText(playbackService.getTrackName());
            updatePlayPauseButton();
        }
    }

    /**
     * Does nothing while unbound. A failing play or pause shows the exception message in a toast.
     */
    private void togglePlayback() {
        try
        {
            if (playbackService != null) {
                if (playbackService.isPlaying()) {
                    playbackService.pause();
                } else {
                    playbackService.play();
                }
                updatePlayPauseButton();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void showEqualizerDialog( final Activity activity ) {
        // The checkbox starts unchecked. The positive button saves its state under
        // IS_SHOWN_EQUALIZER_DIALOG and then opens the equalizer.
        new MaterialDialog.Builder(activity)
                .title(R.string.eq_dialog_title)
                .content(R.string.eq_dialog_content)
                .theme(Theme.LIGHT)
                .checkBoxPromptRes(R.string.eq_not_show, false, null)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        PreferenceHelper.putBoolean(activity, "IS_SHOWN_EQUALIZER_DIALOG", dialog.isPromptCheckBoxChecked());
                        showEqualizer();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        PreferenceHelper.putBoolean(activity, "IS_SHOWN_EQUALIZER_DIALOG", dialog.isPromptCheckBoxChecked());
                    }
                })
                .show();
    }

    /**
     * popBackStack is asynchronous and queues one pop per call, so calling it once per counted
     * entry empties the stack when the queue runs. The replacement screen is posted later by
     * DrawerItemClickListener, after these queued pops.
     */
    private void clearBackStack() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            int backStackCount = fm.getBackStackEntryCount();
            for (int i = 0; i < backStackCount; i++) {
                fm.popBackStack();
            }
        } catch (Exception e) {
            Crashlytics.log(e.getMessage());
        }
    }

    /**
     * Runs once storage access is reported as granted. A failure during drawer setup or while
     * opening the home screen is caught, shown in a toast and logged to Crashlytics.
     */
    @Override
    public void showPermissionGranted(String permission) {
        try
        {
            setupDrawer();
            selectHomeScreen();
        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), "Permission Error! Please Reopen App", Toast.LENGTH_LONG).show();
            Crashlytics.log("showPermissionGranted "+ e.getMessage());
        }

    }


    @Override
    public void onPermissionRationale(PermissionToken token) {
    }

    /**
     * Handles drawer list taps; tapping the selected position only closes the drawer. Positions 0,
     * 1, 3 and 4 clear the back stack before opening their screen, while 2, 5, 7, 8 and 9 do not.
     * Each action is posted drawerCloseDelay later, while the drawer starts closing at once.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
        {
            if (position == currentTab) {
                DrawerLayout layout = (DrawerLayout) findViewById(R.id.drawer_layout);
                layout.closeDrawer(Gravity.START);
            } else {
                // Any other selection first unlocks orientation, which openMusic locks to
                // portrait, and hides the bar, which openMusic shows again.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                hideNowPlaying();
                if (position == 0) {
                    clearBackStack();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openVideoFolders();
                        }
                    }, drawerCloseDelay);
                } else if (position == 1) {
                    clearBackStack();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openVideos();
                        }
                    }, drawerCloseDelay);
                } else if (position == 2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openDuplicateVideos();
                        }
                    }, drawerCloseDelay);
                }  else if (position == 3) {
                    clearBackStack();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openPhotoCollections();
                        }
                    }, drawerCloseDelay);

                    // The screen view is logged at tap time, before the delayed screen change
                    // runs.
                    ScreenTracker.trackScreen(BaseActivity.this, "PHOTO_SCREEN");
                } else if (position == 4) {
                    clearBackStack();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openPhotos();
                        }
                    }, drawerCloseDelay);
                    ScreenTracker.trackScreen(BaseActivity.this, "PHOTO_SCREEN");
                } else if (position == 5) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openMusic();
                        }
                    }, drawerCloseDelay);
                    ScreenTracker.trackScreen(BaseActivity.this, "MUSIC");
                } else if (position == 9) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openLegalPolicy();
                        }
                    }, drawerCloseDelay);
                } else if (position == 7) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppUpdateHelper.openFeedback(BaseActivity.this);
                        }
                    }, drawerCloseDelay);
                } else if (position == 8) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppShareHelper.shareApp(BaseActivity.this);
                        }
                    }, drawerCloseDelay);
                }
                // Closes immediately, so the posted screen change runs once the close is under
                // way.
                DrawerLayout layout = (DrawerLayout) findViewById(R.id.drawer_layout);
                layout.closeDrawer(Gravity.START);
            }
        }
    }

    /**
     * Combines the helper listener built around this activity with a snackbar shown on the
     * container when any permission is denied, which offers a button to the app settings. The
     * error listener receives Dexter request errors. This must run before the Dexter check in
     * onCreate, which uses both fields.
     */
    private void initPermissionListeners() {
        PermissionHelper.ActivityPermissionListener permissionListener = new PermissionHelper.ActivityPermissionListener(this);
        this.permissionsListener = new CompositeMultiplePermissionsListener(permissionListener, SnackbarOnAnyDeniedMultiplePermissionsListener.Builder.with(findViewById(R.id.container), R.string.all_permissions_denied_feedback).withOpenSettingsButton(R.string.permission_rationale_settings_button_text).build());
        this.permissionErrorListener = new PermissionHelper.PermissionResponseHandler();
}


}

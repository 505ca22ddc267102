/*
 * Hosts the main gallery screen: a toolbar with a drawer toggle, a drawer list of NavItem rows, a
 * navigation header with an update button, a night-mode switch, a banner ad, and a container that
 * shows either the album list or the photo grid. onCreate builds the views, then either restores
 * the saved drawer position or opens the home screen stored in preferences. Drawer taps post the
 * chosen action navDelayMs later while the drawer closes. showPhotosFragment and
 * showCollectionsFragment keep currentPosition, the drawer highlight and the HOME preference in
 * step. Theme and night-mode changes recreate the screen through restartActivity.
 */
package com.ixrovel.photosgallery.appbase;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixrovel.photosgallery.PhotoAlbumDetailActivity;
import com.ixrovel.photosgallery.R;
import com.ixrovel.photosgallery.albums.AlbumListFragment;
import com.ixrovel.photosgallery.albums.PhotoFragmentFactory;
import com.ixrovel.photosgallery.legalpolicy.LegalPolicyActivity;
import com.ixrovel.photosgallery.model.FileDetails;
import com.ixrovel.themelibrary.ThemeActivity;
import com.ixrovel.themelibrary.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class AppBaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AlbumListFragment.OnAlbumSelectedListener, PhotoFragmentFactory.PhotoSelectionListener {

    protected Toolbar toolbar;
    protected NavigationView navigationView;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    private ListView drawerList;
    private DrawerAdapter drawerAdapter;
    /**
     * Drawer index of the fragment on screen: 0 for the album list, 1 for photos. It is saved
     * under LAST_POSITION and compared with tapped positions, so a tap on the current item only
     * closes the drawer.
     */
    private int currentPosition = 0;
    /**
     * Set by applyUpdateVisibility from the version check and read by the header click to choose
     * between the update dialog and the update page.
     */
    private boolean updateAvailable = false;
    /**
     * Delay in milliseconds before a posted drawer action runs; the drawer close call is made
     * right away, so the action starts after the close animation has begun.
     */
    private int navDelayMs = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView, so the theme is in place when the layout
        // inflates.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        // Hardware volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.app_activity_base);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(Color.parseColor("#000000"));
        // Binds the toolbar's navigation icon to the drawer; syncState sets the icon to match the
        // drawer's current open state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        drawerLayout.setScrimColor(Color.parseColor("#69000000"));
        drawerList = findViewById(R.id.listDrawer);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        if (drawerList != null) {
            List<Integer> headers = new ArrayList<>();
            // Index 2 of the menu titles becomes a header row, which DrawerAdapter reports as
            // disabled, so taps on it never reach DrawerItemClickListener. The empty counter map
            // gives every item a counter of -1, and null hidden ids leave all items visible.
            headers.add(2);
            SparseIntArray counters = new SparseIntArray();
            drawerAdapter = new DrawerAdapter(this, NavItemFactory.buildNavItems(this, headers, counters, null));
        }

        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        // After a recreation the saved position picks the fragment: 0 restores the album list and
        // any other value the photo grid. The title set by the show method is then replaced.
        if (savedInstanceState != null) {
            int lastPos = savedInstanceState.getInt("LAST_POSITION");
            setCurrentPosition(lastPos);
            if (currentPosition == 0) {
                showCollectionsFragment();
                getSupportActionBar().setTitle("Collections");
            } else {
                showPhotosFragment();
                getSupportActionBar().setTitle("Photos");
            }

            drawerAdapter.clearSelections();
            drawerAdapter.setItemSelected(currentPosition, true);
        } else {
            // On a fresh start the HOME preference decides the first fragment.
            loadHomeScreen();
        }

        try {
            // Everything in this block hangs off the inflated header view. An exception here, such
            // as a non-numeric remote version in applyUpdateVisibility, is logged and leaves the
            // header click handlers unset.
            navigationView.inflateHeaderView(R.layout.photo_nav_header_base);
            View navHeaderview = navigationView.getHeaderView(0);
            View mHeaderHolder = navHeaderview.findViewById(R.id.nav_header_holder);
            applyUpdateVisibility(navHeaderview.findViewById(R.id.updateButton));
            // The update button closes the drawer and opens the update page navDelayMs later.
            navHeaderview.findViewById(R.id.updateButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawerLayout != null) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppUpdateHelper.openUpdatePage(AppBaseActivity.this);
                        }
                    }, navDelayMs);
                }
            });

            mHeaderHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the update dialog only when UPDATE_DIALOG_NOT_SHOW reads true and no
                    // update is known. getBoolean returns true for a missing key, so on a first
                    // run with no newer version the dialog appears; otherwise the drawer closes
                    // and the update page opens after the delay.
                    if (PrefsHelper.getBoolean(AppBaseActivity.this, "UPDATE_DIALOG_NOT_SHOW") && !updateAvailable) {
                        AppUpdateHelper.showUpdateDialog(AppBaseActivity.this, updateAvailable);
                    } else {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppUpdateHelper.openUpdatePage(AppBaseActivity.this);
                            }
                        }, navDelayMs);
                    }
                }
            });

        } catch (Exception e) {
            Log.e("Erro on create", e.toString());
        }

        // The banner is shown and loaded; if building or loading the request throws, the view is
        // hidden instead.
        AdView mAdView = findViewById(R.id.adView);

        try {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            Log.d("ERROR in ADMOB", e.toString());
            mAdView.setVisibility(View.GONE);
        }

        setupNightMode();


    }

    /**
     * Reads HOME, which the two show methods write. A missing key returns null and opens photos at
     * position 1, and PHOTO_ALBUMS opens the album list at position 0. Any other stored value
     * shows no fragment and keeps position 0.
     */
    private void loadHomeScreen() {
        String home = PrefsHelper.getString(this, "HOME");
        if (home == null || home.equals("PHOTOS")) {
            showPhotosFragment();
            currentPosition = 1;
        } else if (home == null || home.equals("PHOTO_ALBUMS")) {
            showCollectionsFragment();
            currentPosition = 0;
        }
        setCurrentPosition(currentPosition);
        if (drawerAdapter != null) {
            drawerAdapter.clearSelections();
            drawerAdapter.setItemSelected(currentPosition, true);
        }
    }

    /**
     * Sets the night-mode switch from the current UI mode, then wires both the switch and the
     * R.id.night_mode row to store NIGHT_MODE and recreate the screen.
     */
    private void setupNightMode() {
        SwitchCompat checkBoxNightMode = findViewById(R.id.checkBoxCustomized);

        int currentNightMode = ThemeHelper.getUiMode(this);

        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            checkBoxNightMode.setChecked(true);

        } else {
            checkBoxNightMode.setChecked(false);
        }

        // The listener is attached after setChecked, so setting the initial state does not trigger
        // a restart.
        checkBoxNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.putBoolean(AppBaseActivity.this, "NIGHT_MODE", true);
                    restartActivity();
                } else {
                    PrefsHelper.putBoolean(AppBaseActivity.this, "NIGHT_MODE", false);
                    restartActivity();
                }
            }
        });

        findViewById(R.id.night_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row flips the mode: a current day mode stores true, and any other mode
                // stores false.
                int ui = ThemeHelper.getUiMode(AppBaseActivity.this);
                if (ui == Configuration.UI_MODE_NIGHT_NO) {
                    PrefsHelper.putBoolean(AppBaseActivity.this, "NIGHT_MODE", true);
                    restartActivity();
                } else {
                    PrefsHelper.putBoolean(AppBaseActivity.this, "NIGHT_MODE", false);
                    restartActivity();
                }
            }
        });
    }

    /**
     * Closes the drawer if it is open, then after navDelayMs finishes this activity and starts a
     * new one. onCreate then runs again, with ThemeHelper.applyTheme first.
     */
    private void restartActivity() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppBaseActivity.this.finish();
                Intent myIntent = new Intent(AppBaseActivity.this, AppBaseActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myIntent);
            }
        }, navDelayMs);
    }

    /**
     * Compares the installed version code with app_updated_version from Remote Config. Installed
     * 10 and remote 12 sets updateAvailable and shows the button; an empty remote value gives 0,
     * so any installed version above 0 hides it.
     */
    private void applyUpdateVisibility(View updateButton) {
        int installedVersion = AppUpdateHelper.getVersionCode(getApplicationContext());
        int updatedCode = RemoteConfigHelper.getUpdatedVersion(this);

        if (installedVersion < updatedCode) {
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
        // Starts a Remote Config read and a delayed fetch each time the activity resumes. Any
        // exception from it is discarded, so a failure there does not interrupt resuming.
        try {
            RemoteConfigHelper.initRemoteConfig();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the drawer toggle update itself for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced again after the instance state is restored, when the drawer's open state is
        // known.
        drawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Menu items of navigationView are accepted with no action; drawer navigation is handled
        // by drawerList's click listener.
        return true;
    }


    private void openLegalPolicy() {
        Intent intent = new Intent(AppBaseActivity.this, LegalPolicyActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_in_activity, R.anim.scale_to_center);
    }

    @Override
    public void onAlbumSelected(FileDetails item) {
        // Opens the album detail screen with the item's path as bucket_id and its name as
        // BUCKET_NAME, using request code 3456, which onActivityResult does not forward to the
        // fragment. A null item shows an error toast instead.
        if (item != null) {
            Intent i = new Intent(AppBaseActivity.this, PhotoAlbumDetailActivity.class);
            i.putExtra("bucket_id", item.getPath());
            i.putExtra("BUCKET_NAME", item.getName());
            startActivityForResult(i, 3456);
            overridePendingTransition(R.anim.zoom_in_activity, R.anim.scale_to_center);
        } else {
            Toast.makeText(getApplicationContext(), "Error! Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The theme screen is started with ThemeHelper.themeRequestCode. onActivityResult restarts this
     * screen when that request returns RESULT_OK.
     */
    public static void openThemeScreen(Activity activity) {
        Intent intent = new Intent(activity, ThemeActivity.class);
        activity.startActivityForResult(intent, ThemeHelper.themeRequestCode);
        activity.overridePendingTransition(R.anim.zoom_in_activity, R.anim.scale_to_center);

    }

    /**
     * Maps drawer positions to actions: 0 album list, 1 photos, 3 theme screen, 4 feedback, 5
     * legal policy, while position 2 is a disabled header. Tapping the current position only
     * closes the drawer. Any other tap posts its action navDelayMs later and closes the drawer at
     * once. Theme, feedback and legal policy leave currentPosition unchanged.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            if (position == currentPosition) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            } else {
                if (position == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showCollectionsFragment();
                        }
                    }, navDelayMs);

                } else if (position == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPhotosFragment();
                        }
                    }, navDelayMs);

                } else if (position == 5) // legal policy
                {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openLegalPolicy();
                        }
                    }, navDelayMs);
                } else if (position == 3) // theme
                {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openThemeScreen(AppBaseActivity.this);
                        }
                    }, navDelayMs);
                } else if (position == 4)
                {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppUpdateHelper.openFeedback(AppBaseActivity.this);
                        }
                    }, navDelayMs);
                }
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);

            }
        }
    }

    /**
     * Replaces the container with a photo grid and records the choice: the title, currentPosition
     * 1, the drawer highlight and HOME=PHOTOS, which loadHomeScreen reads on the next fresh start.
     */
    private void showPhotosFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PhotoFragmentFactory fragment = PhotoFragmentFactory.create(3, null, false);
        transaction.replace(R.id.container, fragment);
        transaction.commit();
        getSupportActionBar().setTitle("Photos");
        setCurrentPosition(1);
        drawerAdapter.clearSelections();
        drawerAdapter.setItemSelected(1, true);
        PrefsHelper.putString(this, "HOME", "PHOTOS");
    }

    /**
     * Same steps as showPhotosFragment for the album list, with position 0 and HOME=PHOTO_ALBUMS.
     */
    private void showCollectionsFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        AlbumListFragment albumListFragment = AlbumListFragment.newInstance(2);
        transaction.replace(R.id.container, albumListFragment);
        transaction.commit();
        getSupportActionBar().setTitle("Photo Collections");
        setCurrentPosition(0);
        drawerAdapter.clearSelections();
        drawerAdapter.setItemSelected(0, true);
        PrefsHelper.putString(this, "HOME", "PHOTO_ALBUMS");
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A RESULT_OK from the theme screen recreates this screen, and other results from it are
        // ignored. Results for 3456 stop here, and every other request is passed to the fragment
        // in the container; the superclass receives all of them.
        if (requestCode == ThemeHelper.themeRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                restartActivity();
            }
        } else if (requestCode != 3456) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns whichever fragment the last show method placed in R.id.container.
     */
    private Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.findFragmentById(R.id.container);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        // Stores the drawer position that onCreate reads back to choose the restored fragment.
        savedState.putInt("LAST_POSITION", currentPosition);
        super.onSaveInstanceState(savedState);
    }
}

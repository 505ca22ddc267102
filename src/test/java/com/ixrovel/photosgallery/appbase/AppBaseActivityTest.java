/*
 * Robolectric tests of the app's main screen: the drawer rows, the night-mode switch and the
 * update check in the navigation header. The activity opens with the photo timeline in its
 * container; each drawer row either swaps the fragment there or starts another screen. The update
 * state comes from the shared FirebaseRemoteConfig instance, so tearDown clears its defaults after
 * each test.
 */
package com.ixrovel.photosgallery.appbase;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixrovel.photosgallery.albums.AlbumListFragment;
import com.ixrovel.photosgallery.albums.PhotoFragmentFactory;
import com.ixrovel.photosgallery.legalpolicy.LegalPolicyActivity;
import com.ixrovel.themelibrary.ThemeActivity;
import com.ixrovel.themelibrary.ThemeHelper;
import com.ixrovel.themelibrary.ThemePrefs;
import com.maxx.vdeoplay.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppBaseActivityTest {

    /**
     * Passes no view and uses the row as the id too; the 300 ms idle lets the drawer's delayed
     * close and the row's action run before the test checks them.
     */
    private static void tap(ListView drawer, int row) {
        drawer.performItemClick(null, row, row);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @After
    public void tearDown() {
        // The remote config instance is a singleton that lives across tests, so without this the
        // newer version set by the update test would stay in force afterwards.
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<String, Object>());
    }

    @Test
    public void drawerRowsOpenCollectionsPhotosThemeFeedbackAndLegalPolicy() {
        AppBaseActivity activity = Robolectric.setupActivity(AppBaseActivity.class);
        ListView drawer = activity.findViewById(R.id.listDrawer);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhotoFragmentFactory);
        // Row 2 is disabled, so the taps below skip it and go to rows 3, 4 and 5.
        assertFalse(drawer.getAdapter().isEnabled(2));

        tap(drawer, 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AlbumListFragment);
        assertEquals("Photo Collections", activity.getSupportActionBar().getTitle());
        // Opening collections also stores PHOTO_ALBUMS under HOME in the app preferences.
        assertEquals("PHOTO_ALBUMS", PrefsHelper.getString(activity, "HOME"));
        tap(drawer, 1);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhotoFragmentFactory);

        tap(drawer, 3);
        ShadowActivity.IntentForResult theme = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ThemeActivity.class.getName(), theme.intent.getComponent().getClassName());
        // The theme picker is started for a result, so the activity can react when the picker
        // returns.
        assertEquals(ThemeHelper.themeRequestCode, theme.requestCode);
        tap(drawer, 4);
        // The feedback row starts a chooser, and the wrapped intent has a bare mailto: address.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        tap(drawer, 5);
        assertEquals(LegalPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nightModeSwitchStoresTheModeAndReopensTheScreenInIt() {
        AppBaseActivity activity = Robolectric.setupActivity(AppBaseActivity.class);
        SwitchCompat night = activity.findViewById(R.id.checkBoxCustomized);
        assertFalse(night.isChecked());

        // Turning the switch on stores night mode, finishes this activity and starts a new one.
        night.setChecked(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ThemePrefs.getBoolean(activity, ThemeHelper.NIGHT_MODE_ENABLED));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // Builds the restarted screen from the very intent it was given, so the switch's state
        // comes from the stored preference.
        AppBaseActivity again = Robolectric.buildActivity(AppBaseActivity.class, restart).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.checkBoxCustomized)).isChecked());
    }

    @Test
    public void updateButtonShowsWhenRemoteConfigNamesANewerVersionElseTheHeaderSaysItIsTheLatest() {
        AppBaseActivity current = Robolectric.setupActivity(AppBaseActivity.class);
        View header = current.<android.support.design.widget.NavigationView>findViewById(R.id.nav_view).getHeaderView(0);
        // With no newer version configured, the update button stays hidden.
        assertEquals(View.GONE, header.findViewById(R.id.updateButton).getVisibility());
        // Tapping the header then shows a dialog saying the app is up to date.
        header.findViewById(R.id.nav_header_holder).performClick();
        assertEquals("You have the latest version.", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        // Setting app_updated_version to "2" makes a newly created activity see a newer version.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("app_updated_version", "2"));
        AppBaseActivity outdated = Robolectric.setupActivity(AppBaseActivity.class);
        View button = outdated.<android.support.design.widget.NavigationView>findViewById(R.id.nav_view).getHeaderView(0)
                .findViewById(R.id.updateButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // The update button opens the market link for the app's package, after a delay that the
        // 300 ms idle lets pass.
        assertEquals("market://details?id=com.maxx.vdeoplay", shadowOf(outdated).getNextStartedActivity().getDataString());
    }
}

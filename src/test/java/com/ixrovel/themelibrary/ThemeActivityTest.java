/*
 * Robolectric tests of the theme colour picker and the theme that other screens get from its
 * stored choice. openPicker creates the activity and runs the main looper so the colour grid is
 * filled. primaryColor reads the colour a screen's theme resolves, which shows what ThemeHelper
 * stored. Picking a colour stores its index and returns RESULT_OK; with night mode on, the choice
 * waits for a confirming dialog and turns night mode off; back returns RESULT_CANCELED.
 */
package com.ixrovel.themelibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.music.legalpolicy.LegalPolicyActivity;
import com.maxx.vdeoplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    /**
     * The application context shares its preferences with every activity, so values set through it
     * are what the screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private GridView openPicker(ActivityController<ThemeActivity> controller) {
        controller.setup();
        GridView grid = controller.get().findViewById(R.id.themecolor);
        // Runs queued work so the grid has its child views before a test clicks one by position.
        shadowOf(getMainLooper()).idle();
        return grid;
    }

    private static int primaryColor(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, data holds the final colour int and not a reference to a colour
        // resource.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void pickingAColourStoresItReturnsOkAndThemesTheNextScreen() {
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class);
        GridView grid = openPicker(controller);
        // Passing the child at index 3 together with position and id 3 makes the click look like a
        // tap on the fourth colour.
        grid.performItemClick(grid.getChildAt(3), 3, 3);

        assertEquals(3, ThemePrefs.getInt(context, ThemeHelper.THEME_PREFERENCE));
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
        // Any themed screen works for the check; the legal policy screen is created fresh, after
        // the choice was stored.
        Activity next = Robolectric.setupActivity(LegalPolicyActivity.class);
        assertEquals(Color.parseColor("#6195ED"), primaryColor(next));
    }

    @Test
    public void withNightModeOnAColourIsStoredOnlyAfterConfirming() {
        // Turning night mode on first makes the picker ask before it changes anything.
        ThemePrefs.setBoolean(context, ThemeHelper.NIGHT_MODE_ENABLED, true);
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class);
        GridView grid = openPicker(controller);
        grid.performItemClick(grid.getChildAt(5), 5, 5);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Until the dialog is confirmed the stored index is still 0, unchanged by the click.
        assertEquals(0, ThemePrefs.getInt(context, ThemeHelper.THEME_PREFERENCE));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(5, ThemePrefs.getInt(context, ThemeHelper.THEME_PREFERENCE));
        // Confirming both stores the colour and switches night mode off.
        assertFalse(ThemePrefs.getBoolean(context, ThemeHelper.NIGHT_MODE_ENABLED));
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void nightModeGivesTheNightTheme() {
        ThemePrefs.setBoolean(context, ThemeHelper.NIGHT_MODE_ENABLED, true);
        ThemePrefs.setInt(context, ThemeHelper.THEME_PREFERENCE, 3);
        Activity next = Robolectric.setupActivity(LegalPolicyActivity.class);
        // With night mode on, the stored colour 3 does not give its day-time primary colour.
        assertFalse(Color.parseColor("#6195ED") == primaryColor(next));
    }

    @Test
    public void backCancels() {
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class);
        openPicker(controller);
        controller.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        assertTrue(controller.get().isFinishing());
    }
}

/*
 * Robolectric tests that the music and photo gallery legal-policy screens each open with a support
 * action bar, show licence text containing "Apache License" in the textholder view, and finish
 * when back is pressed. Both tests share one helper.
 */
package com.ixrovel.music.legalpolicy;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.maxx.vdeoplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LegalPolicyActivityTest {

    /**
     * Runs the screen through full setup, then checks three things in turn: the action bar exists,
     * the licence text is present, and a back press leads to finishing.
     */
    private static void assertShowsLicences(Class<? extends AppCompatActivity> screen) {
        AppCompatActivity activity = Robolectric.setupActivity(screen);
        assertNotNull(activity.getSupportActionBar());
        TextView text = activity.findViewById(R.id.textholder);
        assertTrue(text.getText().toString().contains("Apache License"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void musicLegalScreenShowsTheLicences() {
        assertShowsLicences(LegalPolicyActivity.class);
    }

    @Test
    public void photoLegalScreenShowsTheLicences() {
        assertShowsLicences(com.ixrovel.photosgallery.legalpolicy.LegalPolicyActivity.class);
    }
}

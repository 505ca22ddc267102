/*
 * Robolectric test of the app-sharing helper: shareApp starts an intent that carries the store
 * link, and initialize records the installed version code, which reads 0 until it runs.
 */
package com.ixrovel.music.videoplayer;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppShareHelperTest {

    @Test
    public void sharesTheStoreLinkAndKeepsTheInstalledVersionCode() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppShareHelper.shareApp(activity);
        // The started intent wraps the real share intent under EXTRA_INTENT, so the link is read
        // from that inner intent.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.maxx.vdeoplay", share.getStringExtra(Intent.EXTRA_TEXT));

        // Nothing is saved before initialize, so the stored version reads 0. Afterwards it reads
        // 1, the version code this test expects for the installed app.
        assertEquals(0, AppShareHelper.getSavedVersion(activity));
        AppShareHelper.initialize(activity.getApplicationContext());
        assertEquals(1, AppShareHelper.getSavedVersion(activity));
    }
}

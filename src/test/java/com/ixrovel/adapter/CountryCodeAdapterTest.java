/*
 * A Robolectric test of CountryCodeAdapter's rows: each row shows the country's name and a flag
 * drawable, and only the language saved in preferences shows its check icon.
 */
package com.ixrovel.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovel.model.Country;
import com.ixrovel.music.R;
import com.ixrovel.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeAdapterTest {

    @Test
    public void rowsShowNameAndFlagAndTheSavedLanguageIsChecked() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Saves French as the chosen language before the adapter is built.
        PrefUtils.putString(activity, "APP_LANGAUGE", "fr");
        CountryCodeAdapter adapter = new CountryCodeAdapter(activity, Arrays.asList(new Country("en", "English"), new Country("fr", "French")));
        FrameLayout parent = new FrameLayout(activity);

        View english = adapter.getView(0, null, parent);
        assertEquals("English", ((TextView) english.findViewById(R.id.name)).getText().toString());
        assertNotNull(((ImageView) english.findViewById(R.id.flag)).getDrawable());
        assertEquals(View.GONE, english.findViewById(R.id.check_icon).getVisibility());
        // Passing the English row as convertView checks that a recycled row has its check icon
        // turned back on for French.
        assertEquals(View.VISIBLE, adapter.getView(1, english, parent).findViewById(R.id.check_icon).getVisibility());
    }
}

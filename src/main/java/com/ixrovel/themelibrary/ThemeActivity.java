/*
 * Hosts ThemeFragment for theme selection and reports the outcome to the activity that started it.
 * RESULT_OK is returned when the fragment reports a choice, and RESULT_CANCELED on back or up. The
 * stored theme is applied before the activity is created, so the screen uses the current theme.
 */
package com.ixrovel.themelibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class ThemeActivity extends AppCompatActivity implements ThemeFragment.OnThemeSelectedListener {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because a theme set after views are
        // inflated does not restyle them.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_theme);

        toolbar = (Toolbar) findViewById(AppResources.ViewIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Theme");

        // Passes the current index as a string, for example 7 becomes "7".
        ThemeFragment f = ThemeFragment.newInstance(ThemeHelper.getCurrentTheme(this)+"");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fm.beginTransaction();
        mFragmentTransaction.replace(
                AppResources.ViewIds.content,
                f);
        mFragmentTransaction.commit();
    }

    @Override
    public void onThemeSelected() {
        // On RESULT_OK, the starting activity knows a new index was stored and can rebuild itself
        // with the new theme.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
        overridePendingTransition(AppResources.AnimIds.scale_to_center, AppResources.AnimIds.push_down_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow goes through onBackPressed, so it returns the same
                // cancelled result and plays the same exit animation.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}

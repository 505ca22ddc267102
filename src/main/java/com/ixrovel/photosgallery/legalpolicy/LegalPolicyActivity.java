/*
 * Shows a fixed screen that lists the app's open source libraries and their licenses, under a
 * toolbar whose Up button leaves the screen the same way Back does. onCreate builds one HTML
 * string from numbered entries and renders it into a single TextView. Both exit paths finish the
 * activity with a custom animation.
 */
package com.ixrovel.photosgallery.legalpolicy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixrovel.photosgallery.R;
import com.ixrovel.themelibrary.ThemeHelper;

public class LegalPolicyActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate and setContentView so the views inflated from
        // the layout use it; applied later, they would keep the default theme.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legalpolicy_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the line above, so it is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView textHolder=(TextView)findViewById(R.id.textholder);

        // Entries are separated by <br/> tags and not by newlines, because Html.fromHtml collapses
        // plain line breaks into spaces and turns only tags into line breaks.
        String Legal_Text=new String();
        Legal_Text+="We have used following open source libraries in app." +
                "The terms of the Apache License can be viewed at http://www.apache.org/licenses/LICENSE-2.0";

        Legal_Text+="<br/><br/>1.Glide com.github.bumptech.glide:glide:3.6.1(Licensed under the Apache License, Version 2.0 )<br/>https://github.com/bumptech/glide";


        Legal_Text+= "<br/><br/>2. Apache Libraries (Version 2.0 )<br/>http://hc.apache.org/httpcomponents-client-ga/httpmime<br/>http://hc.apache.org/httpcomponents-core-ga<br/>http://hc.apache.org/httpclient-3.x";


        Legal_Text+= "<br/><br/>3. Google gson (Licensed under the Apache License, Version 2.0 ).<br/>https://code.google.com/p/google-gson";


        Legal_Text+= "<br/><br/>4. luizgrp/SectionedRecyclerViewAdapter(Licensed under the Apache License, Version 2.0 )<br/>https://github.com/luizgrp/SectionedRecyclerViewAdapter";



        Legal_Text+="<br/><br/>5. Afollestad/material-dialogs (Licensed under the Apache License, Version 2.0 ) <br/>https://github.com/afollestad/material-dialogsbr<br/><br/><br/><br/>";


        textHolder.setText(Html.fromHtml(Legal_Text));


    }

    @Override
    public void onBackPressed()
    {
        finish();
        // Calling overridePendingTransition right after finish replaces the system exit animation
        // for this close.
        overridePendingTransition(R.anim.scale_to_center, R.anim.push_down_out);

    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button reuses onBackPressed so it gets the same finish and animation; the result
        // of super is still returned for every item.
        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Screen showing the open-source license notice. It applies the app theme, installs a toolbar with
 * an up arrow and fills a text view with HTML text. Both the up arrow and the back key just finish
 * the activity.
 */
package com.ixrovel.music.legalpolicy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.maxx.vdeoplay.R;
import com.ixrovel.themelibrary.ThemeHelper;

public class LegalPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is already in force when the window and
        // its views are created.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.legalpolicy_screen);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // Setting the toolbar as the support action bar is what makes getSupportActionBar return
        // it on the next two lines.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView textholder=(TextView)findViewById(R.id.textholder);
        // Html.fromHtml renders each br tag as a line break, so the doubled tags leave a blank
        // line between entries.
        textholder.setText(Html.fromHtml("We have used following open source libraries in app.The terms of the Apache License can be" +
                " viewed at http://www.apache.org/licenses/LICENSE-2.0" + "<br/>" + "<br/>"+
                "1.Glide com.github.bumptech.glide:glide:3.6.1(Licensed under the Apache License, Version 2.0 )" + "<br/>" +"" +
                "https://github.com/bumptech/glide" +"<br/>"+  "<br/>"+
                "2. Apache Libraries (Version 2.0 )"+"<br/>" +
                "http://hc.apache.org/httpcomponents-client-ga/httpmime"+"<br/>" +
                "http://hc.apache.org/httpcomponents-core-ga"+"<br/>"+
                "http://hc.apache.org/httpclient-3.x" +"<br/>"+  "<br/>" +
                "3. Google gson (Licensed under the Apache License, Version 2.0 )."+"<br/>"+
                "https://code.google.com/p/google-gson"+"<br/>"+  "<br/>"));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

   @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow arrives with the id android.R.id.home. It finishes the screen
            // through onBackPressed, and the method still returns super's result.
            case android.R.id.home:
                onBackPressed();
                break;
        }


            return super.onOptionsItemSelected(item);

    }

}

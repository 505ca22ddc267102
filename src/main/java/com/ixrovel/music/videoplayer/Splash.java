/*
 * Shows the splash layout, then opens BaseActivity 300 ms later and finishes itself with a fade
 * transition.
 */
package com.ixrovel.music.videoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.maxx.vdeoplay.R;
import com.ixrovel.music.hamburger.BaseActivity;

public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        navigateToBase();
    }

    /**
     * The Handler is created on the main thread, so the runnable runs there; nothing removes it,
     * so it still fires if the user leaves within the delay.
     */
    private void navigateToBase() {

        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {

                Intent intent = new Intent(Splash.this, BaseActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        };

        handler.postDelayed(r,300);
    }
}

/*
 * Trampoline screen that routes volume keys to the music stream and shows the redirect layout. It
 * then starts whatever activity answers the BaseActivity action, in a new task with the top
 * cleared, and closes itself.
 */
package com.ixrovel.music.hamburger;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixrovel.music.R;

public class MusicAppBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.activity_redirect);

        try {
            Intent intent = new Intent("com.ixrovel.music.hamburger.BaseActivity");
            intent.setAction("com.ixrovel.music.hamburger.BaseActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // If starting throws, for example when no activity handles the action, the trace is
            // printed and finish is skipped, so this screen stays open.
            startActivity(intent);
            finish();
        }catch (Exception e) {e.printStackTrace();}

   }


}

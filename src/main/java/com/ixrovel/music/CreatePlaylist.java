/*
 * The create button inserts a playlist row under the typed name and returns its Uri to the caller;
 * the cancel button leaves without a result.
 */
package com.ixrovel.music;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Asks a playlist's name and makes the playlist; the result (RESULT_OK) carries its Uri, whose
 * last segment is its id.
 */
public class CreatePlaylist extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_playlist);
        final EditText nameView = (EditText) findViewById(R.id.playlist_name);
        findViewById(R.id.playlist_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a name of only spaces count as empty, and then the click does
                // nothing and the screen stays open.
                String name = nameView.getText().toString().trim();
                if (name.isEmpty()) {
                    return;
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Playlists.NAME, name);
                // insert returns the new row's Uri, or null if the provider makes none, in which
                // case the result intent carries no data.
                Uri playlist = getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                setResult(RESULT_OK, new Intent().setData(playlist));
                finish();
            }
        });
        findViewById(R.id.playlist_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult here, so the caller sees RESULT_CANCELED.
                finish();
            }
        });
    }
}

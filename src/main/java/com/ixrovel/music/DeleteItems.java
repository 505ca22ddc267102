/*
 * Confirm runs deleteTracks over the id array on the main thread and returns RESULT_OK, while
 * cancel finishes with the default RESULT_CANCELED. For each id the file path is read before the
 * media store row is removed, and then the file itself is deleted.
 */
package com.ixrovel.music;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.File;

/**
 * Shows the extra "description" and, once confirmed, deletes the tracks of the extra "items"
 * (audio ids): their files and their media store rows.
 */
public class DeleteItems extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_items);
        ((TextView) findViewById(R.id.delete_description)).setText(getIntent().getStringExtra("description"));
        findViewById(R.id.delete_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteTracks(getIntent().getLongArrayExtra("items"));
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.delete_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void deleteTracks(long[] ids) {
        ContentResolver resolver = getContentResolver();
        for (long id : ids) {
            String[] args = {String.valueOf(id)};
            // The path must be read first: once the row is deleted below, its DATA column can no
            // longer be looked up.
            Cursor track = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DATA},
                    MediaStore.Audio.Media._ID + " = ?", args, null);
            // An id with no row gives a null path, so for that id only the row delete runs, and it
            // matches nothing.
            String path = track.moveToFirst() ? track.getString(0) : null;
            track.close();
            // Uses the same id argument as the lookup; for ids {12, 40} this runs two queries and
            // two deletes, one pair per id.
            resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID + " = ?", args);
            if (path != null) {
                new File(path).delete();
            }
        }
    }
}

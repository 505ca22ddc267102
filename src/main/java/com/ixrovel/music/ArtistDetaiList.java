/*
 * The artist's tracks are read once into a cursor that both the list's adapter and the tap handler
 * use, and it stays open until the screen is destroyed. Its sort matches
 * MusicUtils.getSongListForArtist, so a tapped row's position indexes the id list built from this
 * same cursor.
 */
package com.ixrovel.music;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.ixrovel.adapter.AlbumArtistAdapter;
import com.ixrovel.listener.ArtistClickListener;
import com.ixrovel.themelibrary.ThemeHelper;
import com.ixrovel.utils.Constants;

import query.MediaProjections;

/**
 * An artist's tracks, album by album in track order (extras Constants.ARTIST_ID and ARTIST_NAME);
 * a tap plays them from that track.
 */
public class ArtistDetaiList extends AppCompatActivity implements ArtistClickListener {
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate and setContentView, so whatever theme it sets is in place
        // when the layout inflates.
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.artist_toolbar));
        setTitle(getIntent().getStringExtra(Constants.ARTIST_NAME));

        // The artist id is bound as a selection argument, rows with IS_MUSIC 0 are dropped, and
        // ordering by album key then track number keeps each album's tracks together.
        cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaProjections.TRACK_PROJECTION,
                MediaStore.Audio.Media.ARTIST_ID + " = ? AND " + MediaStore.Audio.Media.IS_MUSIC + " != 0",
                new String[]{getIntent().getStringExtra(Constants.ARTIST_ID)},
                MediaStore.Audio.Media.ALBUM_KEY + ", " + MediaStore.Audio.Media.TRACK);
        RecyclerView list = (RecyclerView) findViewById(R.id.artist_tracks);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AlbumArtistAdapter(this, this, cursor, false, false));
    }

    @Override
    public void onItemClick(int position) {
        MusicUtils.playAll(this, cursor, position);
    }

    @Override
    protected void onDestroy() {
        // Closed only here, after which neither the adapter nor onItemClick may touch it.
        cursor.close();
        super.onDestroy();
    }
}

/*
 * Binds rows of an audio cursor into numbered track items showing title, artist and duration.
 * Column indexes are resolved when the adapter is built and again on every swapCursor, and
 * bindViewHolder reads them from the row that the base adapter has already moved the cursor to.
 * The title and artist are copied into character buffers kept by each holder instead of being set
 * as new strings. Row taps go to the hosting activity when it implements ArtistClickListener.
 */
package com.ixrovel.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.AudioColumns;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovel.listener.ArtistClickListener;
import com.ixrovel.music.MusicUtils;
import com.ixrovel.music.R;

public class AlbumArtistAdapter extends CursorRecyclerAdapter<AlbumArtistAdapter.AlbumArtistViewHolder> {

    /**
     * One builder serves every bind and is cleared before each artist name, so its content is
     * valid only for the bind in progress.
     */
    private final StringBuilder artistBuffer = new StringBuilder();
    private Activity activity = null;
    boolean useNextTrack, showPosition;
    int titleColumn, artistColumn, durationColumn, audioIdColumn;
    private final String unknownArtistName;

    @Override
    public void bindViewHolder(AlbumArtistViewHolder holder, Cursor cursor) {

        // The title is copied into the holder's CharArrayBuffer and set from its data and
        // sizeCopied, with no String built for it.
        cursor.copyStringToBuffer(titleColumn, holder.titleBuffer);

        holder.titleView.setText(holder.titleBuffer.data, 0, holder.titleBuffer.sizeCopied);

        // The column holds milliseconds: 185400 becomes 185 seconds. Anything under 1000 becomes 0
        // and leaves the field blank.
        int secs = cursor.getInt(durationColumn) / 1000;

        if (secs == 0) {
            holder.durationView.setText("");
        } else {
            String duration = MusicUtils.formatDuration(activity, secs);
            holder.durationView.setText(duration);
        }

        final StringBuilder builder = artistBuffer;
        builder.delete(0, builder.length());

        String name = cursor.getString(artistColumn);
        // A null name or the literal "<unknown>" is shown as the localized unknown-artist string.
        if (name == null || name.equals("<unknown>")) {
            builder.append(unknownArtistName);
        } else {
            builder.append(name);
        }

        int len = builder.length();
        // The holder's array starts at 200 chars and is replaced only by a larger one when a name
        // is longer. It never shrinks, and setText reads just the first len chars.
        if (holder.artistChars.length < len) {
            holder.artistChars = new char[len];
        }
        builder.getChars(0, len, holder.artistChars, 0);
        holder.artistView.setText(holder.artistChars, 0, len);
        holder.artistView.setVisibility(View.VISIBLE);

        // The number is the 1-based cursor row, so row 0 shows "1.".
        holder.trackNumberView.setText(String.valueOf(cursor.getPosition() + 1) + ".");

        if (MusicUtils.service != null) {
            try {
                if (useNextTrack) {
                    MusicUtils.service.getQueuePosition();
                } else {
                    MusicUtils.service.getAudioId();
                }
            } catch (Exception e) {
            }
        }

        if (activity instanceof ArtistClickListener) {
            // The listener receives the cursor row as it was at bind time.
            holder.setClickListener(cursor.getPosition(), (ArtistClickListener) activity);
        }
    }

    @Override
    public AlbumArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_list_item_album_artist, parent, false);
        return new AlbumArtistViewHolder(v);
    }

    public static class AlbumArtistViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, artistView, trackNumberView, durationView;
        ImageView playIndicator;
        CharArrayBuffer titleBuffer;
        char[] artistChars;

        public AlbumArtistViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.line1);
            trackNumberView = (TextView) view.findViewById(R.id.count);
            artistView = (TextView) view.findViewById(R.id.line2);
            durationView = (TextView) view.findViewById(R.id.duration);
            playIndicator = (ImageView) view.findViewById(R.id.play_indicator);

            // Starting capacities are 100 chars for the title buffer and 200 for the artist array.
            titleBuffer = new CharArrayBuffer(100);
            artistChars = new char[200];
        }

        public void setClickListener(final int position, final ArtistClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Column indexes are resolved from the new cursor after the base adapter has swapped it in
        // and notified.
        super.swapCursor(cursor);
        initColumns(cursor);
        return cursor;
    }

    public AlbumArtistAdapter(Context context, Activity _activity, Cursor c,
                              boolean useNextTrack, boolean showPosition) {
        super(c);
        activity = _activity;
        // Columns are resolved before the flags are set. With a null cursor, every index stays 0
        // until a later swapCursor.
        initColumns(c);

        this.useNextTrack = useNextTrack;
        this.showPosition = showPosition;
        unknownArtistName = context.getString(R.string.unknown_artist_name);
    }

    private void initColumns(Cursor c) {
        if (c != null) {
            titleColumn = c.getColumnIndexOrThrow(AudioColumns.TITLE);
            artistColumn = c.getColumnIndexOrThrow(AudioColumns.ARTIST);
            durationColumn = c.getColumnIndexOrThrow(AudioColumns.DURATION);
            try {
                // A cursor with an "audio_id" column uses it for the track id. Otherwise
                // getColumnIndexOrThrow throws and the _ID column is taken instead.
                audioIdColumn = c.getColumnIndexOrThrow("audio_id");
            } catch (IllegalArgumentException ex) {
                audioIdColumn = c.getColumnIndexOrThrow(BaseColumns._ID);
            }
        }
    }

}

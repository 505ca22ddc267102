/*
 * Binds a cursor of audio rows to reorderable RecyclerView items that show title, artist,
 * duration, a playing indicator and per-track album art, and reports drags, moves and removals to
 * a TrackEditListener. Column positions are looked up once per cursor by updateColumnIndices, in
 * the constructor and again in swapCursor, and every bind reads through those cached indices.
 * bindItem reuses a shared StringBuilder and per-holder char arrays to fill the text views, asks
 * MusicUtils.service which track is current, and starts an animated indicator on the matching row.
 * onItemDismiss and onItemMove tell the listener first and then notify the RecyclerView so the
 * list animates the change.
 */
package com.ixrovel.adapter;

import android.app.Activity;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovel.listener.ArtistClickListener;
import com.ixrovel.listener.TrackEditListener;
import com.ixrovel.music.MusicUtils;
import com.ixrovel.music.R;
import com.ixrovel.touch.ItemTouchHelperAdapter;
import com.ixrovel.touch.ItemTouchViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * This Adapter is used to display track song items.
 *
 */
public class EditTrackAdapter extends CursorRecyclerAdapter implements ItemTouchHelperAdapter{
    /**
     * Receives drag start and stop, removals and moves; when it also implements
     * ArtistClickListener it receives row clicks as well.
     */
    private final TrackEditListener editListener;

    /**
     * Built once in the constructor and applied to every album-art request: a placeholder while
     * loading, RGB_565 decoding (two bytes per pixel instead of four), center crop and automatic
     * disk caching.
     */
    private final RequestOptions imageOptions;

    public EditTrackAdapter(Activity context, Cursor cursor, TrackEditListener listener) {
        super(cursor);
        editListener = listener;
        activity = context;
        // Indices must be cached before the first bind; with a null cursor nothing is looked up
        // and they stay at 0.
        updateColumnIndices(cursor);
        this.cursor = cursor;
        imageOptions = new RequestOptions();
        imageOptions.placeholder(R.drawable.ic_placeholder_small)
                .format(DecodeFormat.PREFER_RGB_565)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    public EditTrackViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_track_list_item, parent, false);
        return new EditTrackViewHolder(view);
    }

    /**
     * Used to format durations and as the Glide context, which ties image loads to this activity's
     * lifecycle.
     */
    private Activity activity;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindItem((EditTrackViewHolder) holder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void bindItem(final EditTrackViewHolder viewHolder, Cursor cursor) {

        // The title goes into the holder's CharArrayBuffer, and only sizeCopied chars are shown,
        // so leftovers from an earlier, longer title never appear.
        cursor.copyStringToBuffer(titleIndex, viewHolder.charBuffer);
        viewHolder.titleView.setText(viewHolder.charBuffer.data, 0, viewHolder.charBuffer.sizeCopied);

        // DURATION is in milliseconds; integer division gives whole seconds, e.g. 215400 gives
        // 215, and anything under 1000 gives 0, which is shown as blank.
        final int duration = cursor.getInt(durationIndex) / 1000;
        if (duration == 0) {
            viewHolder.durationView.setText("");
        } else {
            viewHolder.durationView.setText(MusicUtils.formatDuration(activity, duration));
        }

        // One builder serves every bind and is cleared first, so binds have to stay on the UI
        // thread.
        final StringBuilder builder = textBuilder;
        builder.delete(0, builder.length());

        final String artist = cursor.getString(artistIndex);
        // Both a null artist and MediaStore's unknown marker are shown as Unknown.
        if (artist == null || artist.equals(MediaStore.UNKNOWN_STRING)) {
            builder.append("Unknown");
        } else {
            builder.append(artist);
        }

        final int len = builder.length();
        // The holder's array starts at 200 chars and only grows; a 250-char artist replaces it
        // with char[250], while shorter names reuse it and len limits what is shown.
        if (viewHolder.chars.length < len) {
            viewHolder.chars = new char[len];
        }
        builder.getChars(0, len, viewHolder.chars, 0);
        viewHolder.artistView.setText(viewHolder.chars, 0, len);
        viewHolder.artistView.setVisibility(View.VISIBLE);
        ImageView icon = viewHolder.playIndicator;

        // Stays -1 when no service is bound or the remote call throws; the exception is swallowed
        // and the row is compared against -1.
        long currentId = -1;

        if (MusicUtils.service != null) {
            try {
                // In now-playing mode the current item is identified by its queue position,
                // otherwise by its audio id.
                if (useNowPlaying)
                    currentId = MusicUtils.service.getQueuePosition();
                else
                    currentId = MusicUtils.service.getAudioId();
            } catch (Exception e) {
            }
        }

        // Row clicks are wired only when the edit listener is also an ArtistClickListener; the
        // click itself reports the layout position, not the position passed here.
        if (editListener instanceof ArtistClickListener) {
            viewHolder.bindClickListener(cursor.getPosition(), (ArtistClickListener) editListener);
        }
        // Each bind installs a fresh touch listener on the handle: ACTION_DOWN starts dragging
        // this holder and ACTION_UP ends it. Returning false leaves the event unconsumed for other
        // handlers.
        viewHolder.dragImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    editListener.onStartDrag(viewHolder);
                }
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) {
                    editListener.onStopDrag(viewHolder);
                }
                return false;
            }
        });
        // Example: in now-playing mode with queue position 3, only the row at cursor position 3 is
        // marked; otherwise the row whose audio id equals the playing id is marked, unless
        // playingOnly is set.
        if ((useNowPlaying && (cursor.getPosition() == currentId)) ||
                (!useNowPlaying && !playingOnly && cursor.getLong(audioIdIndex) == currentId)) {
            icon.setBackgroundResource(R.drawable.ic_equalizer_white_36dp);
            icon.setVisibility(View.VISIBLE);
            try {
                // If the background is not an AnimationDrawable the cast throws and is swallowed,
                // leaving a static icon; the start is posted so it runs from the view's message
                // queue after binding finishes.
                final AnimationDrawable background = (AnimationDrawable) icon.getBackground();
                icon.post(new Runnable() {
                    public void run() {
                        if (background != null) {
                            background.start();
                        }
                    }
                });
            } catch (Exception e) {
            }
        } else {
            // Recycled holders can still show the indicator from an earlier row, so it is hidden
            // explicitly.
            icon.setVisibility(View.GONE);
        }
        // The art URI is built from the row's audio id, per track, not per
        // album.
        loadAlbumArt(cursor.getInt(audioIdIndex), viewHolder);
    }

    @Override
    public void onItemDismiss(int position) {
        // The listener updates the backing data before the adapter announces the removal.
        editListener.onItemRemoved(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        editListener.onItemMoved(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        // Every move is reported as accepted.
        return true;
    }

    /**
     * Keeps the row's views plus the title buffer (100 chars) and artist array (200 chars),
     * allocated once per holder and reused across binds.
     */
    public static class EditTrackViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        TextView titleView;
        TextView artistView;
        TextView durationView;
        ImageView playIndicator;
        ImageView dragImage;
        ImageView albumArt;
        CharArrayBuffer charBuffer;
        char[] chars;
        public View foreground;

        public EditTrackViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.line1);
            artistView = (TextView) itemView.findViewById(R.id.line2);
            durationView = (TextView) itemView.findViewById(R.id.duration);
            playIndicator = (ImageView) itemView.findViewById(R.id.play_indicator);
            dragImage = (ImageView) itemView.findViewById(R.id.dragImage);
            albumArt = (ImageView) itemView.findViewById(R.id.image);
            charBuffer = new CharArrayBuffer(100);
            chars = new char[200];
            foreground = itemView.findViewById(R.id.viewforground);
        }

        public void bindClickListener(final int position, final ArtistClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Where the row is laid out now: a moved row, or one below a removed row, is
                    // not bound again.
                    listener.onItemClick(getLayoutPosition());
                }
            });
        }

        @Override
        public void onItemSelected() {
            // Light gray marks the row as selected; onItemClear removes it.
            itemView.setBackgroundColor(Color.LTGRAY);

        }

        @Override
        public void onItemClear() {
            // Color 0 is fully transparent, so the row ends up with no background color rather
            // than its layout's original one.
            itemView.setBackgroundColor(0);

        }
    }

    /**
     * With the default true, rows are matched by queue position; playingOnly, false by default,
     * turns off the audio-id match when useNowPlaying is false.
     */
    boolean useNowPlaying = true;
    boolean playingOnly;
    Cursor cursor;
    private int titleIndex;
    private int artistIndex;
    private int durationIndex;
    private int audioIdIndex;


    @Override
    public Cursor swapCursor(Cursor cursor) {
        // The new cursor may order its columns differently, so indices are refreshed after the
        // swap; the previous cursor is returned to the caller.
        Cursor old = super.swapCursor(cursor);
        updateColumnIndices(cursor);
        return old;
    }

    private final StringBuilder textBuilder = new StringBuilder();
    private AlphabetIndexer indexer;
    private final List<String> sections = new ArrayList<>();

    private void updateColumnIndices(Cursor cursor) {
        if (cursor != null) {
            titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE);
            artistIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST);
            durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION);
            // Playlist member cursors carry AUDIO_ID; other media cursors lack it, so
            // getColumnIndexOrThrow throws and _ID is used as the track id instead.
            try {
                audioIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
            } catch (IllegalArgumentException ex) {
                audioIdIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
            }
            if (indexer != null) {
                indexer.setCursor(cursor);
            }
        }
    }




    private void loadAlbumArt(int audioId, final EditTrackViewHolder viewHolder) {


        // The audio id sits between the media path and the albumart segment.
        Uri contentUri = Uri.parse("content://media/external/audio/media/" + audioId + "/albumart");

        if (contentUri != null) {
            // Loads as a bitmap with the shared options; a new load into the same ImageView
            // cancels any earlier one, so a recycled row does not receive a previous row's art.
            Glide.with(activity).asBitmap()
                    .load(contentUri)
                    .apply(imageOptions)
                    .into(viewHolder.albumArt);

        } else {
            viewHolder.albumArt.setImageResource(0);
        }
    }
}

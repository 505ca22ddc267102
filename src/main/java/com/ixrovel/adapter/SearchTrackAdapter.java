/*
 * Shows search results from a cursor of audio rows with title, artist, duration and per-track
 * album art, supplies one-letter title sections for fast scrolling, and opens a per-row popup to
 * play, queue or delete a track. Column indices are cached by updateColumnIndices on construction
 * and on swapCursor, and bindItem reads through them. bindItem also records the cursor it bound so
 * getSectionName and the menu handlers can reposition it. Row clicks go to the ArtistClickListener
 * given at construction; menu actions call MusicUtils or start the DeleteItems activity.
 */
package com.ixrovel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovel.listener.ArtistClickListener;
import com.ixrovel.music.DeleteItems;
import com.ixrovel.music.MusicUtils;
import com.ixrovel.music.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

/**
 * This Adapter is used to display track song items.
 *
 */
public class SearchTrackAdapter extends CursorRecyclerAdapter implements FastScrollRecyclerView.SectionedAdapter {
    /**
     * Receives row clicks with the cursor position captured at bind time.
     */
    ArtistClickListener itemListener;
    /**
     * Title of the track last chosen for deletion, placed into the confirmation text.
     */
    private String selectedTitle;
    /**
     * Placeholder plus automatic disk caching, installed as Glide's default options in
     * loadAlbumArt.
     */
    private final RequestOptions imageOptions;

    public SearchTrackAdapter(ArtistClickListener listener, Activity context, Cursor cursor) {
        super(cursor);
        itemListener = listener;
        activity = context;
        updateColumnIndices(cursor);
        this.imageOptions = new RequestOptions();
        this.imageOptions.placeholder(R.drawable.ic_placeholder_small)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    Activity activity;

    int titleIndex;
    int artistIndex;
    int durationIndex;
    int audioIdIndex;

    /**
     * TITLE, ARTIST and DURATION must be present or the constructor or swapCursor throws; AUDIO_ID
     * exists only on playlist member cursors, and when it is absent the lookup throws and _ID
     * serves as the track id.
     */
    private void updateColumnIndices(Cursor cursor) {
        if (cursor != null) {
            titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE);
            artistIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST);
            durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION);
            try {
                audioIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
            } catch (IllegalArgumentException ex) {
                audioIdIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
            }
        }
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        String sectionName = null;
        // boundCursor is only set by bindItem; until a row is bound, this returns null despite the
        // NonNull annotation.
        if (boundCursor != null) {
            // Moves the bound cursor itself, so its position afterwards is the queried row, not
            // the last bound one.
            boundCursor.moveToPosition(position);
            String columnValue = boundCursor.getString(titleIndex);
            if (columnValue != null) {
                // Only the first character is used, e.g. Yesterday gives Y; an empty title makes
                // substring throw.
                sectionName = columnValue.substring(0, 1);
            }
        }
        return sectionName;
    }

    Cursor boundCursor;

    public SearchViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.track_list_item_search, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindItem((SearchViewHolder) holder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void bindItem(final SearchViewHolder viewHolder, final Cursor cursor) {
        // Kept so getSectionName can move through the cursor later.
        boundCursor = cursor;


        cursor.copyStringToBuffer(titleIndex, viewHolder.charBuffer);
        viewHolder.titleView.setText(viewHolder.charBuffer.data, 0, viewHolder.charBuffer.sizeCopied);

        // Milliseconds to whole seconds, e.g. 185900 gives 185; less than a second gives 0 and a
        // blank label.
        final int duration = cursor.getInt(durationIndex) / 1000;
        if (duration == 0) {
            viewHolder.durationView.setText("");
        } else {
            viewHolder.durationView.setText(MusicUtils.formatDuration(activity, duration));
        }

        // Shared builder, cleared before each use; the artist text is then copied into the
        // holder's char array, which grows only when a name exceeds its 200-char start.
        final StringBuilder builder = artistBuilder;
        builder.delete(0, builder.length());

        final String artist = cursor.getString(artistIndex);
        if (artist == null || artist.equals(MediaStore.UNKNOWN_STRING)) {
            builder.append("Unknown");
        } else {
            builder.append(artist);
        }

        final int len = builder.length();
        if (viewHolder.chars.length < len) {
            viewHolder.chars = new char[len];
        }
        builder.getChars(0, len, viewHolder.chars, 0);

        viewHolder.artistView.setVisibility(View.VISIBLE);
        viewHolder.artistView.setText(viewHolder.chars, 0, len);

        ImageView icon = viewHolder.playIndicator;

        final int audio_id = cursor.getInt(audioIdIndex);

        if (itemListener instanceof ArtistClickListener) {
            viewHolder.bindClickListener(cursor.getPosition(), itemListener);
        }
        // The tag carries the bind-time cursor position to the click, where showTrackMenu moves
        // the cursor back to that row.
        viewHolder.menuButton.setTag(cursor.getPosition());
        viewHolder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrackMenu(viewHolder.menuButton, cursor, (Integer) viewHolder.menuButton.getTag());
                // Runs after showTrackMenu has moved the cursor to the tagged row, so this reads
                // that row's id; the menu is already showing, and its handlers read
                // selectedAudioId only on a later item click.
                selectedAudioId = cursor.getLong(audioIdIndex);
            }
        });
        // Art is looked up per track by audio id.
        loadAlbumArt(audio_id, viewHolder);
    }

    /**
     * Audio id of the row whose menu was opened last, 0 before any; the queue and delete actions
     * read it.
     */
    long selectedAudioId = 0;

    private void loadAlbumArt(int audioId, final SearchViewHolder viewHolder) {

        Uri contentUri = Uri.parse("content://media/external/audio/media/" + audioId + "/albumart");

        if (contentUri != null) {
            // The options become the defaults of this activity's Glide request manager;
            // thumbnail(0.3f) first shows a version at 30% of the target size while the full image
            // loads.
            Glide.with(activity)
                    .applyDefaultRequestOptions(imageOptions)
                    .load(contentUri).thumbnail(0.3f)
                    .into(viewHolder.albumArt);
        } else {
            viewHolder.albumArt.setImageResource(0);
        }
    }

    /**
     * Row views plus reusable title and artist buffers, allocated once per holder.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView artistView;
        public TextView durationView;
        ImageView playIndicator;
        ImageView albumArt;
        ImageView menuButton;
        CharArrayBuffer charBuffer;
        char[] chars;

        public SearchViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.line1);
            artistView = (TextView) itemView.findViewById(R.id.line2);
            durationView = (TextView) itemView.findViewById(R.id.duration);
            playIndicator = (ImageView) itemView.findViewById(R.id.play_indicator);
            albumArt = (ImageView) itemView.findViewById(R.id.image);
            menuButton = (ImageView) itemView.findViewById(R.id.menu);
            charBuffer = new CharArrayBuffer(100);
            chars = new char[200];
        }

        /**
         * Reports the cursor position passed at bind time, not the current layout position.
         */
        public void bindClickListener(final int position, final ArtistClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }


    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Returns the previous cursor to the caller and refreshes indices for the new one.
        Cursor old = super.swapCursor(cursor);
        updateColumnIndices(cursor);
        return old;
    }

    /**
     * Reused by every bindItem call, so binds are expected to run on one thread.
     */
    private final StringBuilder artistBuilder = new StringBuilder();


    void showTrackMenu(View anchor, final Cursor cursor, final int position) {
        // Positions the cursor on the chosen row before the menu appears; the queue and delete
        // handlers read whatever row the cursor is on when an item is clicked.
        cursor.moveToPosition(position);
        PopupMenu popup = new PopupMenu(activity, anchor);
        popup.getMenuInflater().inflate(R.menu.menu_search_list, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_play) {
                    // Hands the whole result cursor to playback, starting at this row.
                    MusicUtils.playAll(activity, cursor, position);
                } else if (id == R.id.action_addtoque) {
                    try {
                        // This local shadows the field; in the catch, the field resolved by
                        // updateColumnIndices is used instead.
                        int audioIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
                        selectedAudioId = cursor.getLong(audioIdIndex);
                    } catch (IllegalArgumentException exception) {
                        // Without an AUDIO_ID column, the row's _ID is the track id.
                        selectedAudioId = cursor.getLong(audioIdIndex);
                    }
                    // Queues only this one track.
                    long ids[] = new long[]{selectedAudioId};
                    MusicUtils.addToQueue(activity, ids);
                } else if (id == R.id.action_delete) {
                    selectedTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                    long ids[] = new long[]{(int) selectedAudioId};
                    Bundle args = new Bundle();
                    // The message wording depends on whether external storage is removable; the
                    // title fills its format placeholder.
                    String keyString = Environment.isExternalStorageRemovable() ? activity.getString(R.string.delete_song_desc) :
                            activity.getString(R.string.delete_song_desc_nosdcard);
                    String desc = String.format(keyString, selectedTitle);
                    args.putString("description", desc);
                    args.putLongArray("items", ids);
                    Intent intent = new Intent();
                    intent.setClass(activity, DeleteItems.class);
                    intent.putExtras(args);
                    // DeleteItems receives the description and the one-element id array; a
                    // negative request code means no result comes back to this activity.
                    activity.startActivityForResult(intent, -1);
                }
                // Every item click is reported as handled.
                return true;
            }
        });
        popup.show();
    }

}

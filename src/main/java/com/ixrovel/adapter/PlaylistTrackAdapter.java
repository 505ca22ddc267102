/*
 * Shows playlist rows from a cursor, each with a name and a popup menu, and supplies one-letter
 * section labels for a fast-scroll RecyclerView. Column indices for NAME and _ID are cached in the
 * constructor and on each swapCursor. bindItem records the cursor it was given so getSectionName
 * can later move that cursor to any position and read its name. Menu choices and, when the
 * fragment is also an ArtistClickListener, row clicks are forwarded to the owning
 * PlaylistFragment.
 */
package com.ixrovel.adapter;

import android.database.Cursor;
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

import com.ixrovel.listener.ArtistClickListener;
import com.ixrovel.music.R;
import com.ixrovel.music.fragments2.PlaylistFragment;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

/**
 * This Adapter is used to display playlist items.
 *
 */
public class PlaylistTrackAdapter extends CursorRecyclerAdapter implements FastScrollRecyclerView.SectionedAdapter {
    /**
     * Owner that handles every menu action and supplies the activity for the popup.
     */
    private PlaylistFragment fragment = null;

    public PlaylistTrackAdapter(PlaylistFragment fragment, Cursor cursor) {
        super(cursor);
        this.fragment = fragment;
        updateColumnIndices(cursor);
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        String sectionName = null;
        // boundCursor is only set in bindItem, so before the first bind this returns null even though
        // the method is marked NonNull.
        if (boundCursor != null) {
            // This moves the same cursor used for binding, so afterwards it points at the queried
            // row, not the last bound one.
            boundCursor.moveToPosition(position);
            String columnValue = boundCursor.getString(nameIndex);
            if (columnValue != null) {
                // Only the first character is used, e.g. Road Trip gives R; an empty name makes
                // substring throw.
                sectionName = columnValue.substring(0, 1);
            }
        }
        return sectionName;
    }

    private Cursor boundCursor;

    public PlaylistViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.track_list_item_playlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindItem((PlaylistViewHolder) holder, cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void bindItem(final PlaylistViewHolder viewHolder, Cursor cursor) {
        // Remembered so getSectionName has a cursor to move through.
        boundCursor = cursor;

        final String name = cursor.getString(nameIndex);
        // The playlist _ID, captured at bind time, is what every menu action receives.
        final int id = cursor.getInt(idIndex);
        viewHolder.titleView.setText(name);
        // Playlist rows always hide the second text line.
        viewHolder.extraView.setVisibility(View.GONE);
        viewHolder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaylistMenu(viewHolder.menuButton, id, name);
            }
        });
        // Row clicks are wired only when the fragment is also an ArtistClickListener; the click
        // reports the cursor position captured here.
        if (fragment instanceof ArtistClickListener) {
            viewHolder.bindClickListener(cursor.getPosition(), fragment);
        }
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        super.swapCursor(cursor);
        // Re-reads column indices for the new cursor; a null cursor leaves the previous ones in
        // place.
        updateColumnIndices(cursor);
        return cursor;
    }

    private void updateColumnIndices(Cursor cursor) {
        if (cursor != null) {
            nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.PlaylistsColumns.NAME);
            idIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);

        }
    }

    /**
     * Cached column positions, 0 until a non-null cursor has been seen.
     */
    int nameIndex, idIndex;

    /**
     * The value arriving as position is the playlist _ID from bindItem, and each action forwards
     * it to the fragment unchanged.
     */
    void showPlaylistMenu(View anchor, final int position, final String playlistName) {
        PopupMenu popup = new PopupMenu(fragment.getActivity(), anchor);
        popup.getMenuInflater().inflate(R.menu.menu_playlist, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_play) {
                    fragment.playPlaylist(position);
                } else if (id == R.id.action_edit) {
                    fragment.editPlaylist(position);
                }else if (id == R.id.action_rname) {
                    fragment.renamePlaylist(position);
                } else if (id == R.id.action_shuffle) {
                    fragment.shufflePlaylist(position);
                } else if (id == R.id.action_partial_shuffle) {
                    fragment.partialShufflePlaylist(position);
                } else if (id == R.id.action_delete) {
                    fragment.deletePlaylist(position);
                }
                // Every item click is reported as handled, including ids not matched above.
                return true;
            }
        });
        popup.show();
    }

    /**
     * Holds the title, the hidden second line and the menu button of one row.
     */
    static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView extraView;
        ImageView menuButton;

        public PlaylistViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.line1);
            extraView = (TextView) itemView.findViewById(R.id.line2);
            menuButton = (ImageView) itemView.findViewById(R.id.menu);
        }

        public void bindClickListener(final int position, final ArtistClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }
}

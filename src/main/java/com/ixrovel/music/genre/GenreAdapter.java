/*
 * Binds rows of a genre cursor, with a name and an id each, into a fast-scroll list, showing only
 * the name. Column indices are resolved when the adapter is built and again on every swapCursor,
 * so they match the cursor before any row is bound. The menu button of a row hands its genre id
 * and name to GenreFragment.showGenreMenu. A tap on the row hands its cursor position to an
 * ArtistClickListener fragment. Section letters for the fast scroller come from the last cursor
 * that was bound.
 */
package com.ixrovel.music.genre;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovel.adapter.CursorRecyclerAdapter;
import com.ixrovel.listener.ArtistClickListener;
import com.ixrovel.music.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class GenreAdapter extends CursorRecyclerAdapter<GenreAdapter.GenreViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    private Fragment fragment = null;
    /**
     * Last cursor passed to bindViewHolder. getSectionName moves this same cursor to other
     * positions.
     */
    private Cursor boundCursor;
    /**
     * These indices stay 0 until a non-null cursor has been seen.
     */
    int nameColumnIndex;
    int idColumnIndex;

    public GenreAdapter(Fragment fragment, Cursor cursor) {
        super(cursor);
        this.fragment = fragment;
        initColumnIndices(cursor);
    }

    private void initColumnIndices(Cursor cursor)
    {
        // A null cursor, as on loader reset, leaves the previous indices in place.
        if (cursor != null)
        {
             // Throws IllegalArgumentException if the query projection lacks the name or _id
             // column.
             nameColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
             idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID);

        }
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.track_list_item_genere, parent, false);
        return new GenreViewHolder(view);
    }

    @Override
    public void bindViewHolder(final GenreViewHolder holder, Cursor cursor)
    {
        // getSectionName reads through boundCursor, so section names are only available after at least
        // one row has been bound.
        this.boundCursor = cursor;
        final String name = cursor.getString(nameColumnIndex);
        final int id = cursor.getInt(idColumnIndex);
        holder.line1.setText(name);
        // Genres have no second line, so that view is hidden.
        holder.line2.setVisibility(View.GONE);
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id and name are captured at bind time. The menu only works when the host
                // fragment is a GenreFragment.
                if (fragment instanceof GenreFragment) {
                    ((GenreFragment) fragment).showGenreMenu(holder.menuButton, id, name);
                }
            }
        });
        if (fragment instanceof ArtistClickListener) {

            // The click carries the cursor position at bind time, which the listener uses to look
            // up the row.
            holder.bindClickListener(cursor.getPosition(), (ArtistClickListener) fragment);
        }

    }

    @Override
    public Cursor swapCursor(Cursor newCursor)
    {
        // The base result is ignored and the new cursor is returned instead; indices are then
        // recomputed for it.
        super.swapCursor(newCursor);
        initColumnIndices(newCursor);
        return newCursor;
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // Empty, not null, when no row is bound yet or the name is null: the fast scroller draws it.
        String sectionName = "";
        if (boundCursor != null) {
            boundCursor.moveToPosition(position);
            String name = boundCursor.getString(nameColumnIndex);
            if (name != null) {
                // Uses the first character of the name, so "Rock" gives "R".
                sectionName = name.substring(0, 1);
            }

        }
        return sectionName;
    }

    static class GenreViewHolder extends RecyclerView.ViewHolder {

        TextView line1;
        TextView line2;
        ImageView menuButton;

        GenreViewHolder(View itemView) {
            super(itemView);
            line1 = (TextView) itemView.findViewById(R.id.line1);
            line2 = (TextView) itemView.findViewById(R.id.line2);
            menuButton = itemView.findViewById(R.id.menu);
        }

        public void bindClickListener(final int position, final ArtistClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });

        }

    }
}

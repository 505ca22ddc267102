package com.ixrovel.adapter;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

/**
 * RecyclerView Adapter pattern that uses a Cursor such that this can be used
 * within RecyclerView Adapters
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements Filterable, CursorFilter.CursorFilterCallbacks {

    /**
     * False while there is no cursor or after it is invalidated; binding then throws and the count
     * reads 0.
     */
    private boolean dataValid;
    private int rowIdColumn;
    private Cursor cursor;
    private CursorContentObserver changeObserver;
    private DataSetObserver dataSetObserver;
    private FilterQueryProvider filterQueryProvider;
    private CursorFilter filter;

    public CursorRecyclerAdapter(Cursor cursor) {
        init(cursor);
    }

    void init(Cursor cursor) {
        boolean cursorPresent = cursor != null;
        this.cursor = cursor;
        dataValid = cursorPresent;
        // Every cursor must have an _ID column, or this throws IllegalArgumentException.
        rowIdColumn = cursorPresent ? cursor.getColumnIndexOrThrow(BaseColumns._ID) : -1;
        changeObserver = new CursorContentObserver();
        dataSetObserver = new CursorDataSetObserver();
        if (cursorPresent) {
            if (changeObserver != null) cursor.registerContentObserver(changeObserver);
            if (dataSetObserver != null) cursor.registerDataSetObserver(dataSetObserver);
        }
    }

    /**
     * Same as {@link #onBindViewHolder(RecyclerView.ViewHolder, int)}, but override
     * this when extending CursorRecyclerAdapter so that this method is called when we bind our
     * Cursor to a RecyclerView.ViewHolder
     *
     * @param viewHolder generic type VH extended from {@link RecyclerView.ViewHolder}
     * @param cursor     the cursor, moved to the row being bound
     */
    public abstract void bindViewHolder(VH viewHolder, Cursor cursor);

    /**
     * Called when the content of the cursor changes. Does nothing by default.
     */
    protected void onContentChanged() {

    }

    public void onBindViewHolder(VH viewHolder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // Moves the shared cursor to the row before the subclass reads it.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        bindViewHolder(viewHolder, cursor);
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 when the cursor is invalid or the position is out of range.
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        } else {
            return 0;
        }
    }
    /**
     * Returns the cursor.
     */
    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Change the underlying cursor to a new cursor. If there is an existing cursor it will be
     * closed.
     */
    public void changeCursor( Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /**
     * Swap in a new Cursor, returning the old Cursor.  Unlike
     * {@link #changeCursor(Cursor)}, the returned old Cursor is <em>not</em>
     * closed.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Swapping in the same cursor is a no-op and returns null, so changeCursor does not close
        // the cursor still in use.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        int oldCount = getItemCount();
        if (oldCursor != null) {
            // Observers move with the cursor so the old cursor stops notifying this adapter.
            if (changeObserver != null) oldCursor.unregisterContentObserver(changeObserver);
            if (dataSetObserver != null) oldCursor.unregisterDataSetObserver(dataSetObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (changeObserver != null) newCursor.registerContentObserver(changeObserver);
            if (dataSetObserver != null) newCursor.registerDataSetObserver(dataSetObserver);
            rowIdColumn = newCursor.getColumnIndexOrThrow(BaseColumns._ID);
            dataValid = true;
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            // The count is 0 now that dataValid is false, so the rows shown before are removed.
            notifyItemRangeRemoved(0, oldCount);
        }
        return oldCursor;
    }

    public CharSequence convertToString( Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }

    @Override
    public Cursor runQuery( CharSequence constraint) {
        if (filterQueryProvider != null) {
            return filterQueryProvider.runQuery(constraint);
        }
        // Without a query provider, filtering returns the current cursor, which publishResults
        // then ignores.
        return cursor;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CursorFilter(this);
        }
        return filter;
    }

    private class CursorDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            int count = getItemCount();
            dataValid = false;
            notifyItemRangeRemoved(0, count);
        }
    }

    private class CursorContentObserver extends ContentObserver {
        public CursorContentObserver() {
            // Handler binds to the constructing thread's looper, so the adapter must be created on
            // the UI thread.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }

}

/*
 * Runs a filter constraint through a set of callbacks. performFiltering asks the client for a
 * cursor for the constraint, and publishResults passes that cursor back through changeCursor when
 * it is non-null and differs from the current one. CursorRecyclerAdapter implements these
 * callbacks and creates the filter lazily.
 */
package com.ixrovel.adapter;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {
    interface CursorFilterCallbacks {
        Cursor runQuery(CharSequence constraint);
        Cursor getCursor();
        CharSequence convertToString(Cursor cursor);
        void changeCursor( Cursor cursor);
    }

    CursorFilterCallbacks callbacks;

    CursorFilter(CursorFilterCallbacks client) {
        callbacks = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return callbacks.convertToString((Cursor)resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = callbacks.runQuery(constraint);

        FilterResults results = new FilterResults();
        // A null query result is reported as a count of 0 with null values.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = callbacks.getCursor();

        // A null result, or the same cursor again, leaves the adapter unchanged. Otherwise
        // changeCursor swaps in the new cursor and closes the old one.
        if (results.values != null && results.values != oldCursor) {
            callbacks.changeCursor((Cursor) results.values);
        }
    }

}

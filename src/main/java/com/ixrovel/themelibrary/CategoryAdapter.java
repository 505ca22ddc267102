/*
 * Supplies spinner rows for a list of category strings, using the same layout and the same
 * getRowView path for both the closed spinner and its drop-down list. Each row is inflated fresh
 * and its tvCategory text is set from the string at that position.
 */
package com.ixrovel.themelibrary;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter for category names
 */

public class CategoryAdapter extends ArrayAdapter<String> {

    LayoutInflater inflater;
    private Context context;
    /**
     * Holds the same list reference that was passed to the constructor and to super, and
     * getRowView reads labels from it by position.
     */
    private ArrayList<String> items;

    public CategoryAdapter(Context context, ArrayList<String> objects) {
        super(context, AppResources.LayoutIds.spinner_row, objects);
        this.context = context;
        this.items = objects;
        // The inflater is fetched once from the context and reused for every row.
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                @NonNull ViewGroup parent) {
        // The drop-down entries use the same row layout as the closed spinner.
        return getRowView(position, convertView, parent);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        return getRowView(position, convertView, parent);
    }

    /**
     * Inflates a new row on every call instead of reusing convertView. Attaching to parent is set
     * to false because the spinner adds the returned view itself.
     */
    public View getRowView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View rowView = inflater.inflate(AppResources.LayoutIds.spinner_row, parent, false);

        ((TextView) rowView.findViewById(AppResources.ViewIds.tvCategory)).setText(
                items.get(position).toString());
        return rowView;
    }

}

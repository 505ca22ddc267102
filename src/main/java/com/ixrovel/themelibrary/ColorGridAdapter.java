/*
 * Renders each cell of the theme colour grid: the cell background comes from the colors array, a
 * swatch from ThemeHelper.accentColors and the label from ThemeHelper.colorNames. A check icon
 * marks the cell whose position equals ThemeHelper.getCurrentTheme. The item count comes from
 * colors, so the other arrays must be at least as long; the ThemeHelper arrays hold 25 entries
 * each.
 */
package com.ixrovel.themelibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ColorGridAdapter extends BaseAdapter {
    private Activity activity;
    private String[] colorNames = ThemeHelper.colorNames;
    private String[] colors;

    LayoutInflater inflater;

    public ColorGridAdapter(Activity activity, String[] colors) {
        this.activity = activity;
        this.colors = colors;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no recycled view. Every field below is set on each call,
            // so a reused cell never keeps state from an earlier position.
            convertView = inflater.inflate(AppResources.LayoutIds.color_grid_item, null);

        }
        ImageView color_box = (ImageView) convertView.findViewById(AppResources.ViewIds.grid_item);
        TextView colorName = (TextView) convertView.findViewById(AppResources.ViewIds.colorName);


        color_box.setBackgroundDrawable(new SolidColorDrawable(Color.parseColor(ThemeHelper.accentColors[position])));

        // Visibility is set in both branches so that a recycled cell that showed the check for
        // another position is cleared.
        if(ThemeHelper.getCurrentTheme(activity) == position){
            convertView.findViewById(AppResources.ViewIds.check_icon).setVisibility(View.VISIBLE);
        }else{
            convertView.findViewById(AppResources.ViewIds.check_icon).setVisibility(View.INVISIBLE);
        }

        // For example, position 3 is in darkColorIndices, so its label is white, while position 2
        // is not, so its label is black.
        if (ThemeHelper.contains(ThemeHelper.darkColorIndices, position)) {
            colorName.setTextColor(Color.WHITE);
        } else {
            colorName.setTextColor(Color.BLACK);
        }

        convertView.setBackgroundColor(Color.parseColor(colors[position]));

        colorName.setText(colorNames[position]);

        return convertView;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, which is also the theme index stored when a cell is
        // clicked.
        return position;
    }
}

/*
 * Adapts a list of NavItem rows for the drawer ListView. For each row it inflates either a header
 * layout or an item layout and caches the child views in a ViewHolder tag. The list is held by
 * reference, and clearSelections and setItemSelected change its selected flags in place. Both of
 * them call notifyDataSetChanged, so the list redraws.
 */
package com.ixrovel.photosgallery.appbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovel.photosgallery.R;

import java.util.List;

public class DrawerAdapter extends BaseAdapter {

    private final List<NavItem> items;
    private final Context context;

    public DrawerAdapter(Context context, List<NavItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public NavItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows get type 0 and other rows type 1, so the ListView only hands getView a
        // recycled view inflated from the matching layout.
        return getItemAt(position).isHeader ? 0 : 1;
    }


    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled, so the ListView delivers no clicks for them.
        return !getItemAt(position).isHeader;
    }

    /**
     * Marks one row; callers clear all rows first, so only one stays selected.
     */
    public void setItemSelected(int position, boolean selected) {
        items.get(position).selected = selected;
        notifyDataSetChanged();
    }

    public void clearSelections() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavItem item = items.get(position);
        ViewHolder holder;

        // A new view is inflated from the layout matching the row type; a recycled one keeps its
        // holder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            int layoutResId = (item.isHeader ? R.layout.photo_navigation_header_title : R.layout.photo_navigation_item_counter);
            convertView = LayoutInflater.from(context).inflate(layoutResId, null);

            holder.titleView = convertView.findViewById(R.id.title);
            holder.iconView = convertView.findViewById(R.id.icon);
            holder.rowView = convertView.findViewById(R.id.ns_menu_row);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Holder fields are null when the inflated layout has no view with that id, so each one is
        // checked before use.
        if (holder.titleView != null) {
            holder.titleView.setText(item.title);
        }

        if (holder.iconView != null) {
            // An icon resource of 0 hides the icon view.
            if (item.iconRes != 0) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(item.iconRes);

            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public LinearLayout rowView;
    }
}

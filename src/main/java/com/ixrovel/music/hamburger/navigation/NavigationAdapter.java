/*
 * List adapter for a navigation drawer over a caller-owned list of NavigationItem entries. Header
 * entries inflate a title layout and are disabled so they take no clicks, while the other rows
 * inflate a counter-row layout. The check methods change the shared items in place and then ask
 * the list to redraw.
 */
package com.ixrovel.music.hamburger.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maxx.vdeoplay.R;

import java.util.List;

public class NavigationAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes to this list show after the next
     * notifyDataSetChanged.
     */
    private final List<NavigationItem> items;
    private final Context context;

    public NavigationAdapter(Context context, List<NavigationItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    public NavigationItem itemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so an id follows the slot rather than the item when the
        // list changes.
        return position;
    }


    @Override
    public int getViewTypeCount() {
        return 3;
    }


    @Override
    public int getItemViewType(int position) {
        // Headers are type 0 and other rows type 1. The list only passes getView a recycled view
        // of the same type, so header and row layouts never mix.
        return itemAt(position).isHeader ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows report disabled, so they cannot be clicked or selected.
        return !itemAt(position).isHeader;
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, and other items keep their
     * checked state.
     */
    public void setItemChecked(int position, boolean checked){
        NavigationItem item = items.get(position);
        item.checked = checked;
        notifyDataSetChanged();
    }

    public void clearChecked(){
        for(int i=0;i<items.size();i++){
            NavigationItem item = items.get(i);
            item.checked = false;
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        NavigationItem item = items.get(position);
        ViewHolder vh;

        // Inflation happens only when no recycled view is passed in. The holder keeps the child
        // lookups in the view's tag so later binds skip findViewById.
        if (view == null) {
            vh = new ViewHolder();
            int layout = item.isHeader ? R.layout.photo_navigation_header_title : R.layout.photo_navigation_item_counter;
            view = LayoutInflater.from(context).inflate(layout, null);

            vh.title = (TextView) view.findViewById(R.id.title);
            vh.icon = (ImageView) view.findViewById(R.id.icon);
            vh.row = (LinearLayout) view.findViewById(R.id.ns_menu_row);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Each child is null-checked because the header and row layouts need not contain every id.
        if (vh.title != null) {
            vh.title.setText(item.title);
        }

        if(vh.icon != null){
            // Both branches set visibility because a recycled view may carry the other state. GONE
            // hides the icon without leaving empty space.
            if(item.iconRes != 0) {
                vh.icon.setVisibility(View.VISIBLE);
                vh.icon.setImageResource(item.iconRes);
            }
            else{
                vh.icon.setVisibility(View.GONE);
            }
        }

        return view;
    }

    class ViewHolder {
        public TextView title;
        public ImageView icon;
        public LinearLayout row;
    }
}

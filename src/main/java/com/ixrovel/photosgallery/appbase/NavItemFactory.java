/*
 * Builds one NavItem for each string in R.array.photo_nav_menu_items. The row index looks up
 * header status, counter, visibility and an icon from AppUpdateHelper.navIcons.
 */
package com.ixrovel.photosgallery.appbase;

import android.content.Context;
import android.util.SparseIntArray;

import com.ixrovel.photosgallery.R;

import java.util.ArrayList;
import java.util.List;

public class NavItemFactory {
    /**
     * A null list or map leaves its default for every row: not a header, counter -1, visible.
     * AppUpdateHelper.navIcons needs at least as many entries as there are titles, or the index
     * throws.
     */
    public static List<NavItem> buildNavItems(Context context, List<Integer> headerIds, SparseIntArray counterValues, List<Integer> hiddenIds) {
        List<NavItem> items = new ArrayList<>();

        String[] titles = context.getResources ().getStringArray (R.array.photo_nav_menu_items);
        boolean isHeader = false;
        boolean visible = true;
        int counter = -1;

        for (int i = 0; i < titles.length; i++) {

            String title = titles[i];

            if (counterValues != null) {
                counter = counterValues.get(i, -1);
            }

            if (headerIds != null) {
                isHeader = headerIds.contains(i);
            }

            if (hiddenIds != null) {
                visible = !hiddenIds.contains(i);
            }

            items.add(new NavItem(title, AppUpdateHelper.navIcons[i], isHeader, counter, visible));
        }
        return items;
    }
}

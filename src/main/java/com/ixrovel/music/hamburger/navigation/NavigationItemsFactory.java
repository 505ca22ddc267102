/*
 * Builds one navigation item per entry of the nav_menu_items string array. Each item takes its
 * icon from NavigationIcons at the same index and gets its header flag, counter and checkability
 * from the index lists.
 */
package com.ixrovel.music.hamburger.navigation;

import android.content.Context;
import android.util.SparseIntArray;

import com.maxx.vdeoplay.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationItemsFactory {


    public static List<NavigationItem> createItems(Context context, List<Integer> headerIndices, SparseIntArray countersPerIndex, List<Integer> checkedItems){
        List<NavigationItem> items = new ArrayList<>();
        String[] titles = context.getResources().getStringArray(R.array.nav_menu_items);

        boolean isHeader, isChecked;

        int counter = -1;
        for(int i=0;i<titles.length;i++){
            String title = titles[i];
            isChecked = isHeader = false;
            if (countersPerIndex != null) {
                // A null map leaves every counter at -1. Otherwise an index absent from the map
                // also gets -1.
                counter = countersPerIndex.get(i, -1);
            }

            if(headerIndices != null) isHeader = headerIndices.contains(i);
            if(checkedItems != null) isChecked = checkedItems.contains(i);
            // The last argument is the negation of isChecked, so indices listed in checkedItems
            // become not checkable.
            items.add(new NavigationItem(title, NavigationIcons.ICONS[i], isHeader, counter,!isChecked));
        }
        return items;
    }


}

/*
 * Plain data for one navigation drawer row: title, icon id, header flag, counter and check state.
 */
package com.ixrovel.music.hamburger.navigation;

import android.support.annotation.DrawableRes;

public class NavigationItem {
    public boolean checkable = true;
    public String title;
    public int counter;
    public int iconRes;
    public boolean isHeader;

    /**
     * Field initializers run before the constructor body, while checkable is still true, so
     * checked always starts false whatever is passed in.
     */
    public boolean checked = !checkable;


    public NavigationItem(String title, @DrawableRes int iconRes, boolean isHeader, int counter, boolean checkable) {
        this.checkable = checkable;
        this.title = title;
        this.iconRes = iconRes;
        this.isHeader = isHeader;
        this.counter = counter;
    }
}

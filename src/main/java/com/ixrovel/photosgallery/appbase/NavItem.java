/*
 * Data for one drawer row; the fields are public, and DrawerAdapter changes selected in place.
 */
package com.ixrovel.photosgallery.appbase;

public class NavItem {
    public String title;
    public int counter;
    public int iconRes;
    public boolean visible = true;
    public boolean isHeader;
    /**
     * Initialised before the constructor body runs, while visible is still true, so every item
     * starts with selected false.
     */
    public boolean selected = !visible;

    public NavItem(String title, int iconRes, boolean isHeader, int counter, boolean visible) {
        this.title = title;
        this.iconRes = iconRes;
        this.isHeader = isHeader;
        this.counter = counter;
        this.visible = visible;
    }
}

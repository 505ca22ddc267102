/*
 * Sets the hint a SearchView shows while its query is empty.
 */
package com.ixrovel.utils;

import android.support.v7.widget.SearchView;

public class SearchHintHelper {

    public static void setSearchHint(SearchView searchView, String hint) {
        searchView.setQueryHint(hint);
    }
}

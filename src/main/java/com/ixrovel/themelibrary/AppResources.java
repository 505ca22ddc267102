/*
 * Copies resource ids from the imported R class into static final int constants, grouped by
 * resource kind into five nested classes, so other code in this package names layouts, views,
 * strings, animations and styles through AppResources rather than through R. It holds no state and
 * does no work; each constant takes the value of the R field with the same name.
 */
package com.ixrovel.themelibrary;

import com.maxx.vdeoplay.R;

/**
 * The theme picker's resources, by kind; each id is the app's.
 */
public final class AppResources {
    /**
     * Layout ids. The names mirror R.layout exactly, so renaming a layout file means renaming the
     * field reference here, or this class stops compiling.
     */
    public static final class LayoutIds {
        public static final int spinner_row = R.layout.spinner_row;
        public static final int color_grid_item = R.layout.color_grid_item;
        public static final int activity_theme = R.layout.activity_theme;
        public static final int fragment_theme = R.layout.fragment_theme;
    }

    /**
     * View ids. Each one must exist in the imported R class for this class to compile.
     */
    public static final class ViewIds {
        public static final int tvCategory = R.id.tvCategory;
        public static final int grid_item = R.id.grid_item;
        public static final int colorName = R.id.colorName;
        public static final int check_icon = R.id.check_icon;
        public static final int toolbar = R.id.toolbar;
        public static final int content = R.id.content;
        public static final int themecolor = R.id.themecolor;
    }

    /**
     * These hold ids, not text; turning one into a string needs a Context, for example through
     * getString.
     */
    public static final class StringIds {
        public static final int theme_settings = R.string.theme_settings;
        public static final int theme_enable_content = R.string.theme_enable_content;
        public static final int ok = R.string.ok;
        public static final int cancel = R.string.cancel;
    }

    /**
     * Animation resource ids.
     */
    public static final class AnimIds {
        public static final int scale_to_center = R.anim.scale_to_center;
        public static final int push_down_out = R.anim.push_down_out;
    }

    /**
     * One night style and 25 numbered styles, AppTheme0 through AppTheme24. Nothing here maps a
     * number to a style, so code that picks a theme by index has to keep its own order in step
     * with these names.
     */
    public static final class StyleIds {
        public static final int NightDarkTheme = R.style.NightDarkTheme;
        public static final int AppTheme0 = R.style.AppTheme0;
        public static final int AppTheme1 = R.style.AppTheme1;
        public static final int AppTheme2 = R.style.AppTheme2;
        public static final int AppTheme3 = R.style.AppTheme3;
        public static final int AppTheme4 = R.style.AppTheme4;
        public static final int AppTheme5 = R.style.AppTheme5;
        public static final int AppTheme6 = R.style.AppTheme6;
        public static final int AppTheme7 = R.style.AppTheme7;
        public static final int AppTheme8 = R.style.AppTheme8;
        public static final int AppTheme9 = R.style.AppTheme9;
        public static final int AppTheme10 = R.style.AppTheme10;
        public static final int AppTheme11 = R.style.AppTheme11;
        public static final int AppTheme12 = R.style.AppTheme12;
        public static final int AppTheme13 = R.style.AppTheme13;
        public static final int AppTheme14 = R.style.AppTheme14;
        public static final int AppTheme15 = R.style.AppTheme15;
        public static final int AppTheme16 = R.style.AppTheme16;
        public static final int AppTheme17 = R.style.AppTheme17;
        public static final int AppTheme18 = R.style.AppTheme18;
        public static final int AppTheme19 = R.style.AppTheme19;
        public static final int AppTheme20 = R.style.AppTheme20;
        public static final int AppTheme21 = R.style.AppTheme21;
        public static final int AppTheme22 = R.style.AppTheme22;
        public static final int AppTheme23 = R.style.AppTheme23;
        public static final int AppTheme24 = R.style.AppTheme24;
    }
}

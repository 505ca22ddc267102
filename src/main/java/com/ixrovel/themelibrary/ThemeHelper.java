/*
 * Keeps theme state for the app: three parallel 25-entry arrays (colorHexes, colorNames,
 * accentColors), all indexed by theme number 0 to 24, and a mapping in applyTheme from the stored
 * index to a style. The night-mode flag and theme index are read through ThemePrefs. A static
 * currentTheme caches the index between calls. applyTheme must run before an activity's
 * super.onCreate, and the getters serve the grid and callers that need the current colour.
 */
package com.ixrovel.themelibrary;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

public class ThemeHelper {
    public static final String THEME_PREFERENCE = "THEME";
    public static final String NIGHT_MODE_ENABLED = "NIGHT_MODE";
    /**
     * Shared static cache of the theme index. applyTheme's day path refreshes it, and the getters
     * re-read preferences whenever it is 0, so a cached 0 causes a preference read on every call.
     * ThemePrefs.setInt does not update it directly.
     */
    private static int currentTheme;

    public static int themeRequestCode = 910;

    /**
     * Positions whose grid background needs white label text in ColorGridAdapter.
     */
    public static final int[] darkColorIndices = {1, 3, 7, 9, 11, 13, 21, 22};

    public static final String[] colorHexes = {"#ffffff", "#4161b2", "#f47453", "#6195ED", "#A76d9b", "#ffe8da", "#ffcc00",
            "#4d3d83", "#6E967D", "#ff9700", "#00FF7F", "#F34723", "#E5841B",
            "#9C5871", "#78A828", "#F57584", "#CD8429", "#FA9D5A", "#40A860", "#FBB2A3",
            "#ebed9f", "#C02B18", "#FE4C40", "#DBDBDB", "#747D83"};

    public static final String[] colorNames = {"White", "San Marino", "Soft red", "Cornflower Blue", "Bouquet", "Karry",
            "Supernova", "Victoria", "Oxley", "Pizazz", "Spring Green", "Pomegranate", "Zest", "Au Chico", "Olive Drab",
            "Froly", "Brandy Punch", "Tan Hide", "Chateau Green", "Rose Bud", "Primrose", "Thunderbird", "Sunset Orange", "Alto", "Rolling Stone"};

    public static final String[] accentColors = {"#0191ff", "#4161b2", "#a24a25", "#0C2D64",
            "#393441", "#483949", "#D58243", "#634e8c", "#11552B", "#2D363D", "#0B1A2D",
            "#FFCA79", "#4F3A3F", "#68203a", "#f11a5d", "#d84c5c", "#a36414", "#e37d34",
            "#117730", "#EA8A76", "#f47453", "#6fc67f", "#ff9698", "#828181", "#404f58"};

    public static void applyTheme(AppCompatActivity activity) {
        // The night path sets NightDarkTheme and forces night mode without reading the stored
        // index, so currentTheme keeps whatever value it already had.
        if (ThemePrefs.getBoolean(activity, ThemeHelper.NIGHT_MODE_ENABLED)) {
            activity.setTheme(AppResources.StyleIds.NightDarkTheme);
            activity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            activity.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            // A missing preference reads as 0, so a fresh install gets AppTheme0.
            currentTheme = ThemePrefs.getInt(activity,THEME_PREFERENCE);
            switch (currentTheme) {
                case 0:
                    activity.setTheme(AppResources.StyleIds.AppTheme0);
                    break;
                case 1:
                    activity.setTheme(AppResources.StyleIds.AppTheme1);
                    break;
                case 2:
                    activity.setTheme(AppResources.StyleIds.AppTheme2);
                    break;
                case 3:
                    activity.setTheme(AppResources.StyleIds.AppTheme3);
                    break;
                case 4:
                    activity.setTheme(AppResources.StyleIds.AppTheme4);
                    break;
                case 5:
                    activity.setTheme(AppResources.StyleIds.AppTheme5);
                    break;
                case 6:
                    activity.setTheme(AppResources.StyleIds.AppTheme6);
                    break;
                case 7:
                    activity.setTheme(AppResources.StyleIds.AppTheme7);
                    break;
                case 8:
                    activity.setTheme(AppResources.StyleIds.AppTheme8);
                    break;
                case 9:
                    activity.setTheme(AppResources.StyleIds.AppTheme9);
                    break;
                case 10:
                    activity.setTheme(AppResources.StyleIds.AppTheme10);
                    break;
                case 11:
                    activity.setTheme(AppResources.StyleIds.AppTheme11);
                    break;
                case 12:
                    activity.setTheme(AppResources.StyleIds.AppTheme12);
                    break;
                case 13:
                    activity.setTheme(AppResources.StyleIds.AppTheme13);
                    break;
                case 14:
                    activity.setTheme(AppResources.StyleIds.AppTheme14);
                    break;
                case 15:
                    activity.setTheme(AppResources.StyleIds.AppTheme15);
                    break;
                case 16:
                    activity.setTheme(AppResources.StyleIds.AppTheme16);
                    break;
                case 17:
                    activity.setTheme(AppResources.StyleIds.AppTheme17);
                    break;
                case 18:
                    activity.setTheme(AppResources.StyleIds.AppTheme18);
                    break;
                case 19:
                    activity.setTheme(AppResources.StyleIds.AppTheme19);
                    break;
                case 20:
                    activity.setTheme(AppResources.StyleIds.AppTheme20);
                    break;
                case 21:
                    activity.setTheme(AppResources.StyleIds.AppTheme21);
                    break;
                case 22:
                    activity.setTheme(AppResources.StyleIds.AppTheme22);
                    break;
                case 23:
                    activity.setTheme(AppResources.StyleIds.AppTheme23);
                    break;
                case 24:
                    activity.setTheme(AppResources.StyleIds.AppTheme24);
                    break;
                // Any index outside 0 to 24 falls back to AppTheme0, for example a stored 30.
                default:
                    activity.setTheme(AppResources.StyleIds.AppTheme0);
            }
        }
    }


    // Returns theme color hexcode
    public static String getColorHex(Activity activity) {
        // Unlike applyTheme, there is no fallback here: an index outside 0 to 24 throws
        // ArrayIndexOutOfBoundsException. For example, an index of 2 returns "#f47453".
        if (currentTheme == 0)
            currentTheme = ThemePrefs.getInt(activity,THEME_PREFERENCE);

        return colorHexes[currentTheme];
    }

    // Returns theme color index
    public static int getCurrentTheme(Activity activity) {
        // Returns the cached index, or the stored one when the cache is 0. ColorGridAdapter
        // compares this with each position to place the check mark.
        if (currentTheme == 0)
            currentTheme = ThemePrefs.getInt(activity,THEME_PREFERENCE);

        return currentTheme;
    }

    public static boolean contains(int[] array, int integer) {
        boolean result = false;

        // A linear scan that stops at the first match; an empty array returns false.
        for (int i : array) {
            if (i == integer) {
                result = true;
                break;
            }
        }
        return result;
    }


    //Check Night mode enable
    public static boolean isNightMode(Activity activity){
      // Reads the stored flag only, not the system configuration, so a missing flag means false.
      return   ThemePrefs.getBoolean(activity,NIGHT_MODE_ENABLED);
   }

    public static int getUiMode(Activity activity) {
        // Masks the configuration uiMode down to its night bits, so the result can be compared
        // with Configuration.UI_MODE_NIGHT_YES, UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED.
        return activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }
}

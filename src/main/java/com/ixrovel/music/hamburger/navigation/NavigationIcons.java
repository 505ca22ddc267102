/*
 * Holds the icon for each navigation menu entry by position, matching the title array read by
 * NavigationItemsFactory. The array must be at least as long as that title array, and each slot
 * must line up with its title.
 */
package com.ixrovel.music.hamburger.navigation;

import com.maxx.vdeoplay.R;

public class NavigationIcons {
    // Drawable resource ids of the navigation menu entries; 0 means no icon
    public static int[] ICONS =   {R.drawable.video_folder_icon,
                                    R.drawable.nav_videos,
                                    R.drawable.nav_duplicate_videos,
                                    R.drawable.photo_nav_collections,
                                    R.drawable.photo_nav_photos,
                                    R.drawable.nav_music,
                                    0, R.drawable.photo_nav_feedback,
                                    R.drawable.nav_share,
                                    R.drawable.photo_nav_legal};

}

package com.ixrovel.music.hamburger.navigation;

public class NavigationIcons {
    // Drawable resource ids of the navigation menu entries; 0 means no icon
    public static int[] ICONS =   {2131230941,
                                    2131231048,
                                    2131230951,
                                    2131230999,
                                    2131230998,
                                    2131230964,
                                    0, 2131230955,
                                    2131231034,
                                    2131230953};

}

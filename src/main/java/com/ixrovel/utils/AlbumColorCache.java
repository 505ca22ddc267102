package com.ixrovel.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The colours taken from each album's art, kept in memory by album id: background, title and
 * artist colour, in that order.
 */
public class AlbumColorCache {
    private static final AlbumColorCache INSTANCE = new AlbumColorCache();
    private final Map<Long, int[]> colorMap = new HashMap<>();

    public static AlbumColorCache getInstance() {
        return INSTANCE;
    }

    public Map<Long, int[]> getColorMap() {
        return colorMap;
    }
}

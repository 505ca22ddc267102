/*
 * Orders VideoFileInfo objects by creation time, newest first, because the second argument's time
 * is compared against the first's.
 */
package com.ixrovel.music.utils;

import com.velvodor.fenster.model.VideoFileInfo;

import java.util.Comparator;

public class CreatedTimeComparator implements Comparator {

    public int compare(Object o1, Object o2) {

        VideoFileInfo p1 = (VideoFileInfo) o1;
        VideoFileInfo p2 = (VideoFileInfo) o2;

        return compareCreatedTime(p1, p2);
    }

    public int compareCreatedTime(VideoFileInfo v1, VideoFileInfo v2) {

        // Example: times 5 and 9 give compare(5, 9) = 9 compared to 5, which is positive, so 9
        // sorts first.
        Integer i1 = v2.getCreatedTime();
        Integer i2 = v1.getCreatedTime();
        return i1.compareTo(i2);

    }
}

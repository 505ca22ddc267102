/*
 * Orders VideoFileInfo objects by file_name in reverse, case-sensitive String order.
 */
package com.ixrovel.music.utils;

import com.velvodor.fenster.model.VideoFileInfo;

import java.util.Comparator;

public class FileNameComparator implements Comparator {

    public int compare(Object o1, Object o2) {

        VideoFileInfo p1 = (VideoFileInfo) o1;
        VideoFileInfo p2 = (VideoFileInfo) o2;

        return compareFileName(p1, p2);
    }

    public int compareFileName(VideoFileInfo v1, VideoFileInfo v2) {

        // Swapping the arguments reverses the order: names a and b give b compared to a, which is
        // positive, so b sorts first.
        String i1 = v2.file_name;
        String i2 = v1.file_name;
        return i1.compareTo(i2);

    }
}

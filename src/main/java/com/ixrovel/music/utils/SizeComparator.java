/*
 * Orders VideoFileInfo objects by file size, largest first, since compareSize compares the second
 * argument's size against the first's.
 */
package com.ixrovel.music.utils;

import com.velvodor.fenster.model.VideoFileInfo;

import java.util.Comparator;

public class SizeComparator implements Comparator {

    public int compare(Object o1, Object o2) {

        VideoFileInfo p1 = (VideoFileInfo) o1;
        VideoFileInfo p2 = (VideoFileInfo) o2;

        return compareSize(p1, p2);
    }

    public int compareSize(VideoFileInfo v1, VideoFileInfo v2) {

        // Example: sizes 100 and 300 give 300 compared to 100, which is positive, so the 300-byte
        // file comes first.
        Long i1 = v2.getFileInfo().getSize();
        Long i2 = v1.getFileInfo().getSize();
        return i1.compareTo(i2);

    }
}

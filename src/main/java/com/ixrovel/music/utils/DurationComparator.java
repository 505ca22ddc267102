/*
 * Orders VideoFileInfo objects by duration, longest first, since compareDuration puts the second
 * argument's duration on the left.
 */
package com.ixrovel.music.utils;

import com.velvodor.fenster.model.VideoFileInfo;

import java.util.Comparator;

public class DurationComparator implements Comparator {

    public int compare(Object o1, Object o2) {

        // This is a raw Comparator, so passing anything but VideoFileInfo throws
        // ClassCastException.
        VideoFileInfo p1 = (VideoFileInfo) o1;
        VideoFileInfo p2 = (VideoFileInfo) o2;

        return compareDuration(p1, p2);
    }

    public int compareDuration(VideoFileInfo v1, VideoFileInfo v2) {

        Integer i1 = v2.getFileInfo().getDuration();
        Integer i2 = v1.getFileInfo().getDuration();
        return i1.compareTo(i2);

    }
}

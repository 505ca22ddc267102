package com.velvodor.fenster.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RootHelper {

    /**
     * One video for each group of equal videos (equal by content while duplicates are found), the
     * first of the group in list order, counting the group's copies; only groups of two or more,
     * in the order of their first video.
     */
    public static ArrayList<VideoFileInfo> getDuplicate(ArrayList<VideoFileInfo> videos) {
        LinkedHashMap<VideoFileInfo, VideoFileInfo> groups = new LinkedHashMap<>();
        if (videos != null) {
            for (VideoFileInfo video : videos) {
                VideoFileInfo first = groups.get(video);
                if (first == null) {
                    video.setCount(1);
                    groups.put(video, video);
                } else {
                    first.increment();
                }
            }
        }
        ArrayList<VideoFileInfo> duplicates = new ArrayList<>();
        for (VideoFileInfo first : groups.values()) {
            if (first.getCount() > 1) {
                duplicates.add(first);
            }
        }
        return duplicates;
    }
}

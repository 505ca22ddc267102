/*
 * Passes a video list between components through the single enum instance: the setter stores the
 * list, and after one read the holder is empty, so a second read returns null.
 */
package com.velvodor.fenster.helper;

import com.velvodor.fenster.model.VideoFileInfo;

import java.util.List;

public enum ExoPlayerDataHolder {
    INSTANCE;

    private List<VideoFileInfo> videoList;

    public static void setVideoList(List<VideoFileInfo> videoList) {
        INSTANCE.videoList = videoList;
    }

    // Returns the held list once and clears it.
    public static List<VideoFileInfo> getVideoList() {
        List<VideoFileInfo> videoFileInfoList = INSTANCE.videoList;
        INSTANCE.videoList = null;
        return videoFileInfoList;
    }

}

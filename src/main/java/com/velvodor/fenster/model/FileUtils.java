package com.velvodor.fenster.model;

import java.io.File;
import java.util.ArrayList;

public class FileUtils {

    /**
     * The videos of the list whose files are still on disk, in the same order.
     */
    public static ArrayList<VideoFileInfo> filterDeletedItemFromList(ArrayList<VideoFileInfo> videos) {
        ArrayList<VideoFileInfo> existing = new ArrayList<>();
        if (videos != null) {
            for (VideoFileInfo video : videos) {
                if (video.file_path != null && new File(video.file_path).exists()) {
                    existing.add(video);
                }
            }
        }
        return existing;
    }
}

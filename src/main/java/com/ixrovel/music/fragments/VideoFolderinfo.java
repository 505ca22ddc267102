/*
 * Holds one folder's name, path, file count and modification time. It is Serializable, so a whole
 * list can travel in a Bundle from the fetch service to the fragment, and its Gson names fix the
 * JSON keys.
 */
package com.ixrovel.music.fragments;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;

public class VideoFolderinfo implements Serializable {

private static final long serialVersionUID = 1L;

    @SerializedName("folderName")
    public String folderName;

    @SerializedName("folderPath")
    public String folderPath;

    @SerializedName("fileCount")
    public String fileCount;

    @SerializedName("last_modified")
    public long lastModified;

    /**
     * Formats the time the file system gives for folderPath as yyyy-MM-dd. A missing path yields
     * zero, which formats as the epoch date in the local time zone.
     */
    public String getFormattedDate(){

        File file = new File(folderPath);

        String date = null;
        long modified = file.lastModified();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        date = sdf.format(modified);
        return date;
    }

}

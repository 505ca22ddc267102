/*
 * Each public method builds one text block of labelled lines from the item's fields, joined by
 * newlines. showDetails then puts that block in a light-themed dialog with a single OK button.
 */
package com.ixrovel.music.dialog;

import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ixrovel.music.fragments.VideoFolderinfo;
import com.maxx.vdeoplay.R;
import com.velvodor.fenster.model.VideoFileInfo;

/**
 * The properties of a video or of a video folder, in a dialog.
 */
public class VideoDetailsDialog {

    public static void showVideoDetails(AppCompatActivity activity, VideoFileInfo video) {
        // Size, duration and date come preformatted from VideoFileInfo; only the labels are added
        // here.
        showDetails(activity, "Name: " + video.file_name
                + "\nPath: " + video.file_path
                + "\nSize: " + video.getStringSizeLengthFile()
                + "\nDuration: " + video.getFile_duration_inDetail()
                + "\nModified: " + video.getCreatedDateFormat());
    }

    /**
     * A second name for showVideoDetails that adds nothing to it.
     */
    public static void show(AppCompatActivity activity, VideoFileInfo video) {
        showVideoDetails(activity, video);
    }

    public static void showFolderDetails(AppCompatActivity activity, VideoFolderinfo folder) {
        showDetails(activity, "Name: " + folder.folderName
                + "\nPath: " + folder.folderPath
                + "\nVideos: " + folder.fileCount
                + "\nModified: " + folder.getFormattedDate());
    }

    /**
     * No callback is attached to OK, and the theme is fixed to LIGHT whatever the app's own theme
     * is.
     */
    private static void showDetails(AppCompatActivity activity, String details) {
        new MaterialDialog.Builder(activity)
                .title(R.string.video_details)
                .theme(Theme.LIGHT)
                .content(details)
                .positiveText(R.string.ok)
                .show();
    }
}

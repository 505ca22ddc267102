/*
 * Walks the tree from PATH depth first, handling a folder before its sub-folders and taking
 * sub-folders in FileUtils2.nameComparator order. It adds one VideoFolderinfo for each folder
 * whose own files include videos, then sends the list back.
 */
package com.ixrovel.music.asynctask;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.ixrovel.music.fragments.VideoFolderinfo;
import com.ixrovel.music.utils.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Finds every folder under PATH (PATH included) that directly holds videos and answers the
 * "receiver" with code 8344 and the folders under "fetchvideofolder".
 */
public class VideoFolderFetchService extends IntentService {

    public VideoFolderFetchService() {
        super("VideoFolderFetchService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<VideoFolderinfo> folders = new ArrayList<>();
        addVideoFolders(new File(intent.getStringExtra("PATH")), folders);
        Bundle bundle = new Bundle();
        bundle.putSerializable("fetchvideofolder", folders);
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        receiver.send(8344, bundle);
    }

    private void addVideoFolders(File folder, ArrayList<VideoFolderinfo> folders) {
        // With false, only the videos directly inside this folder are counted, not those of its
        // sub-folders.
        int count = FetchVideoPathService.findVideoFiles(folder, false).size();
        // A folder with no videos of its own is left out but still searched: with none in PATH, 2
        // in PATH/A and 1 in PATH/A/B, the result is A (2) then B (1).
        if (count > 0) {
            VideoFolderinfo info = new VideoFolderinfo();
            info.folderName = folder.getName();
            info.folderPath = folder.getPath();
            info.fileCount = String.valueOf(count);
            info.lastModified = folder.lastModified();
            folders.add(info);
        }
        File[] subFolders = folder.listFiles(FileUtils2.directoryFilter);
        // listFiles gives null for a path that is not a readable directory, so a missing PATH
        // yields an empty list.
        if (subFolders != null) {
            Arrays.sort(subFolders, FileUtils2.nameComparator);
            for (File subFolder : subFolders) {
                addVideoFolders(subFolder, folders);
            }
        }
    }
}

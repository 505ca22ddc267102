package com.ixrovel.music.asynctask;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.ixrovel.music.utils.FileUtils2;
import com.velvodor.fenster.model.FileSpecUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the paths of the video files in the folder PATH (with ALL, in its sub-folders too) and
 * answers the "receiver" with code 8344 and the paths under "fetchvideofiles".
 */
public class FetchVideoPathService extends IntentService {

    public FetchVideoPathService() {
        super("FetchVideoPathService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : findVideoFiles(new File(intent.getStringExtra("PATH")), intent.getBooleanExtra("ALL", false))) {
            paths.add(file.getPath());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("fetchvideofiles", paths);
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        receiver.send(8344, bundle);
    }

    /**
     * The video files directly in the folder, by name, then with all those of its sub-folders;
     * hidden files and folders are left out.
     */
    static ArrayList<File> findVideoFiles(File folder, boolean all) {
        ArrayList<File> videos = new ArrayList<>();
        File[] files = folder.listFiles(FileUtils2.fileFilter);
        if (files != null) {
            Arrays.sort(files, FileUtils2.nameComparator);
            for (File file : files) {
                if (FileSpecUtils.isVideoFile(file.getName())) {
                    videos.add(file);
                }
            }
        }
        File[] folders = folder.listFiles(FileUtils2.directoryFilter);
        if (all && folders != null) {
            Arrays.sort(folders, FileUtils2.nameComparator);
            for (File subFolder : folders) {
                videos.addAll(findVideoFiles(subFolder, true));
            }
        }
        return videos;
    }
}

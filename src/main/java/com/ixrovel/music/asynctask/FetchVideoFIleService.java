package com.ixrovel.music.asynctask;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.velvodor.fenster.model.FileSpecUtils;
import com.velvodor.fenster.model.VideoFileInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds the video items of the folder PATH (with ALL, of its sub-folders too), comparing by
 * content when FILTER_DUPLICATE is set, and answers the "receiver" with code 8344 and the items
 * under "fetchvideofiles".
 */
public class FetchVideoFIleService extends IntentService {

    public FetchVideoFIleService() {
        super("FetchVideoFIleService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean filterDuplicate = intent.getBooleanExtra("FILTER_DUPLICATE", false);
        ArrayList<VideoFileInfo> videos = new ArrayList<>();
        for (File file : FetchVideoPathService.findVideoFiles(new File(intent.getStringExtra("PATH")), intent.getBooleanExtra("ALL", false))) {
            VideoFileInfo video = new VideoFileInfo();
            video.file_name = file.getName();
            video.file_path = file.getPath();
            // In seconds, as the media store gives it
            video.createdTime = file.lastModified() / 1000;
            video.isDirectory = false;
            video.setFindDuplicate(filterDuplicate);
            video.setFileInfo(FileSpecUtils.getInfo(file, 1));
            video.increment();
            videos.add(video);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("fetchvideofiles", videos);
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        receiver.send(8344, bundle);
    }
}

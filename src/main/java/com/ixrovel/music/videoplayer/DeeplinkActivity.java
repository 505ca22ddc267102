/*
 * Opens the video this activity was launched with, then plays it together with the other videos in
 * its folder. openFile turns the intent's data URI into a file path and, if the file's parent
 * folder is found, starts FetchVideoFIleService on that folder with a result receiver. When the
 * service reports back, the receiver opens the player at the linked file's position in the
 * returned list. If no folder is found or the list is empty, openFromIntent plays the single file
 * on its own. The loading dialog shown at the start stays up until one of these paths hands off to
 * the player.
 */
package com.ixrovel.music.videoplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.velvodor.fenster.exoplayer.ExoVideoPlayerActivity;
import com.velvodor.fenster.helper.ExoPlayerDataHolder;
import com.velvodor.fenster.model.FileSpecUtils;
import com.velvodor.fenster.model.VideoFileInfo;
import com.maxx.vdeoplay.R;
import com.ixrovel.music.asynctask.FetchVideoFIleService;
import com.ixrovel.music.utils.PathUtils;
import com.ixrovel.music.utils.ScreenTracker;
import com.ixrovel.themelibrary.ui.LoadingDialog;

import java.io.File;
import java.util.ArrayList;

public class DeeplinkActivity extends AppCompatActivity {

    /**
     * Set by openFile before the service starts, and read later by the receiver to find the linked
     * file in the result list.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deeplink);
        openFile();
    }

    private void openFile()
    {
        // The dialog is created before anything else because both the receiver and openFromIntent
        // dismiss it later.
        progressDialog = new LoadingDialog(this);
        progressDialog.show();

        // The wrapper returns null when PathUtils throws, so a failed lookup ends in the error
        // branch below.
        filePath = getPathFromUri(getIntent().getData());

        if (filePath == null)
        {
            Toast.makeText(getApplicationContext(),"Error! Not able to open this file.",Toast.LENGTH_SHORT).show();

            com.crashlytics.android.Crashlytics.log("Not able to open this file ");
            finish();
        }
        else
        {
            // The path stays empty when the file does not exist, which sends control to
            // openFromIntent instead of a folder scan.
            String path="";
            File f = new File(filePath);
            if (f.exists())
                path = f.getParentFile().getPath();

            if (path != null && !path.equalsIgnoreCase(""))
            {
                // The receiver's Handler is created on the main thread, so the scan result is
                // delivered on that thread.
                Intent mServiceIntent = new Intent(DeeplinkActivity.this, FetchVideoFIleService.class);
                mServiceIntent.putExtra("PATH", path);
                mServiceIntent.putExtra("ALL", false);
                mServiceIntent.putExtra("FILTER_DUPLICATE", false);
                mServiceIntent.putExtra("receiver", new FetchVideoFileReceiver(new Handler()));
                startService(mServiceIntent);

                ScreenTracker.trackScreen(this,"VIDEO_LIST_SCREEN");
            }
            else
            {
                openFromIntent(getIntent());
            }
        }

    }

    /**
     * The last list delivered by the service; the same list is handed to the player.
     */
    private ArrayList<VideoFileInfo> videoFiles;
    private LoadingDialog progressDialog;

    private class FetchVideoFileReceiver extends ResultReceiver
    {
        public FetchVideoFileReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // result code sent by the fetch service when the scan is done
            if (resultCode == 8344)
            {

                // The list arrives as a Serializable under "fetchvideofiles"; a null or empty list
                // falls back to playing the linked file alone.
                videoFiles = (ArrayList<VideoFileInfo>) resultData.getSerializable("fetchvideofiles");
                if (videoFiles!=null && videoFiles.size()>0)
                {
                    // indexOfPath returns 0 when filePath is not in the list, so the player then
                    // starts at the first video.
                    int position = indexOfPath(videoFiles,filePath);

                    Intent intent = new Intent(DeeplinkActivity.this, ExoVideoPlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The list reaches the player through ExoPlayerDataHolder, not the intent;
                    // only the start position and a zero duration travel as extras.
                    ExoPlayerDataHolder.setVideoList(videoFiles);
                    intent.putExtra("POS", position);
                    intent.putExtra("DURATION", 0);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                else
                {
                    openFromIntent(getIntent());
                }

                // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
                // isFinishing instead; either way the dialog is dismissed only while the activity
                // can still hold a window.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    if (DeeplinkActivity.this!=null && !DeeplinkActivity.this.isDestroyed() && progressDialog!=null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
                else
                {
                    if (DeeplinkActivity.this!=null && !DeeplinkActivity.this.isFinishing() && progressDialog!=null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Builds a one-item list for the linked file and hands it to the player.
     */
    private void openFromIntent(Intent intent)
    {
        if(intent!=null)
        {
            ArrayList<VideoFileInfo> videoFileInfoArrayList = new ArrayList<>();
            Uri sharedUri = intent.getData();

            if(sharedUri!=null)
            {
                // The path is resolved again from the URI here, so this works the same from
                // openFile and from the receiver.
                String path = getPathFromUri(sharedUri);
                VideoFileInfo videoFileInfo;
                if(path!=null)
                {
                    File f = new File(path);
                    videoFileInfo = new VideoFileInfo();
                    videoFileInfo.file_name = f.getName();
                    videoFileInfo.file_path = f.getPath();
                    // File.lastModified gives 0 when the file cannot be read, so createdTime is
                    // then 0.
                    videoFileInfo.createdTime = f.lastModified();
                    videoFileInfo.isDirectory = f.isDirectory();
                    videoFileInfo.setFindDuplicate(false);

                    videoFileInfo.setFileInfo(FileSpecUtils.getInfo(f,0));

                    videoFileInfoArrayList.add(videoFileInfo);

                    Intent playerIntent = new Intent(DeeplinkActivity.this, ExoVideoPlayerActivity.class);
                    playerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ExoPlayerDataHolder.setVideoList(videoFileInfoArrayList);
                    // The list holds only this one entry, so the start position is 0.
                    playerIntent.putExtra("POS", 0);
                    playerIntent.putExtra("DURATION", 0);
                    startActivity(playerIntent);

                    // The loading dialog closes with the activity, whichever way this was reached.
                    progressDialog.dismiss();
                    finish();
                }
                else
                {
                    Toast.makeText(DeeplinkActivity.this,"Sorry! Seems That Video(s) list is empty",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Any exception from PathUtils becomes a null result, which both callers treat as "cannot
     * open".
     */
    private String getPathFromUri(Uri sharedUri)
    {
        String path = null;
        try {
            path = PathUtils.getPathFromUri(getApplicationContext(), sharedUri);
        }
        catch (Exception e){

        }
        return path;
    }


    /**
     * Linear search that compares paths case-insensitively and returns the first match, or 0 when
     * nothing matches; for example, with paths [a, B, b] and path "b" it returns 1. path must not
     * be null.
     */
    private int indexOfPath(ArrayList<VideoFileInfo> videoList, String path)
    {
        int index = 0  ;
        int size =  videoList.size();
        for( int i=0 ; i< size; i++)
        {
            if(path.equalsIgnoreCase(videoList.get(i).file_path))
            {
                index = i;
                break;
            }
        }
        return index;
    }
}

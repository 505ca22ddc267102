/*
 * Deletes the video files found under the folder passed as "PATH" and shows the progress. onCreate
 * sets up the views and starts FetchVideoPathService. Its receiver gets the list of file paths,
 * shows their total size, and then deletes the files one by one on a worker thread, posting each
 * step's percent and count back to the UI thread. After the loop the circle animation is stopped
 * in its success state. Leaving by the back or home button returns the "POS" extra it was started
 * with as an OK result.
 */
package com.ixrovel.music.videoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.maxx.vdeoplay.R;
import com.ixrovel.music.asynctask.FetchVideoPathService;
import com.ixrovel.music.utils.FileUtils2;
import com.ixrovel.themelibrary.ThemeHelper;

import java.io.File;
import java.util.ArrayList;

public class DeleteVideoFileProgress extends AppCompatActivity {

   /**
    * The folder to scan, read from the "PATH" extra; allFiles stays false and is sent to the
    * service as "ALL".
    */
   private String path="";
   private boolean allFiles=false;
   /**
    * Passed back to the caller in onBackPressed; it is -1 when the "POS" extra is absent.
    */
   private int position;
   private TextView statusText,folderSizeText;

   private boolean isFetching;
   private ArrayList<String> filePaths;
   private AnimatedCircleLoadingView loadingView;
   private Toolbar toolbar;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      ThemeHelper.applyTheme(this);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.app_delete_file_dailog);

      initViews();
      path = getIntent().getStringExtra("PATH");
      position = getIntent().getIntExtra("POS", -1);

      startFetchService();
   }

   private void startFetchService()
   {
      Intent mServiceIntent = new Intent(DeleteVideoFileProgress.this, FetchVideoPathService.class);
      mServiceIntent.putExtra("PATH", path);
      mServiceIntent.putExtra("ALL", allFiles);
      mServiceIntent.putExtra("FILTER_DUPLICATE", false);
      // The Handler is created on the main thread, so onReceiveResult runs there and can touch
      // views directly.
      mServiceIntent.putExtra("receiver", new FetchVideoFileReceiver(new Handler()));
      startService(mServiceIntent);
      isFetching = true;

   }

   private void initViews()
   {
      loadingView=(AnimatedCircleLoadingView)findViewById(R.id.circle_loading_view);
      folderSizeText=(TextView)  findViewById(R.id.foldersize);
      statusText=(TextView) findViewById(R.id.textStatus);
      toolbar=(Toolbar) findViewById(R.id.toolbar);
      toolbar.setTitle("");
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      // The null check guards only startDeterminate; the toolbar setup above runs either way.
      if (loadingView==null)
         return;
      loadingView.startDeterminate();
   }


   @Override
   protected void onResume() {
      super.onResume();
   }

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
            // The service sends a list of path strings under "fetchvideofiles"; the size text is
            // set before deletion starts.
            filePaths = (ArrayList<String>) resultData.getSerializable("fetchvideofiles");
            showFreedSpace(filePaths);

            if (filePaths!=null && filePaths.size()>0)
            {
               statusText.setText("Deleting video file(s)...");
               final int totalFl = filePaths.size();
               // 3 files give 33.3 per step and 150 files 0.67, so each step moves the bar.
               final float percent = 100f / totalFl;

               // The files are deleted on a worker thread and each step is shown on the main
               // thread, which stays free to draw it.
               new Thread(new Runnable() {
                  @Override
                  public void run() {
                     for(int i=0;i<filePaths.size();i++)
                     {
                        File fl = new File(filePaths.get(i));
                        if (fl!=null && fl.exists())
                        {
                         fl.delete();
                        }

                        // curPer is the percent before file i is counted, so with 4 files the
                        // steps show 0, 25, 50 and 75, and the post after the loop sets 100; done
                        // also counts from 0, giving 0/4 to 3/4 and then 4/4.
                        final int curPer = (int) (percent*i);
                        // The anonymous Runnable can capture only final locals, so the loop index
                        // is copied first.
                        final int done = i;
                        runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                              loadingView.setPercent(curPer);

                              statusText.setText("Deleted video  file... "+" "+done+"/"+totalFl);
                           }
                        });
                     }

                     // This is posted after the loop, so it runs after every step update already
                     // queued on the UI thread.
                     runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           loadingView.setPercent(100);
                           statusText.setText("Deleted video  file... "+" "+totalFl+"/"+totalFl);
                           animateLoading();
                        }
                     });
                  }
               }).start();
            }
            else
            {
               // With nothing to delete the animation finishes at once, so it always finishes.
               animateLoading();
            }
         }
      }

      /**
       * stopOk ends the animation as a success. The listener then holds the bar at 100 and reports
       * the list size as the number deleted, which includes any path that did not exist.
       */
      private void animateLoading()
      {
         loadingView.stopOk();
         loadingView.setAnimationListener(new AnimatedCircleLoadingView.AnimationListener() {
            @Override
            public void onAnimationEnd(boolean isSuccess) {
               if (isSuccess)
               {
                  loadingView.setPercent(100);
                  if(filePaths!=null && filePaths.size()>0)
                  {
                     statusText.setText("Deleted  "+filePaths.size()+" files");
                  }
               }
            }
         });
      }


   }

   /**
    * The text comes from FileUtils2.formatFilesSize for the listed paths and is shown before any
    * file is removed.
    */
   private void showFreedSpace(ArrayList<String> paths)
   {
      String totSize = FileUtils2.formatFilesSize(paths);
      folderSizeText.setText(totSize+" space would be free after deleting this folder.");
   }

   @Override
   public void onBackPressed() {

      // The caller gets back the position it passed in, with RESULT_OK, whether or not deletion
      // finished.
      Intent intent = new Intent();
      intent.putExtra("POS", position);
      setResult(RESULT_OK, intent);
      overridePendingTransition(R.anim.scale_to_center, R.anim.push_down_out);
      super.onBackPressed();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The home arrow goes through onBackPressed, so it sets the same result as the back button.
      if (item.getItemId() == android.R.id.home) {
         onBackPressed();
      }

      return super.onOptionsItemSelected(item);
   }
}

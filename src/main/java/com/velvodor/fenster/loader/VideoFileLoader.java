/*
 * Loads video entries from the MediaStore on a background thread and turns each row into a
 * VideoFileInfo. When selection args are given, the query filters by bucket id; otherwise it keeps
 * rows whose MIME type contains "video". The last result is cached, and starting the loader hands
 * that cached list back before any reload runs. A content observer on the external image and video
 * URIs marks the content as changed, which forces a new query. Stopping the loader cancels its
 * work; a reset also clears the cache and the observer.
 */
package com.velvodor.fenster.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.velvodor.fenster.model.FileSpecUtils;
import com.velvodor.fenster.model.VideoFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFileLoader extends AsyncTaskLoader<List<VideoFileInfo>> {
    /**
     * DATA supplies the file path that each row turns into a File.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.MIME_TYPE
    };

    /**
     * Cached result kept across stop and start; null means no load has finished since creation or
     * reset.
     */
    private List<VideoFileInfo> videos;
    /**
     * Keeps the observer from being registered twice or unregistered while it is not registered.
     */
    private boolean observing = false;
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();


    /**
     * When this is non-null, its values fill the "?" in selection; when it is null, the MIME-type
     * filter is used instead.
     */
    private String[] selectionArgs = null;

    final String selection = MediaStore.Video.Media.BUCKET_ID + "=?";

    @Override
    public void deliverResult(List<VideoFileInfo> result) {
        // Background results go through deliverVideos so that its reset and started checks apply.
        deliverVideos(result);
    }

    @Override
    public List<VideoFileInfo> loadInBackground() {
        return loadVideos();
    }

    public VideoFileLoader(Context context, String[] inSelectionArgs) {
        super(context);

        this.selectionArgs = inSelectionArgs;
    }

    /**
     * Results are dropped after reset and while stopped, so a load finishing late never reaches
     * the client; it is still kept for the next start.
     */
    public void deliverVideos(List<VideoFileInfo> data) {
        if (isReset()) {
            return;
        }
        videos = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (videos != null) {
            deliverVideos(videos);
        }

        // Reloads when the observer flagged a change while stopped, or when nothing is cached yet.
        if (takeContentChanged() || videos == null) {
            forceLoad();
        }

        registerObservers();
    }

    @Override
    protected void onStopLoading() {
        // Only the running load is cancelled; the cached list stays for the next start.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any load still running, then drops the cache so the next start queries again.
        onStopLoading();
        videos = null;
        unregisterObserver();
    }

    @Override
    protected void onAbandon() {
        super.onAbandon();
        // An abandoned loader stops watching for changes but keeps its cached list.
        unregisterObserver();
    }

    public List<VideoFileInfo> loadVideos() {
        return queryVideos();
    }

    private List<VideoFileInfo> queryVideos() {
        // Rows are sorted newest first by DATE_TAKEN.
        return queryMediaStore(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.MIME_TYPE
        );
    }

    private List<VideoFileInfo> queryMediaStore(
            Uri fileUri,
            String[] projection,
            String sortKey,
            String idKey,
            String nameKey,
            String dateKey,
            String modificationDateKey,
            String typeKey) {
        Cursor c = null;
        final List<VideoFileInfo> fileList = new ArrayList<VideoFileInfo>();

        // This LIKE pattern matches any MIME type containing "video", such as "video/mp4"; it is
        // used only when no bucket args are given.
        String[] args = {"%video%"};
        if (selectionArgs != null) {
            c = getContext().getContentResolver().query(
                    fileUri, projection, selection,
                    selectionArgs, sortKey + " DESC");
        } else {
            c = getContext().getContentResolver().query(
                    fileUri, projection, MediaStore.Video.Media.MIME_TYPE + " like ?",
                    args, sortKey + " DESC");
        }
        // A null cursor gives an empty list.
        if (c != null) {
            try {
                Log.d("VIdeo cursor", "" + c.getCount());
                // A missing column makes getColumnIndexOrThrow throw, while the type column uses
                // getColumnIndex, which returns -1 when absent.
                int idColumn = c.getColumnIndexOrThrow(idKey);
                int name_ColumnIndex = c.getColumnIndexOrThrow(nameKey);
                int data_ColumnIndex = c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

                int date_ColumIndex = c.getColumnIndexOrThrow(dateKey);
                int modificationDate_ColumnIndex = c.getColumnIndexOrThrow(modificationDateKey);
                int type_ColumnIndex = c.getColumnIndex(typeKey);

                while (c.moveToNext()) {
                    long _id = c.getLong(idColumn);
                    long dateTaken = c.getLong(date_ColumIndex);
                    String mimetype = c.getString(type_ColumnIndex);
                    long modificationDate = c.getLong(modificationDate_ColumnIndex);

                    final VideoFileInfo fileInfo = new VideoFileInfo();
                    fileInfo.file_name = c.getString(name_ColumnIndex);
                    fileInfo.file_path = c.getString(data_ColumnIndex);
                    // createdTime is filled from DATE_MODIFIED, not from DATE_TAKEN.
                    fileInfo.createdTime = modificationDate;
                    fileInfo.isDirectory = false;
                    fileInfo.setFindDuplicate(false);
                    fileInfo.setFileInfo(FileSpecUtils
                            .getInfo(new File(fileInfo.file_path),
                                    1));
                    fileInfo.increment();
                    fileList.add(fileInfo);
                }
            } finally {
                // Runs in finally, so the cursor is closed even when a column lookup throws.
                c.close();
            }
        }
        return fileList;
    }

    private void registerObservers() {
        if (!observing) {
            final ContentResolver contentResolver = getContext().getContentResolver();
            // The same observer watches both URIs with notifyForDescendants false, so changes to
            // either one force a reload.
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    false, observer);
            contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    false, observer);

            observing = true;
        }
    }

    private void unregisterObserver() {
        if (observing) {
            observing = false;
            // One unregister call removes the observer from both URIs.
            getContext().getContentResolver().unregisterContentObserver(observer);
        }
    }

}

package com.ixrovel.photosgallery;

import android.content.Context;
import android.os.AsyncTask;

import com.ixrovel.photosgallery.mediautils.MediaUtils;

import java.util.ArrayList;

/**
 * Deletes photos by their media store row ids off the main thread (the media store deletes their
 * files with them), then tells the listener.
 */
public class DeletePhotosTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final PhotoDeleteListener listener;
    private final ArrayList<Long> rowIds;

    public DeletePhotosTask(Context context, PhotoDeleteListener listener, ArrayList<Long> rowIds) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.rowIds = rowIds;
    }

    @Override
    protected Void doInBackground(Void... nothing) {
        MediaUtils.deleteImages(context, rowIds);
        return null;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        listener.onPhotosDeleted();
    }
}

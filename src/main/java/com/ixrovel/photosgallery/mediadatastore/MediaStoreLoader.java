/*
 * Loads image rows from the external MediaStore on a background thread, either all of them or one
 * bucket's, and returns them newest first as MediaStoreData. The loader framework calls
 * onStartLoading, loadInBackground, deliverResult and onReset. onStartLoading also registers one
 * content observer on the image and video tables, so a change there triggers a reload.
 * loadInBackground runs the query, builds one item per row, optionally with a FileInfo read from
 * the file, and sorts by date taken.
 */
package com.ixrovel.photosgallery.mediadatastore;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import com.ixrovel.photosgallery.mediautils.MediaUtils;
import com.ixrovel.photosgallery.model.FileInfoLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaStoreLoader extends AsyncTaskLoader {

	private static final String[] PROJECTION = {MediaStore.MediaColumns._ID, // 0
			MediaStore.Images.ImageColumns.DATE_TAKEN, // 1
			MediaStore.MediaColumns.DATE_MODIFIED, // 2
			MediaStore.MediaColumns.MIME_TYPE, // 3
			MediaStore.MediaColumns.DATA, // 4
			MediaStore.Images.ImageColumns.ORIENTATION}; // 5

	private static final String[] PROJECTION_NO_DATA = {MediaStore.MediaColumns._ID, // 0
			MediaStore.Images.ImageColumns.DATE_TAKEN, // 1
			MediaStore.MediaColumns.DATE_MODIFIED, // 2
			MediaStore.MediaColumns.MIME_TYPE, // 3
			"0 AS " + MediaStore.Images.ImageColumns.ORIENTATION // 4
	};

	/**
	 * Used only when selectionArgs is non-null; the placeholder takes the bucket id from
	 * selectionArgs.
	 */
	final String selection = "bucket_id=?";
	private List<MediaStoreData> cachedData;
	private boolean contentObserverRegistered = false;
	private final ForceLoadContentObserver forceLoadObserver = new ForceLoadContentObserver();
	/**
	 * Null means no bucket filter, so the query returns every external image.
	 */
	private String [] selectionArgs = null;

	private final boolean includeFileInfo;

	public MediaStoreLoader(Context context, String []selectionArgs, boolean loadFileInfo) {
		super(context);
		this.selectionArgs = selectionArgs;
		includeFileInfo = loadFileInfo;
	}

	/**
	 * Drops the result when the loader is reset or stopped, so a load that finishes after
	 * onStopLoading or onReset never reaches the caller.
	 */
	public void deliverResultIfStarted(List<MediaStoreData> data) {
		if (!isReset()) {
			if (isStarted()) {
				super.deliverResult(data);
			}
		}
	}

	@Override
	protected void onStartLoading() {
		// A non-null cachedData is delivered at once; a reload still follows if the observer
		// flagged a change while the loader was stopped, or if nothing is cached.
		if (cachedData != null) {
			deliverResultIfStarted(cachedData);
		}
		if (takeContentChanged() || cachedData == null) {
			forceLoad();
		}
		// registerObservers keeps its own flag, so calling it on every start registers the
		// observer only once.
		registerObservers();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		// Cancels any running load, drops the cache and detaches the observer, so the next start
		// reloads from scratch.
		super.onReset();
		onStopLoading();
		cachedData = null;
		unregisterObservers();
	}

	@Override
	protected void onAbandon() {
		super.onAbandon();
		unregisterObservers();
	}

	public List<MediaStoreData> loadImagesSorted() {
		List<MediaStoreData> output = queryImages();
		// This sort compares b before a so the list stays newest first. Example: with a at 100 and
		// b at 200, compare returns a positive value, so b (200) is placed first.
		Collections.sort(output, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return this.compareByDateTaken((MediaStoreData) o1, (MediaStoreData) o2);
			}

			public int compareByDateTaken(MediaStoreData a, MediaStoreData b) {
				return Long.valueOf(b.dateTaken).compareTo(Long.valueOf(a.dateTaken));
			}
		});
		return output;
	}

	@Override
	public void deliverResult(Object data) {
		deliverResultIfStarted((List<MediaStoreData>) data);
	}

	@Override
	public Object loadInBackground() {
		return this.loadImagesSorted();
	}

	private List<MediaStoreData> queryImages() {
		return this.queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, MediaStore.Images.Media.DATE_TAKEN,  MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Images.ImageColumns.ORIENTATION, MediaStoreData.Type.IMAGE);
	}


	private List<MediaStoreData> queryMedia(Uri uri, String[] projection, String sortColumn, String idColumn, String dateTaken, String dateModified, String mimeType, String orientationColumn, MediaStoreData.Type type) {
		List<MediaStoreData> output = new ArrayList<MediaStoreData>();
		Cursor cursor;

		// With selectionArgs the rows are limited to that bucket id; either way the provider sorts
		// by the sort column, descending.
		if (selectionArgs != null) {
            cursor = this.getContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortColumn + " DESC");
        }
		else {
            cursor = this.getContext().getContentResolver().query(uri, projection, null, null, sortColumn + " DESC");
        }

		// A null cursor gives an empty list; the finally block closes the cursor even if a column
		// lookup throws.
		if (cursor != null) {
			try {
				// The OrThrow lookups throw IllegalArgumentException for a column missing from the
				// projection, and the MIME type lookup uses getColumnIndex instead.
				int columnIndexId = cursor.getColumnIndexOrThrow(idColumn);
				int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				int columnIndexDateTaken = cursor.getColumnIndexOrThrow(dateTaken);
				int columnIndexDateModifed = cursor.getColumnIndexOrThrow(dateModified);
				int columnIndexType = cursor.getColumnIndex(mimeType);
				int columnIndexOrientation = cursor.getColumnIndexOrThrow(orientationColumn);

				while (cursor.moveToNext()) {
					long id = cursor.getLong(columnIndexId);
					long dateTakenValue = cursor.getLong(columnIndexDateTaken);
					String mimeTypeValue = cursor.getString(columnIndexType);
					long dateModifiedValue = cursor.getLong(columnIndexDateModifed);
					int orientation = cursor.getInt(columnIndexOrientation);
					String data = cursor.getString(columnIndexData);
					// The label is worked out here by MediaUtils.getRelativeDate, so it is
					// relative to the day the load ran.
					MediaStoreData storeData = new MediaStoreData(id, data, mimeTypeValue, dateTakenValue, dateModifiedValue, orientation, MediaUtils.getRelativeDate(dateTakenValue));

					// The flag decides whether equals and hashCode use FileInfo; when it is set,
					// FileInfo is read from the file at the DATA path and count rises by one.
					storeData.setUseFileInfo(includeFileInfo);
					if (includeFileInfo) {
						final File file = new File(data);
						storeData.setFileInfo(FileInfoLoader.loadFileInfo(file,0));
						storeData.incrementCount();

					}

					output.add(storeData);
				}
			} finally {
				cursor.close();
			}
		}
		return output;
	}

	private void registerObservers() {
		if (!contentObserverRegistered) {
			ContentResolver contentResolver = this.getContext().getContentResolver();
			// One observer watches both the image and the video tables; a change makes the loader
			// reload, or marks the content changed for the next start.
			contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, forceLoadObserver);
			contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, forceLoadObserver);
			contentObserverRegistered = true;
		}
	}

	private void unregisterObservers() {
		if (contentObserverRegistered) {
			// The flag is cleared first, and one unregister call detaches the observer from both
			// URIs it was registered on.
			contentObserverRegistered = false;
			ContentResolver contentResolver = this.getContext().getContentResolver();
			contentResolver.unregisterContentObserver(forceLoadObserver);
		}
	}
}

/*
 * Static helpers around the MediaStore: a readable label for a timestamp, sharing image files
 * through a send-multiple intent, deleting image rows by id, and reading the bucket id of an image
 * URI. The loader uses the label for each row; the other methods work directly through the
 * caller's Activity or Context and its ContentResolver.
 */
package com.ixrovel.photosgallery.mediautils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class MediaUtils 
{

	public static String getRelativeDate(long dateinMils)
	{
		//output like Today, Yesterday, a weekday or a date

		Calendar tempTime=Calendar.getInstance();
		tempTime.setTimeInMillis(dateinMils);

		// Each time plus its zone and DST offsets, divided by one day, gives a local day number,
		// and the difference counts calendar days. Example: a photo taken at 23:00 yesterday and
		// viewed at 08:00 today is nine hours old, yet daysAgo is 1, so the label is Yesterday.
		Calendar today = Calendar.getInstance();
		// Days between the two local dates, counted across month and year ends.
		long daysAgo = (today.getTimeInMillis() + today.get(Calendar.ZONE_OFFSET) + today.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS
				- (tempTime.getTimeInMillis() + tempTime.get(Calendar.ZONE_OFFSET) + tempTime.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS;
		// Same date, month and year gives Today; a timestamp later than now, with a negative
		// daysAgo, falls through to the full date branches.
		if ((today.get(Calendar.DATE) == tempTime.get(Calendar.DATE) ) && (today.get(Calendar.MONTH) == tempTime.get(Calendar.MONTH)) && (today.get(Calendar.YEAR) == tempTime.get(Calendar.YEAR)))
		{
			return "Today ";

		}
		else if (daysAgo == 1)
		{
			return "Yesterday";

		}
		else if (daysAgo > 1 && daysAgo < 5)
		{
			// Two to four days back give only the weekday name, which within that window names a
			// single day.
			return DateFormat.format("EEEE", tempTime).toString();
		}
		else
		{
			// Five or more days back; only the year field decides whether the year is printed.
			if (today.get(Calendar.YEAR) == tempTime.get(Calendar.YEAR))
			{
				//return weekday, day and month
				return DateFormat.format("EEEE, dd MMM",tempTime).toString();

			}
			else
			{
				//return weekday, day, month and year
				return DateFormat.format("EEEE, dd MMM yyyy",tempTime).toString();
			}
		}

	}

	public static void shareImages(Activity mActivity, ArrayList<String>path)
	{


		// isDestroyed exists only from API 17, so older versions check isFinishing instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			if (mActivity != null && !mActivity.isDestroyed())
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND_MULTIPLE);
				intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
				intent.setType("image/jpeg");
				ArrayList<Uri> files = new ArrayList<Uri>();

				for(String s : path) {
					// This branch skips null, empty and missing paths, while the older branch
					// turns every path into a file URI as it is.
					if (s == null || s.equals(""))continue;
					File file = new File(s);
					if(file==null || !file.exists())continue;
					Uri uri = Uri.fromFile(file);
					files.add(uri);
				}

				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
				mActivity.startActivity(intent);
			}
		}
		else
		{
			if (mActivity != null && !mActivity.isFinishing())
			{
				Intent i=new Intent();
				i.setAction(Intent.ACTION_SEND_MULTIPLE);

				i.putExtra(Intent.EXTRA_SUBJECT,"Share pics");
				i.setType("image/jpeg");

				ArrayList<Uri> files = new ArrayList<Uri>();

				for(String path1 : path)
				{
					Uri uri  = Uri.fromFile(new File(path1));
					files.add(uri);

				}

				i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
				mActivity.startActivity(i);
			}
		}
	}

	//delete images
	public static void deleteImages(Context context, ArrayList<Long>ids)
	{
		ContentResolver resolver=context.getContentResolver();
		// One provider delete per id, each on the image content URI with that id appended; an
		// empty list deletes nothing.
		for(Long id :ids)
		{
			resolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);
		}

	}
	/**
	 * Reads BUCKET_ID from the first row of the query; a null cursor or an empty result (e.g. the
	 * image was removed) gives -1.
	 */
	public static long getBucketId(Context context, Uri uri)
	{
		Cursor cursor = null;
		try {
			String columns[] = {MediaStore.Images.ImageColumns.BUCKET_ID};
			cursor = context.getContentResolver().query(uri, columns,
					null, null, null);
			if (cursor == null || !cursor.moveToFirst())
				return -1;
			int columnIndexOrThrow = cursor.getColumnIndexOrThrow(columns[0]);
			long id = cursor.getLong(columnIndexOrThrow);
			Log.d("BUCKET ID", ""+id);
			return id;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}

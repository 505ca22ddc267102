/*
 * Holds one image row read from the MediaStore: id, file path, MIME type, timestamps, orientation
 * and a ready-made date label, all fixed at construction. Equality and hashing follow the
 * inherited useFileInfo flag: when it is set they go through the attached FileInfo, otherwise
 * through the path compared without regard to letter case.
 */
package com.ixrovel.photosgallery.mediadatastore;

import com.ixrovel.photosgallery.model.PhotoBaseFile;

import java.io.Serializable;
import java.util.Locale;

public class MediaStoreData extends PhotoBaseFile implements Serializable {

	public static enum Type {
		VIDEO, IMAGE
	}

	public final long rowId;
	public final String uri;
	public final String mimeType;
	public final long dateModified;
	public final int orientation;
	public final long dateTaken;
	public final String dateLabel;

	/**
	 * In the parameters dateTaken comes before dateModifed, and queryMedia passes them in that
	 * order.
	 */
	public MediaStoreData(long rowId, String uri, String mimeType, long dateTaken, long dateModifed, int orientation, String dateLabel) {
		this.rowId = rowId;
		this.uri = uri;
		this.dateModified = dateModifed;
		this.mimeType = mimeType;
		this.orientation = orientation;
		this.dateTaken = dateTaken;
		this.dateLabel = dateLabel;
	}

	@Override
	public int hashCode() {
		if (useFileInfo) {
			return getFileInfo().hashCode();
		}
		// Hashes the path in lower case, as equals compares it ignoring case, so paths that differ
		// only in case land in the same bucket.
		return uri.toLowerCase(Locale.ROOT).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// With useFileInfo set, two items with different paths are equal when their FileInfo
		// values match.
		if (useFileInfo) {
			final FileInfo otherFileInfo = ((MediaStoreData) obj).getFileInfo();
			return otherFileInfo.equals(getFileInfo()); 
		}
		MediaStoreData mediaStoreData = (MediaStoreData) obj;
		return this.uri.equalsIgnoreCase(mediaStoreData.uri);
	}

	@Override
	public String toString() {
		return "MediaStoreData{" + "rowId=" + rowId + ", uri=" + uri + ", mimeType='" + mimeType + '\'' + ", dateModified=" + dateModified + ", orientation=" + orientation + ", type=16843169" + ", dateTaken=" + dateTaken + '}';
	}
}

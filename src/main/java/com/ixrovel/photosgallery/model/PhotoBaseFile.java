/*
 * Base for media items that may carry a FileInfo with dimensions, length and times, plus a
 * counter; gson annotations save both under fixed JSON names. The useFileInfo flag lets subclasses
 * choose whether identity rests on that FileInfo.
 */
package com.ixrovel.photosgallery.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhotoBaseFile implements Serializable {

	@SerializedName("file_info")
	FileInfo fileInfo;
	@SerializedName("count")
	int count;
	protected boolean useFileInfo;

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public void setUseFileInfo (boolean fileInfo) {
		useFileInfo = fileInfo;
	}

	public void incrementCount() {
		count++;
	}

	private static final long serialVersionUID = 1L;

	public static class FileInfo implements Serializable {

		int width;
		int height;
		long length;
		int orientation;
		long created;
		long modified;

		/**
		 * created and modified are not set here and start at 0.
		 */
		public FileInfo(final int width, final int height, final long length, final int orientation) {
			this.width = width;
			this.height = height;
			this.length = length;
			this.orientation = orientation;
		}

		@Override
		public boolean equals(Object obj) {
			FileInfo compare = (FileInfo) obj;
			// Orientation is not compared, and hashCode uses only the fields compared here, so
			// equal objects hash alike.
			boolean check = (compare.width == width) &&
					(compare.height == height) &&
					(compare.length == length) &&
					(compare.created == created) &&
					(compare.modified == modified);
			return check;
		}

		@Override
		public int hashCode() {
			// Example: width 4, height 3, length 10, created and modified 0 give 370 + (7 ^ 21 =
			// 18) = 388, and 388 ^ 13 = 393.
			long result = 37L * length + ((width + height) ^ 0x15) + (created + modified);
			return (int) (result ^ 0xdL);
		}
	}
}

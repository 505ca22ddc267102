/*
 * BaseFile carries a copy counter, a duplicate-search switch and a nested FileInfo of media
 * properties. FileInfo's equals and hashCode compare size, duration, width, height and bitrate but
 * leave out type, so files of different types can still match.
 */
package com.velvodor.fenster.model;

import java.io.Serializable;

/**
 * Base of the file items: a copy count and the file's media info, which stand in for the path in
 * equality while duplicates are being found.
 */
public class BaseFile implements Serializable {
    /**
     * A fixed id keeps serialized objects readable after compatible edits to the class.
     */
    private static final long serialVersionUID = 1L;

    int count;
    /**
     * Read by subclasses to choose between path equality and FileInfo equality.
     */
    boolean findDuplicate;
    FileInfo fileInfo;

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setFindDuplicate(boolean findDuplicate) {
        this.findDuplicate = findDuplicate;
    }

    public void increment() {
        // No upper bound; a caller resets the count with setCount before counting a group.
        count++;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public static class FileInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        int width;
        int height;
        long size;
        long duration;
        long bitrate;
        int type;

        public FileInfo(int width, int height, long size, long duration, long bitrate, int type) {
            this.width = width;
            this.height = height;
            this.size = size;
            this.duration = duration;
            this.bitrate = bitrate;
            this.type = type;
        }

        public int getDuration() {
            // Narrowed from long, so a duration above Integer.MAX_VALUE milliseconds, about 24.8
            // days, wraps to a wrong value.
            return (int) duration;
        }

        public long getSize() {
            return size;
        }

        @Override
        public boolean equals(Object obj) {
            // Also false for null.
            if (!(obj instanceof FileInfo)) return false;
            FileInfo other = (FileInfo) obj;
            return size == other.size && duration == other.duration && width == other.width
                    && height == other.height && bitrate == other.bitrate;
        }

        @Override
        public int hashCode() {
            // Mixes the same five fields that equals compares, so equal infos always give equal
            // hashes. The long result is cut to int at the end.
            long result = 31L * size + duration;
            result = 31L * result + bitrate;
            return (int) (31L * result + width * 31 + height);
        }
    }
}

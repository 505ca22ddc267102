package com.velvodor.fenster.model;

import com.ixrovel.music.utils.FileUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One video file: its name, path and modification time (in seconds, as the media store gives it),
 * with the media info of BaseFile. Equal by path, or by media info while duplicates are found.
 */
public class VideoFileInfo extends BaseFile {
    private static final long serialVersionUID = 1L;

    public String file_name;
    public String file_path;
    public long createdTime;
    public boolean isDirectory;

    public String getFile_duration_inDetail() {
        long seconds = fileInfo == null ? 0 : fileInfo.getDuration() / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public String getCreatedDateFormat() {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(createdTime * 1000));
    }

    public String getStringSizeLengthFile() {
        return FileUtils2.formatSize(fileInfo == null ? 0 : fileInfo.getSize());
    }

    public int getCreatedTime() {
        return (int) createdTime;
    }

    @Override
    public int hashCode() {
        return findDuplicate ? getFileInfo().hashCode() : file_path.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoFileInfo)) return false;
        VideoFileInfo other = (VideoFileInfo) o;
        return findDuplicate ? getFileInfo().equals(other.getFileInfo()) : file_path.equals(other.file_path);
    }
}

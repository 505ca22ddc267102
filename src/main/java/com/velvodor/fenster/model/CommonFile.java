/*
 * A file entry whose equality has two modes, switched by setFindDuplicate. When duplicate finding
 * is on, entries match by their FileInfo from BaseFile; otherwise they match by path, ignoring
 * case. hashCode follows the same switch, so HashSet and HashMap lookups agree with equals in
 * either mode.
 */
package com.velvodor.fenster.model;

import java.util.Locale;

public class CommonFile extends BaseFile {
    private static final String TAG = "CommonFile";
    private static final long serialVersionUID = 1L;

    long date;
    boolean isDirectory;
    String permisson;
    String name;
    String path;

    /**
     * Changing the mode changes hashCode, so this must be set before the entry goes into a hashed
     * collection, or the entry can no longer be found there.
     */
    @Override
    public void setFindDuplicate(boolean findDuplicate) {
        isFindDuplicate = findDuplicate;
    }

    boolean isFindDuplicate;

    public CommonFile(String name, String path, String permisson, long date, boolean isDirectory, boolean findDuplicate) {
        this.name = name;
        this.date = date;
        this.isDirectory = isDirectory;
        this.path = path;
        this.permisson = permisson;
    }

    @Override
    public String toString() {
        return "CommonFile{" +
                "date=" + date +
                ", isDirectory=" + isDirectory +
                ", permisson='" + permisson + '\'' +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +"count " + count +
                '}';
    }

    public long getDate() {
        return date;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public String getPermisson() {
        return permisson;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int hashCode() {
        // Must follow the same mode as equals; path matching ignores case, so the path is hashed
        // in lower case.
        return isFindDuplicate ? getFileInfo().hashCode() : path.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (isFindDuplicate) {
            return ((CommonFile) o).getFileInfo().equals(this.getFileInfo());
        } else {
            // For example, "/DCIM/Clip.MP4" and "/dcim/clip.mp4" are equal in path mode, and they
            // hash alike because hashCode lower-cases the path.
            return path.equalsIgnoreCase(((CommonFile) o).getPath());
        }
    }
}

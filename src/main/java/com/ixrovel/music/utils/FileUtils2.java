/*
 * File helpers: a case-insensitive name comparator, and filters keeping non-hidden files or
 * directories. It also sums a folder's size recursively and formats a byte count as a two-decimal
 * string in Kb, MB or GB.
 */
package com.ixrovel.music.utils;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;

public class FileUtils2 {



    public static Comparator<File> nameComparator = new Comparator<File>(){

        @Override
        public int compare(File s1, File s2) {

            return compareNames(s1, s2);
        }

        public int compareNames(File f1,File f2) {

            // Both names are lower-cased with the default locale, so Beta and alpha sort as alpha,
            // Beta.
            String strFileLower1 = f1.getName().toLowerCase();
            String strFileLower2 = f2.getName().toLowerCase();

            return strFileLower1.compareTo(strFileLower2);
        }
    };


    public static FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            final String name = file.getName();
            // A name starting with a dot counts as hidden and is rejected, as is any directory.
            return file.isFile() && !name.startsWith(".");
        }
    };

    public static FileFilter directoryFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            final String name = file.getName();
            return file.isDirectory() && !name.startsWith(".");
        }
    };

    /**
     * Sums the lengths of all regular files below a directory, recursing into subdirectories.
     * Hidden entries are counted, and a null or missing file gives 0.
     */
    public static long calculateSize(File file) {
        long size = 0L;
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            // listFiles() returns null for plain files and unreadable directories
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        size += f.length();
                    } else {
                        size += calculateSize(f);
                    }
                }
            }
        }
        return size;
    }


    public static String formatFilesSize(ArrayList<String> files) {

        long size = 0L;

        for (String d : files) {
            File f = new File(d);
            // Paths that are missing or name a directory add nothing to the total.
            if (f != null && f.exists() && f.isFile()) {
                size += f.length();
            }
        }
        return formatSize(size);
    }

    public static String formatSize(long size) {
        String finalSize = "";
        // Zero or negative sizes give an empty string.
        if (size < 1) {
            return finalSize;
        }
        // DecimalFormat uses the default locale, so the decimal mark may be a comma.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (size < 1024 * 1024) {
            // Example: 1536 bytes gives 1536 / 1024 = 1.5, formatted as 1.50 Kb. The float cast
            // keeps the fraction.
            finalSize = decimalFormat.format((float) size / 1024) + " Kb";
        } else if (size < 1024 * 1024 * 1024) {
            finalSize = decimalFormat.format((float) size / (1024 * 1024)) + " MB";
        } else if (size < 1024L * 1024 * 1024 * 1024) {
            finalSize = decimalFormat.format((float) size / (1024 * 1024 * 1024)) + " GB";
        }
        // Sizes of 1024^4 bytes or more match no branch and come back as the empty string.
        return finalSize;
    }


}

package com.cisco.config.impl.cettool;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Local file helpers.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * Returns the size in bytes of a local file, or of all files in a folder and its sub-folders.
     * @param path the file or folder
     * @throws FileNotFoundException when the path does not exist
     */
    public static long getSize(String path) throws FileNotFoundException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        return size(file);
    }

    private static long size(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                size += size(children[i]);
            }
        }
        return size;
    }
}

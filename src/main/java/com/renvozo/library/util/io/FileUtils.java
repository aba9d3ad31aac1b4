/*
 * Static helpers over java.io.File that report failure as false or skip it, without throwing. The
 * exception is the null checks: createDir and createFile need a non-null path.
 */
package com.renvozo.library.util.io;

import java.io.File;
import java.io.IOException;

/**
 * Plain file and folder work.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True when the path already is a folder; a plain file at the path makes mkdirs fail,
        // which gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes what the folder holds, and the folder itself when deleteSelf.
     */
    public static void deleteDirectory(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Recurses depth-first so that each subfolder is emptied before its own
                    // delete.
                    deleteDirectory(child, true);
                } else {
                    // A failed delete is ignored and the walk goes on.
                    child.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    public static boolean deleteFile(String path) {
        // A null path gives false, as does a missing file.
        return path != null && new File(path).delete();
    }

    /** Creates the empty file with its folders; false when it can't be made. */
    public static boolean createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Fails when the parent folder is missing and cannot be created.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            // An existing file gives true and is left as it is.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}

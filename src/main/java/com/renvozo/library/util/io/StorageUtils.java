package com.renvozo.library.util.io;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * The app's working folder and the free room of the shared storage.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The app's own folder on the shared storage, or its inner files folder when there is none.
     */
    public static String getWorkDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getPath();
    }

    public static long getAvailableStorageKb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / 1024;
    }
}

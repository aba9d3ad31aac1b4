/*
 * Reports hardware support as false unconditionally, and resolves the app's external "videoCache"
 * directory.
 */
package com.renvozo.library.media.camera.hub;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class VideoCacheHelper {

    public boolean isHardwareSupported() {
        return false;
    }

    public String getVideoCacheDir(Context context) {
        File file = context.getExternalFilesDir("videoCache");
        // When the system returns null, the path is built by hand under external storage.
        if (file == null) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/"
                    + context.getPackageName()
                    + "/videoCache");
        }
        return file.getPath();
    }
}

/*
 * Builds the path for the crop output in the app cache's account_crop folder. It only names the
 * file and creates neither the file nor the folder. Every call returns the same path.
 */
package com.renvozo.library.account.photocrop.util;

import com.renvozo.library.application.BaseApplication;

import java.io.File;

/**
 * Where the cropped card picture is written.
 */
public final class PhotoCropPathUtils {
    private PhotoCropPathUtils() {
    }

    public static String getCropImagePath() {
        File dir = new File(BaseApplication.getApplication().getCacheDir(), "account_crop");
        return new File(dir, "crop_image.jpg").getAbsolutePath();
    }
}

/*
 * Resolves and creates the app's storage folders. Cache, material and temp folders sit under the
 * path from DirUtils. A hidden photo folder sits under the external files path, and public DCIM
 * folders hold camera output. Six getters cache their path in a static String after the first call
 * and create the folder if needed. The DCIM sub-folder depends on device checks in DisplayUtils.
 * getDcimCameraPath and getVideoRelativeDir return DCIM-relative strings rather than absolute
 * paths.
 */
package com.renvozo.chic.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;

import java.io.File;

public class StoragePaths {

    private static String baseDir = "";
    private static String materialDir = "";
    private static String chicPhotoDir = "";
    private static String dcimCameraDir = "";
    private static String tempDir = "";

    private static String shopMaterialDir = "";

    static {
        String externalDataDir = Environment.getExternalStorageDirectory() + "/Android/data/"
                + BaseApplication.getApplication().getPackageName();
        String externalCacheDir = Environment.getExternalStorageDirectory() + "/Android/data/"
                + BaseApplication.getApplication().getPackageName() + "/cache";
        String relativeFilesDir = "/Android/data/" + BaseApplication.getApplication().getPackageName() + "/files";
    }

    public static String getBaseDir() {
        if (TextUtils.isEmpty(baseDir)) {
            // The path is cached before the existence check, so later calls neither re-check nor
            // re-create the folder.
            baseDir = DirUtils.getExternalCachePath();
            if (!FileUtils.isFileExist(baseDir)) {
                FileUtils.createDir(baseDir);
            }
            return baseDir;
        } else {
            return baseDir;
        }
    }

    public static String getMaterialDir() {
        if (!TextUtils.isEmpty(materialDir)) {
            return materialDir;
        }
        File base = new File(StoragePaths.getBaseDir());
        // The material folder is a sibling of the base folder, e.g. a base of .../cache gives
        // .../material.
        String dir = base.getParent() + File.separator + "material";
        if (!FileUtils.isFileExist(dir)) {
            FileUtils.createDir(dir);
        }
        materialDir = dir;
        return materialDir;
    }

    private static String getVideoDir() {
        final String videoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Video/";
        if (!FileUtils.isFileExist(videoDir)) {
            FileUtils.createDir(videoDir);
        }
        return videoDir;
    }

    public static String getChicPhotoDir() {
        if (!TextUtils.isEmpty(chicPhotoDir)) {
            return chicPhotoDir;
        }
        String dir = DirUtils.Companion.getExternalFilesPath() + File.separator + ".chicphoto";
        if (!FileUtils.isFileExist(dir)) {
            FileUtils.createDir(dir);
        }
        chicPhotoDir = dir;
        return chicPhotoDir;
    }

    public static String getCameraDir() {
        // Not cached: each call rebuilds the path and checks the folder again, as getVideoDir
        // does.
        String cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera/";
        if (!FileUtils.isFileExist(cameraDir)) {
            FileUtils.createDir(cameraDir);
        }
        return cameraDir;
    }

    public static String getDcimCameraPath() {
        // Relative to the external storage root, e.g. DCIM/Camera/; the alternative folder is
        // chosen by the same gallery check that getCameraSaveDir uses.
        if (DisplayUtils.isMeizuGalleryAvailable()) {
            return Environment.DIRECTORY_DCIM + "/BeautyCam/";
        } else {
            return Environment.DIRECTORY_DCIM + "/Camera/";
        }
    }

    public static String getShopMaterialDir() {
        if (!TextUtils.isEmpty(shopMaterialDir)) {
            return shopMaterialDir;
        }
        shopMaterialDir = getMaterialDir() + File.separator + "shopMaterial";
        // The folder sits inside the material folder, which getMaterialDir creates first;
        // createDir runs here without an existence check.
        FileUtils.createDir(shopMaterialDir);
        return shopMaterialDir;
    }

    public static String getCameraSaveDir() {
        if (!TextUtils.isEmpty(dcimCameraDir)) {
            return dcimCameraDir;
        }
        final String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        // The gallery check decides only on the first call; its result is then cached for the rest
        // of the process.
        if (DisplayUtils.isMeizuGalleryAvailable()) {
            dcimCameraDir = path + "/BeautyCam/";
        } else {
            dcimCameraDir = path + "/Camera/";
        }

        if (!FileUtils.isFileExist(dcimCameraDir)) {
            FileUtils.createDir(dcimCameraDir);
        }
        return dcimCameraDir;

    }

    public static String getTempDir() {
        if (!TextUtils.isEmpty(tempDir)) {
            return tempDir;
        }
        tempDir = getBaseDir() + File.separator + ".temp";
        if (!FileUtils.isFileExist(tempDir)) {
            FileUtils.createDir(tempDir);
        }
        return tempDir;
    }

    public static String getVideoSaveDir() {
        // DCIM/Video/ for one brand, getLegacyCameraDir for another, DCIM/Camera/ for all other
        // devices; none of these results is cached.
        if (DisplayUtils.isMeizuDevice()) {
            return getVideoDir();
        } else if (DisplayUtils.isVivoDevice()) {
            return getLegacyCameraDir();
        } else {
            return getCameraDir();
        }
    }

    public static String getVideoRelativeDir() {
        // DCIM/Video/ for the first brand tested in getVideoSaveDir and DCIM/Camera/ for every
        // other device.
        if (DisplayUtils.isMeizuDevice()) {

            return Environment.DIRECTORY_DCIM + "/Video/";
        } else {
            return Environment.DIRECTORY_DCIM + "/Camera/";
        }
    }

    private static String getLegacyCameraDir() {
        // Under scoped storage, as DirUtils.isScoped reports, the public DCIM/Camera folder is
        // used; otherwise a folder directly under the external storage root.
        if (DirUtils.isScoped()) {
            return getCameraDir();
        }

        String videDir = Environment.getExternalStorageDirectory().getPath() + "/相机/";
        if (!FileUtils.isFileExist(videDir)) {
            FileUtils.createDir(videDir);
        }

        return videDir;
    }

    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        final String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}

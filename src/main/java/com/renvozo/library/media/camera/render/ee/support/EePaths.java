/*
 * Builds absolute paths under an "ee" folder beneath the storage root that StoragePathUtil
 * reports, and creates the directories and files along the way so callers get paths that already
 * exist. Each getter resolves that folder through getEeRoot, so every call repeats the directory
 * creation. Each getter returns null when the storage root is unavailable.
 */
package com.renvozo.library.media.camera.render.ee.support;

import android.content.Context;

import com.renvozo.library.media.camera.util.FileUtil;
import com.renvozo.library.media.camera.util.StoragePathUtil;

import java.io.File;

public class EePaths {
    /**
     * Ends in a separator, so names appended to the ee root land inside the folder rather than
     * beside it.
     */
    private static final String eeDir = "ee" + File.separator;


    private static String getEeRoot(Context context) {
        String idCacheRoot = StoragePathUtil.getRootPath(context);
        if(idCacheRoot == null){
            return null;
        }
        // The folder name is appended with no separator of its own, so the result is the storage
        // root string followed directly by ee/.
        String eeRoot = idCacheRoot + eeDir;
        FileUtil.INSTANCE.createDirs(eeRoot);
        return eeRoot;
    }


    public static String getCacheDir(Context context) {
        String eeRoot = getEeRoot(context);
        if(eeRoot == null){
            return null;
        }
        // No trailing separator is added here, unlike the ee root, so callers joining a file name
        // to this directory must insert one.
        String ret = eeRoot + "kEEDirectoryCache";
        FileUtil.INSTANCE.createDirs(ret);
        return ret;
    }

    public static String getSegBodyPath(Context context) {
        String eeRoot = getEeRoot(context);
        if(eeRoot == null){
            return null;
        }
        String segBodyFilePath = eeRoot + "segBody.txt";
        // The file is created before the path is returned; the other seg getters follow the same
        // pattern with their own file names.
        FileUtil.INSTANCE.createFile(segBodyFilePath);
        return segBodyFilePath;
    }

    public static String getSegHairPath(Context context) {
        String eeRoot = getEeRoot(context);
        if(eeRoot == null){
            return null;
        }
        String segHairFilePath = eeRoot + "segHair.txt";
        FileUtil.INSTANCE.createFile(segHairFilePath);
        return segHairFilePath;
    }

    public static String getSegSkinPath(Context context) {
        String eeRoot = getEeRoot(context);
        if(eeRoot == null){
            return null;
        }
        String segSkinPath = eeRoot + "segSkin.txt";
        FileUtil.INSTANCE.createFile(segSkinPath);
        return segSkinPath;
    }

    public static String getSegSkyPath(Context context) {
        String eeRoot = getEeRoot(context);
        if(eeRoot == null){
            return null;
        }
        String segSkyPath = eeRoot + "segSky.txt";
        FileUtil.INSTANCE.createFile(segSkyPath);
        return segSkyPath;
    }
}

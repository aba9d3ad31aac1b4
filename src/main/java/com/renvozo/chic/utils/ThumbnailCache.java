/*
 * Maps a URL to a local file under the base storage directory, named by the URL's hash plus
 * ".thm". It downloads the file when it is not already there. Callers get an absolute path, or
 * null when the URL is empty or the download does not report success.
 */
package com.renvozo.chic.utils;

import android.text.TextUtils;

import com.renvozo.chic.net.download.HttpDownloader;
import com.renvozo.library.util.HashUtils;

import java.io.File;

/**
 * 缩略图本地缓存类
 *
 */
public class ThumbnailCache {

    public static String getCachedThumbnailPath(String url) {
        if (!TextUtils.isEmpty(url)) {
            File thumbnailFile = getThumbnailFile(url);
            // An existing file is returned without checking its contents; the download result
            // counts only when it equals "success".
            if (thumbnailFile.exists() || "success".equals(
                    HttpDownloader.getInstance().download(url, thumbnailFile.getAbsolutePath()))) {
                return thumbnailFile.getAbsolutePath();
            }
        }
        return null;
    }

    public static File getThumbnailFile(String url) {
        // An empty or null URL yields null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File path = new File(StoragePaths.getBaseDir());
        String fileName = HashUtils.hash(url) + ".thm";
        return new File(path, fileName);
    }
}

/*
 * Registers an existing image or video file with the platform MediaStore external collection and
 * returns the new content Uri, or null if the insert or anything before it fails.
 */
package com.renvozo.chic.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

public class MediaStoreUtils {

    public static Uri insertMedia(String filePath, final Context context, boolean isVideo) {
        Uri mediaUri = null;
        try {
            // The name is the part after the last '/', or the whole path when there is none, since
            // lastIndexOf returns -1; a null filePath throws, and the catch turns that into a null
            // result.
            String name = filePath.substring(filePath.lastIndexOf("/") + 1);
            ContentValues values = new ContentValues();
            if (isVideo) {
                values.put(MediaStore.Video.Media.TITLE, name);
                values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
                // The MIME type is left out for one manufacturer; on every other device videos are
                // labelled video/mp4 and images image/jpeg, whatever the file's real format.
                if (!"Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                }
                values.put(MediaStore.Video.Media.DATA, filePath);
                // One millisecond timestamp fills both DATE_TAKEN and DATE_ADDED for videos; the
                // image branch sets only DATE_TAKEN.
                long dateTaken = System.currentTimeMillis();
                values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
                values.put(MediaStore.MediaColumns.DATE_ADDED, dateTaken);
                mediaUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                values.put(MediaStore.Images.Media.TITLE, name);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                if (!"Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                }
                values.put(MediaStore.Images.Media.DATA, filePath);
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Exception e) {
        }
        return mediaUri;
    }

}

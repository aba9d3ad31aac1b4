// Stand-in for the account SDK's camera library (the camera device): a back camera whose picture is the picture file set on it, else a black frame of its preview size.
package com.renvozo.library.account.camera.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

public class MTCamera {
    private static String importPicture;

    private final CameraInfo info = new CameraInfo();
    private boolean opened;

    /** The picture file that the device hands as its frame; null for a black frame. */
    public static void setImportPicture(String path) {
        importPicture = path;
    }

    public CameraInfo open() {
        opened = true;
        return info;
    }

    public boolean isOpened() {
        return opened;
    }

    /** The frame the camera sees now, or null while it is closed. */
    public Bitmap takePicture() {
        if (!opened) {
            return null;
        }
        Bitmap frame = null;
        if (importPicture != null) {
            try (FileInputStream in = new FileInputStream(importPicture)) {
                frame = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                frame = null;
            }
        }
        return frame != null ? frame : Bitmap.createBitmap(info.previewWidth, info.previewHeight, Bitmap.Config.ARGB_8888);
    }

    public void close() {
        opened = false;
    }

    public static class CameraInfo {
        public final String facing = "BACK_FACING";
        public final int previewWidth = 1280;
        public final int previewHeight = 720;
    }

    /** A security program that keeps the camera from this app. */
    public static class SecurityProgram {
        public final String packageName;

        public SecurityProgram(String packageName) {
            this.packageName = packageName;
        }
    }
}

/*
 * Reports whether an asset path can be opened, by opening it through the application's
 * AssetManager and closing the stream straight away.
 */
package com.renvozo.library.chic.camera.engine;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {
    /**
     * Null or empty paths give false; an IOException on open gives false, while one on close is
     * ignored.
     */
    public static boolean exists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        AssetManager manager = BaseApplication.getApplication().getAssets();
        try {
            InputStream is = manager.open(filePath);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            return true;
        } catch (IOException ignored) {
        }
        return false;
    }
}

package com.renvozo.library.chic.camera.engine;

import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.io.InputStream;

/**
 * Where the effects engine finds a config: an absolute file, or a path inside the app's assets.
 */
public class EngineFileUtils {
    public static boolean isConfigExists(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        if (path.startsWith("/")) {
            return new File(path).exists();
        }
        try (InputStream in = BaseApplication.getApplication().getAssets().open(path)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

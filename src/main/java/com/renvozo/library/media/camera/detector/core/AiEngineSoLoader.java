/*
 * Loads the MTAiInterface native library through one shared instance, catching any Throwable so a
 * load failure never propagates to the caller.
 */
package com.renvozo.library.media.camera.detector.core;

import app.core.loader.NativeLibraryLoader;
import com.renvozo.library.media.camera.util.CameraLog;

/**
 * 这里只负责加载 libMTAiInterface.so 文件
 */
public final class AiEngineSoLoader {

    public static final AiEngineSoLoader INSTANCE = new AiEngineSoLoader();

    private AiEngineSoLoader() {
    }

    /**
     * Synchronized on the singleton, so concurrent callers load one at a time.
     */
    public final synchronized void loadLibrary() {
        try {
            NativeLibraryLoader.loadLibrary("MTAiInterface");
        } catch (Throwable e) {
            // Logged only when camera logging is on; otherwise the failure is silent.
            if (CameraLog.isEnabled()) {
                CameraLog.error("AiEngineSoLoader", "Load libMTAiInterface.so error : " + e);
            }
        }
    }
}

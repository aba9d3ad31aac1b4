// Stand-in for the camera SDK's initialiser: records the application, the AI engine configs and the settings, turns the camera log on as set, and marks the SDK initialised.
package com.renvozo.library.media.camera.setup;

import android.app.Application;

import com.renvozo.library.media.camera.global.CameraSdk;
import com.renvozo.library.media.camera.module.manager.ModuleManager;
import com.renvozo.library.media.camera.util.CameraLog;

import java.util.ArrayList;
import java.util.List;

public class CameraSdkInitializer {
    private static final List<Object> aiEngineConfigs = new ArrayList<>();

    public static void initialize(Application application, List<?> aiEngineConfigs, CameraInitConfig config, boolean async) {
        CameraSdkInitializer.aiEngineConfigs.clear();
        CameraSdkInitializer.aiEngineConfigs.addAll(aiEngineConfigs);
        CameraLog.setEnabled(config.isLogEnabled());
        ModuleManager.Companion.getInstance().setConfig(config);
        CameraSdk.instance.setApplication(application);
    }

    public static List<Object> getAiEngineConfigs() {
        return aiEngineConfigs;
    }
}

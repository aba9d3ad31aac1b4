/*
 * Sets up the EE global settings in two phases. On the UI thread, doOnUIThread hands the
 * application to MTEEGlobalSetting and keeps any MTEEInitConfig in a static field. On the
 * background thread, doOnBackgroundThread runs init and then starts the preloader. init reads the
 * stored config, so the font directory is applied only if the UI phase ran first.
 */
package com.renvozo.library.media.camera.render.ee.init;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.media.camera.initializer.InitConfig;
import com.renvozo.library.media.camera.initializer.InitJob;
import com.renvozo.library.media.camera.initializer.env.InitEnvironment;
import com.renvozo.library.media.camera.render.ee.support.EePaths;
import com.renvozo.library.media.camera.render.ee.support.EePreloader;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.mtee.MTEEGlobalSetting;

/**
 * EE初始化任务
 */
public class MTEEInitJob extends InitJob {

    public static final String CONFIG_NAME = "MTEEInitJob";

    private static final String TAG = "MTEEInitJob";

    /**
     * Volatile so that the unlocked check in init sees the value written inside the synchronized
     * block.
     */
    private static volatile boolean sIsInit = false;

    private static volatile MTEEInitConfig sMTEEInitConfig;

    public MTEEInitJob() {
        super(CONFIG_NAME);
    }

    public static void init() {
        if (sIsInit) {
            return;
        }
        // Double-checked locking: concurrent callers wait here, and only the first one applies the
        // settings.
        synchronized (MTEEInitJob.class) {
            if (sIsInit) {
                return;
            }

            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "init ee");
            }

            InitEnvironment.Accessor env = InitEnvironment.ACCESSOR;
            Context applicationContext = env.get().getContext();

            // The internal log level is changed only when debug logging is enabled; otherwise it
            // is left as it is.
            if (env.get().getConfig().isDebugLogEnabled()) {
                MTEEGlobalSetting.setInternalLogLevel(0);
            }

            String eeCacheDir = EePaths.getCacheDir(applicationContext);
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "kDirectoryCache:" + eeCacheDir);
            }
            // A null or empty cache directory is not registered.
            if (eeCacheDir != null && eeCacheDir.length() > 0) {
                MTEEGlobalSetting.setDirectory(eeCacheDir, 4);
            }

            MTEEInitConfig config = sMTEEInitConfig;
            if (config != null && !TextUtils.isEmpty(config.getFontDir())) {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "font dir:" + config.getFontDir());
                }
                MTEEGlobalSetting.setDirectory(config.getFontDir(), 3);
            }
            // Set only after every setting is applied, so a caller that returns early on the first
            // check never skips settings that are still in progress.
            sIsInit = true;
        }
    }

    @Override
    public boolean hasBackgroundJob(String configName) {
        // Returns true for every config name, so the background phase always runs.
        return true;
    }

    @Override
    public boolean doOnUIThread(String configName, Application application, InitConfig config) {
        MTEEGlobalSetting.setContext(application);
        if (config instanceof MTEEInitConfig) {
            sMTEEInitConfig = (MTEEInitConfig) config;
        }
        return true;
    }

    @Override
    public boolean doOnBackgroundThread(String configName, Application application, InitConfig config) {
        // If init already ran elsewhere it returns at once, and the preload still runs.
        init();
        EePreloader.preload();
        return true;
    }

    @Override
    public String getConfigName() {
        return CONFIG_NAME;
    }
}

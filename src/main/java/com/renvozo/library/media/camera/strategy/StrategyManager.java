/*
 * Process-wide holder that sets up remote configuration for the "camera" namespace and builds
 * StrategyConfig objects from its values, caching the latest one. Creating the singleton reads
 * debug mode from ModuleManager, enables logging, initializes remote config, installs defaults,
 * activates stored values and starts a fetch. RemoteConfigManager clears the cache after
 * activation, so the next getOrCreateStrategy rebuilds from current values.
 */
package com.renvozo.library.media.camera.strategy;

import com.google.android.gms.tasks.OnCompleteListener;
import com.renvozo.library.media.camera.module.manager.ModuleManager;
import com.renvozo.library.media.camera.strategy.config.ConfigSource;
import com.renvozo.library.media.camera.strategy.config.StrategyConfig;
import com.renvozo.library.media.camera.strategy.config.camera.CameraConfigFactory;
import com.renvozo.library.media.camera.strategy.config.extra.ExtraConfigFactory;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.remote.config.RemoteConfigInfo;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class StrategyManager {

    /**
     * Volatile with double-checked locking; the field is assigned only after initConfig has
     * returned, so other threads see a fully initialized manager.
     */
    private static volatile StrategyManager instance = null;

    private RemoteConfigManager remoteManager;

    private boolean remoteEnabled;
    private boolean debugMode;

    private volatile StrategyConfig cachedStrategy;

    private StrategyManager() {
        remoteManager = new RemoteConfigManager("camera");
    }

    public static StrategyManager getInstance() {
        if (null == instance) {
            synchronized (StrategyManager.class) {
                if (null == instance) {
                    StrategyManager inst = new StrategyManager();
                    inst.initConfig();
                    instance = inst;
                }
            }
        }
        return instance;
    }

    private void initConfig() {
        Options options = new Options();
        ModuleManager.Companion moduleManager = ModuleManager.Companion;
        options.setEnableLog(moduleManager.getInstance().getConfig().isDebug());
        // With default Options useCache is false, so this value becomes the minimum fetch
        // interval: 1800 normally, 0 in debug.
        if (moduleManager.getInstance().getConfig().isDebug()) {
            options.setCacheTimeMillis(0L);
        }
        applyOptions(options);
    }

    private void applyOptions(Options options) {

        // With default Options, autoRefresh (true) becomes debugMode and preferNetwork (false)
        // becomes remoteEnabled.
        CameraLog.setEnabled(options.enableLog);
        debugMode = options.autoRefresh;
        remoteEnabled = options.preferNetwork;
        boolean strictMode = options.strictMode;
        remoteManager.ensureInitialized(options.useCache, options.cacheTimeMillis);
        // Reads remoteEnabled, so it must be assigned above before the defaults are built.
        Map<String, Object> defaults = CameraConfigFactory.createDefaultMap(isRemoteEnabled());
        remoteManager.setDefaults(defaults);
        // Applies previously fetched values first, then requests new ones; both completions clear
        // the cached strategy.
        activateConfig();
        remoteManager.fetchAndActivate();
    }

    /**
     * 生效配置
     */
    public void activateConfig() {
        remoteManager.activate();
    }

    /**
     * 添加配置信息监听
     */
    public void addConfigListener(OnCompleteListener<RemoteConfigInfo> listener) {
        if (remoteManager != null) {
            remoteManager.addConfigInfoListener(listener);
        }
    }

    /**
     * 添加拉取结果监听
     */
    public void addFetchListener(OnCompleteListener<Boolean> listener) {
        if (remoteManager != null) {
            remoteManager.addActivateListener(listener);
        }
    }

    /**
     * Returns the cached strategy or builds and caches a new one, logging every config value when
     * logging is on.
     */
    public StrategyConfig getOrCreateStrategy() {
        StrategyConfig config = cachedStrategy;
        return null != config ? config : buildStrategy(null, CameraLog.isEnabled());
    }

    public StrategyConfig loadDefaultStrategy() {
        return loadStrategy(null);
    }

    /**
     * Always rebuilds without logging and overwrites the cache, so later getOrCreateStrategy calls
     * return the strategy built from this source.
     */
    public StrategyConfig loadStrategy(ConfigSource source) {
        return buildStrategy(source, false);
    }

    public StrategyConfig buildStrategy(ConfigSource source, boolean printLog) {
        Map<String, RemoteConfigValue> cameraConfig;
        Map<String, RemoteConfigValue> extraConfig;
        // If reading the config throws, both factories receive empty maps. The extra config is an
        // empty map on both paths.
        try {
            cameraConfig = remoteManager.getConfig().getAll();
            extraConfig = new HashMap<>(16);
        } catch (Exception e) {
            if (CameraLog.isEnabled()) {
                CameraLog.info("MTCameraStrategy", "online config not init");
            }
            cameraConfig = new HashMap<>(16);
            extraConfig = new HashMap<>(16);
        }
        if (printLog && CameraLog.isEnabled()) {
            CameraLog.debug("MTCameraStrategy", "||==============");
            if (cameraConfig != null && !cameraConfig.isEmpty()) {
                for (Entry<String, RemoteConfigValue> e : cameraConfig.entrySet()) {
                    CameraLog.debug("MTCameraStrategy", e.getKey()
                        + " " + e.getValue().asString());
                }
            }
            if (!extraConfig.isEmpty()) {
                for (Entry<String, RemoteConfigValue> e : extraConfig.entrySet()) {
                    CameraLog.debug("MTCameraStrategy", e.getKey()
                        + " " + e.getValue().asString());
                }
            }
            CameraLog.debug("MTCameraStrategy", "==============||");
        }

        StrategyConfig config = new StrategyConfig();
        config.setCameraConfig(CameraConfigFactory.createConfig(cameraConfig, source));
        config.setExtraConfig(ExtraConfigFactory.createConfig(extraConfig, source));
        // Every build replaces the cache, including builds with a non-null source.
        cachedStrategy = config;

        return config;
    }

    public boolean isRemoteEnabled() {
        return remoteEnabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Called by RemoteConfigManager after activation so the next getOrCreateStrategy rebuilds.
     */
    public void clearStrategy() {
        cachedStrategy = null;
    }

    public static class Options {
        private boolean useCache;
        private boolean enableLog;
        private boolean preferNetwork;
        private boolean strictMode;
        /**
         * 30 * 60 = 1800, used as the minimum fetch interval when useCache is false.
         */
        private long cacheTimeMillis = 30 * 60L;
        private boolean autoRefresh = true;

        public Options setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Options setCacheTimeMillis(long cacheTimeMillis) {
            this.cacheTimeMillis = cacheTimeMillis;
            return this;
        }

    }
}

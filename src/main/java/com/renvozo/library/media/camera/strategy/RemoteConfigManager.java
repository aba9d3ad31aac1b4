/*
 * Wraps the remote configuration of one namespace, fetching the instance from
 * RemoteConfig.getInstance on every use instead of holding it. Initialization optionally installs
 * fetch settings and logs the stored state. Defaults supply values, and activate or
 * fetchAndActivate apply new ones. After each activate completion, and after each successful
 * fetch-and-activate, it clears StrategyManager's cached strategy, so the next request rebuilds it
 * from current values. Every result is delivered through Task completion listeners.
 */
package com.renvozo.library.media.camera.strategy;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.renvozo.library.media.common.util.TimeUtils;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.remote.config.RemoteConfig;
import com.renvozo.remote.config.RemoteConfigInfo;
import com.renvozo.remote.config.RemoteConfigServerException;
import com.renvozo.remote.config.RemoteConfigSettings;

import java.io.Serializable;
import java.util.Map;

/**
 * 线上配置管理类 1.负责获取本地缓存，并触发更新，然后获取最新值 2.对外提供线上配置值与更新监听
 */
public class RemoteConfigManager {
    private String namespace;

    /**
     * 获取RemoteConfigManage 对象，初始化namespace
     */
    public RemoteConfigManager(String namespace) {
        this.namespace = namespace;
    }

    /**
     * 生效已获取的配置
     */
    public void activate() {
        // Start time used only to log how long activation took.
        final long startTime = TimeUtils.currentTime();
        getConfig().activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (CameraLog.isEnabled()) {
                    CameraLog.info("MTRemoteConfigManager",
                            "on activate complete! cost time:"
                                    + (TimeUtils.currentTime() - startTime)
                                    + " threadName:" + Thread
                                    .currentThread().getName());
                }
                // Runs whether activation succeeded or failed, because the task result is not
                // checked.
                StrategyManager.getInstance().clearStrategy();
            }
        });
    }

    /**
     * 添加线上配置信息监听
     *
     * @param listener 监听器
     */
    public void addConfigInfoListener(OnCompleteListener<RemoteConfigInfo> listener) {
        // The listener receives the ensureInitialized task as is, including failures, so it must
        // check isSuccessful itself.
        getConfig().ensureInitialized().addOnCompleteListener(listener);
    }

    /**
     * 添加拉取完成后监听
     *
     * @param listener 监听器
     */
    public void addActivateListener(OnCompleteListener<Boolean> listener) {
        // Calls fetchAndActivate on every registration, so adding a listener also requests a
        // fetch-and-activate.
        getConfig().fetchAndActivate().addOnCompleteListener(listener);
    }

    /**
     * 拉取并生效线上配置
     * 1.从服务器拉取配置且生效，如果拉取失败，回调中进行错误处理，如果成功，则清除已缓存的策略
     */
    public void fetchAndActivate() {
        OnCompleteListener<Boolean> callback = new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // The cached strategy is cleared only on success; after a failure the previously
                // built strategy stays in use.
                if (task.isSuccessful()) {
                    StrategyManager.getInstance().clearStrategy();
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug("MTRemoteConfigManager",
                                new StringBuilder().append(" ").append(namespace).append(" ")
                                        .append("fetch result:").append(task == null ? " null "
                                        : (Serializable) task.getResult()).toString());
                    }
                } else {
                    Exception exception = task.getException();
                    // Server errors log only the HTTP status code and other failures log the
                    // message. Both are then passed to the error log with the full exception when
                    // error logging is on.
                    if (exception instanceof RemoteConfigServerException) {
                        StringBuilder messageBuilder = new StringBuilder();
                        RemoteConfigServerException configServerException = (RemoteConfigServerException) exception;
                        if (CameraLog.isEnabled()) {
                            messageBuilder.append("fetchAndActive error code:")
                                    .append(configServerException.getHttpStatusCode());
                            CameraLog
                                    .info("MTRemoteConfigManager",
                                            messageBuilder.toString());
                        }
                    } else {
                        StringBuilder messageBuilder = new StringBuilder();
                        if (CameraLog.isEnabled()) {
                            messageBuilder.append("fetchAndActive error:")
                                    .append(exception == null ? "exception null" : exception.getMessage());
                            CameraLog.info("MTRemoteConfigManager", messageBuilder.toString());
                        }
                    }
                    if (CameraLog.isErrorEnabled()) {
                        CameraLog.error("MTRemoteConfigManager", "fetchAndActive error!", exception);
                    }
                }
            }
        };
        getConfig().fetchAndActivate().addOnCompleteListener(callback);
    }

    /**
     * 通过namespace获取对应的远程配置对象
     *
     * @return 远程配置对象
     */
    public RemoteConfig getConfig() {
        return RemoteConfig.getInstance(namespace);
    }

    /**
     * 初始化线上配置
     * 1.不使用缓存时设置过期时间
     * 2.输出线上配置的一些信息，例如上次拉取时间等
     */
    public void ensureInitialized(boolean useCache, long cacheTimeMillis) {
        RemoteConfig config = getConfig();
        // Settings are replaced only when useCache is false. cacheTimeMillis then becomes the
        // minimum fetch interval, and the fetch timeout is fixed at 60 in the settings builder's
        // own unit.
        if (!useCache) {
            RemoteConfigSettings.Builder settings = new RemoteConfigSettings.Builder();
            settings.setMinimumFetchInterval(cacheTimeMillis);
            settings.setFetchTimeout(60L);
            settings.setDeveloperModeEnabled(false);
            config.setConfigSettings(settings.build());
        }

        final long startTime = TimeUtils.currentTime();
        config.ensureInitialized().addOnCompleteListener(new OnCompleteListener<RemoteConfigInfo>() {
            @Override
            public void onComplete(Task<RemoteConfigInfo> task) {
                if (CameraLog.isEnabled()) {
                    CameraLog.info("MTRemoteConfigManager", "ensureInitialized! cost time:"
                            + (TimeUtils.currentTime() - startTime) + " threadName:" + Thread.currentThread()
                            .getName());
                }
                // A failed task is treated like a missing result: the callback logs and returns
                // without reading any info.
                RemoteConfigInfo configInfo = task.isSuccessful() ? task.getResult() : null;
                if (configInfo == null) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug("MTRemoteConfigManager", "ensureInitialized configInfo == null");
                    }
                    return;
                }
                if (CameraLog.isEnabled()) {
                    CameraLog.debug("MTRemoteConfigManager", "ensureInitialized"
                            + " lastFetchStatus:" + configInfo.getLastFetchStatus()
                            + " getFetchTimeMillis:" + configInfo.getFetchTimeMillis()
                            + " getConfigSettings:" + configInfo.getConfigSettings());
                }
            }
        });
    }

    /**
     * 设置初始化配置
     * 说明：当从线上拉取不到配置时，使用此处配置
     *
     * @param defaults 配置参数集合
     */
    public void setDefaults(Map<String, Object> defaults) {
        RemoteConfig config = getConfig();
        config.setDefaults(defaults);
    }
}

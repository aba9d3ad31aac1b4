/*
 * Config container under the fixed "strategy_" prefix that holds a camera config and an extra
 * strategy value. Both are set from outside through setters, and each getter returns null until
 * its setter has been called.
 */
package com.renvozo.library.media.camera.strategy.config;

import com.renvozo.library.media.camera.strategy.config.camera.CameraConfig;
import com.renvozo.library.media.camera.strategy.config.extra.StrategyValue;

/**
 * 策略配置<br>
 * <p>
 * The strategy configuration<br>
 */
public class StrategyConfig extends ConfigBase {
    private CameraConfig cameraConfig;
    private StrategyValue extraConfig;

    public StrategyConfig() {
        //fixed prefix
        super("strategy_");
    }

    public CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public StrategyValue getExtraConfig() {
        return extraConfig;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    public void setExtraConfig(StrategyValue extraConfig) {
        this.extraConfig = extraConfig;
    }
}

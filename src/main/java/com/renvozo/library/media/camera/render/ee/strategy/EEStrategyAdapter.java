/*
 * Caches the MteeConfig from the camera config during initialize, then answers GPU-detect queries
 * from it using the strategy's current scene and mode.
 */
package com.renvozo.library.media.camera.render.ee.strategy;

import com.renvozo.library.media.camera.strategy.config.StrategyConfig;
import com.renvozo.library.media.camera.strategy.config.camera.MteeConfig;
import com.renvozo.library.media.camera.util.CameraLog;

public class EEStrategyAdapter extends EEStrategy {
    private MteeConfig eeDetector;

    protected EEStrategyAdapter(EEStrategy.Builder builder) {
        super(builder);
    }

    @Override
    protected boolean initialize(StrategyConfig strategyConfig) {
        // An inactive strategy is only logged here; initialization still goes on and can succeed.
        if (!isActive()) {
            CameraLog.d("MTEEStrategyAdapter", "it's not active");
        }
        // Without a camera config nothing is cached, so isGpuDetectUsable keeps returning null.
        if (strategyConfig == null || strategyConfig.getCameraConfig() == null) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.w("MTEEStrategyAdapter", "init failed!");
            }
            return false;
        }
        eeDetector = strategyConfig.getCameraConfig().getMteeConfig();
        return true;
    }

    @Override
    public Boolean isGpuDetectUsable() {
        // Null means "unknown" and is distinct from false: no config has been cached yet.
        if (eeDetector == null) {
            return null;
        }
        String scene = getScene();
        String mode = getMode();
        // The config's answer is passed through unchanged, after an optional debug log.
        Boolean enable = eeDetector.isGlDetectSupported(scene, mode);
        if (CameraLog.isDebugEnabled()) {
            CameraLog.d("MTEEStrategyAdapter", " isEECanUseGpuDetect:" + enable);
        }
        return enable;
    }
}

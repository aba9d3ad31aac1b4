/*
 * Builds and adjusts the MTAiEngine setup used by camera and image pipelines. It makes a disabled
 * default init config, points any config at the model directory, and submits the body detector
 * feature list to a camera delegate.
 */
package com.renvozo.library.ai.init;

import com.renvozo.library.media.camera.detector.core.camera.MTAiEngineCameraDelegate;
import com.renvozo.library.media.camera.detector.core.camera.init.AiEngineInitConfig;
import com.renvozo.library.media.camera.config.BaseConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化MTAiEngine模型相关的配置。
 */
public class ModelInitializer {

    /**
     * 创建默认的AiEngine初始化参数。
     */
    public static AiEngineInitConfig createDefaultConfig() {
        AiEngineInitConfig config = new AiEngineInitConfig();
        // The config starts disabled; only the model directory is filled in here.
        config.setEnabled(false);
        configureAiModel(config);
        return config;
    }

    /**
     * 开启人体检测feature。
     */
    public static void configureBodyDetector(MTAiEngineCameraDelegate delegate) {
        // A null delegate leaves the detector unconfigured without an error.
        if (delegate == null) {
            return;
        }
        // The two feature values are submitted together as one list under the hub key.
        List<Long> aiFeature = new ArrayList<>();
        aiFeature.add(4L);
        aiFeature.add(2L);
        delegate.submitFeature("[MTHubAi]bodyInOneDetector", aiFeature);
    }

    /**
     * 指定需要加载的模型。
     */
    public static void configureAiModel(BaseConfig config) {
        // A null config is skipped, so callers can pass configs they have not checked.
        if (config == null) {
            return;
        }

        config.setModelDir("MTAiModel");
    }
}

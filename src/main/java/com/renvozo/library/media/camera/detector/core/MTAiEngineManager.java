/*
 * Holds one AI engine, the tags of the detectors bound to it, and the detect params for it. A
 * detector adds its tag through registerDetector when it is handed the manager, and the camera
 * component reads the engine from here to run frames. The nested Builder creates the engine from
 * the SDK application and a mode, and sets the detect params on the manager it returns.
 */
package com.renvozo.library.media.camera.detector.core;

import com.renvozo.library.media.camera.global.CameraSdk;
import com.renvozo.library.media.common.model.ModelConfig;
import com.renvozo.library.media.render.config.DetectParams;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Owns the AI engine the camera detectors share and the tags of the detectors registered with it.
 */
public class MTAiEngineManager {
    private final MeituAiEngine engine;
    /**
     * This set keeps insertion order, so tags come back in the order detectors registered, and a
     * repeated tag is stored once.
     */
    private final Set<String> detectorTags = new LinkedHashSet<>();
    private DetectParams detectParams;

    public MTAiEngineManager(MeituAiEngine engine) {
        this.engine = engine;
    }

    public MeituAiEngine getEngine() {
        return engine;
    }

    public void registerDetector(String tag) {
        // Adding a tag twice has no effect, and nothing here removes tags.
        detectorTags.add(tag);
    }

    public boolean isRegistered(String tag) {
        return detectorTags.contains(tag);
    }

    /**
     * Returns the live set rather than a copy, so changes made through it change what isRegistered
     * reports.
     */
    public Set<String> getDetectorTags() {
        return detectorTags;
    }

    public DetectParams getDetectParams() {
        return detectParams;
    }

    public void setDetectParams(DetectParams detectParams) {
        this.detectParams = detectParams;
    }

    /**
     * Builds a manager over a new engine in the given mode, with the settings the camera hub and
     * its shared engine instance give.
     */
    public static class Builder {
        private final int mode;
        private boolean authEnabled;
        private boolean detectEnabled = true;
        private boolean useGlThread;
        private String enginePrefix;
        private String threadName;
        private ModelConfig modelConfig;
        private MTAiEngineEnableOption initOption;
        private DetectParams detectParams;

        /**
         * The mode is fixed at construction and passed to the engine constructor in build.
         */
        public Builder(int mode) {
            this.mode = mode;
        }

        public Builder setAuthEnabled(boolean authEnabled) {
            this.authEnabled = authEnabled;
            return this;
        }

        public Builder setEnginePrefix(String enginePrefix) {
            this.enginePrefix = enginePrefix;
            return this;
        }

        public Builder setDetectEnabled(boolean detectEnabled) {
            this.detectEnabled = detectEnabled;
            return this;
        }

        public Builder setModelConfig(ModelConfig modelConfig) {
            this.modelConfig = modelConfig;
            return this;
        }

        public Builder setUseGlThread(boolean useGlThread) {
            this.useGlThread = useGlThread;
            return this;
        }

        public Builder setThreadName(String threadName) {
            this.threadName = threadName;
            return this;
        }

        public Builder setInitOption(MTAiEngineEnableOption initOption) {
            this.initOption = initOption;
            return this;
        }

        public Builder setDetectParams(DetectParams detectParams) {
            this.detectParams = detectParams;
            return this;
        }

        public MTAiEngineManager build() {
            // Each call makes a new engine from CameraSdk's application and the mode, so managers
            // from repeated builds never share an engine. The detect params are then set on the
            // new manager.
            MTAiEngineManager manager = new MTAiEngineManager(new MeituAiEngine(CameraSdk.instance.getApplication(), mode));
            manager.setDetectParams(detectParams);
            return manager;
        }
    }
}

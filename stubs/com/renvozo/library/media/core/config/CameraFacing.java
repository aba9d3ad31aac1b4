// Stand-in for the camera SDK's pipeline config of a camera hub: its settings (flash mode among them), preview config (auto focus), surface, camera settings, callback registry, input and output sizes, the record config (the SDK's recording settings, so a hub records) and the detect config (live detection on: the app sets none and registers its face receivers with the hub), kept in memory.
package com.renvozo.library.media.core.config;

import com.renvozo.library.media.camera.common.Size;
import com.renvozo.library.media.camera.config.remote.store.ConfigManager;
import com.renvozo.library.media.engine.config.EngineHost;
import com.renvozo.library.media.render.config.DetectConfig;
import com.renvozo.library.media.render.config.ExtensionConfig;

import java.util.ArrayList;
import java.util.List;

public class CameraFacing {
    private final Settings settings = new Settings();
    private final CallbackRegistry callbackRegistry = new CallbackRegistry();
    private SurfaceConfig surfaceConfig;
    private CameraConfig cameraConfig = new CameraConfig();
    private int previewMode;
    private Size inputSize;
    private Size outputSize;
    private Object cameraSource;
    private final BaseConfig baseConfig = new BaseConfig();
    private Object recordConfig = ConfigManager.getInstance().getRecordConfig();
    private ExtensionConfig extensionConfig;
    private Object renderConfig;
    private Object arCoreConfig;
    private final PreviewConfig previewConfig = new PreviewConfig();
    private DetectConfig detectConfig = new DetectConfig();
    private EngineHost engineConfig;

    public Settings getSettings() {
        return settings;
    }

    public void setSurfaceConfig(SurfaceConfig surfaceConfig) {
        this.surfaceConfig = surfaceConfig;
    }

    public CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    public void setPreviewMode(int previewMode) {
        this.previewMode = previewMode;
    }

    public void setAutoFocusEnabled(boolean autoFocusEnabled) {
        previewConfig.autoFocusEnabled = autoFocusEnabled;
    }

    public CallbackRegistry getCallbackRegistry() {
        return callbackRegistry;
    }

    public Size getInputSize() {
        return inputSize;
    }

    public Size getOutputSize() {
        return outputSize;
    }

    public Object getCameraSource() {
        return cameraSource;
    }

    public BaseConfig getBaseConfig() {
        return baseConfig;
    }

    public Object getRecordConfig() {
        return recordConfig;
    }

    public ExtensionConfig getExtensionConfig() {
        return extensionConfig;
    }

    public Object getRenderConfig() {
        return renderConfig;
    }

    public Object getArCoreConfig() {
        return arCoreConfig;
    }

    public PreviewConfig getPreviewConfig() {
        return previewConfig;
    }

    public DetectConfig getDetectConfig() {
        return detectConfig;
    }

    public EngineHost getEngineConfig() {
        return engineConfig;
    }

    /** The preview's settings: whether a tap on the preview focuses the camera. */
    public static class PreviewConfig {
        private boolean autoFocusEnabled;

        public boolean isAutoFocusEnabled() {
            return autoFocusEnabled;
        }
    }

    public static class BaseConfig {
        private boolean applied;

        public void apply() {
            applied = true;
        }
    }

    public static class Settings {
        private CameraParams monitor;
        private CameraOptions options;
        private int previewWidth;
        private int previewHeight;
        private String flashMode = "off";
        private boolean autoFlash;

        public String getFlashMode() {
            return flashMode;
        }

        public void setFlashMode(String flashMode) {
            this.flashMode = flashMode;
        }

        public boolean isAutoFlash() {
            return autoFlash;
        }

        public void setAutoFlash(boolean autoFlash) {
            this.autoFlash = autoFlash;
        }

        public void setMonitor(CameraParams monitor) {
            this.monitor = monitor;
        }

        public void setOptions(CameraOptions options) {
            this.options = options;
        }

        public void setPreviewSize(int width, int height) {
            previewWidth = width;
            previewHeight = height;
        }
    }

    public static class CallbackRegistry {
        private final List<Object> callbacks = new ArrayList<>();

        public void register(Object callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }
}

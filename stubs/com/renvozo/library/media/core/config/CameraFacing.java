// Stand-in for the camera SDK's pipeline config of a camera hub: its settings, surface, camera settings, callback registry and input and output sizes, kept in memory.
package com.renvozo.library.media.core.config;

import com.renvozo.library.media.camera.common.Size;

import java.util.ArrayList;
import java.util.List;

public class CameraFacing {
    private final Settings settings = new Settings();
    private final CallbackRegistry callbackRegistry = new CallbackRegistry();
    private SurfaceConfig surfaceConfig;
    private CameraConfig cameraConfig;
    private Size inputSize;
    private Size outputSize;
    private Object cameraSource;

    public Settings getSettings() {
        return settings;
    }

    public void setSurfaceConfig(SurfaceConfig surfaceConfig) {
        this.surfaceConfig = surfaceConfig;
    }

    public CameraConfig getCameraConfig() {
        return cameraConfig;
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

    public static class Settings {
        private CameraParams monitor;
        private CameraOptions options;
        private int previewWidth;
        private int previewHeight;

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

// Stand-in for the camera SDK's camera input engine, the hub's camera device and render input: opening the preview opens the camera of the pipeline's facing (front or back) of the input size with the flash modes off, on, auto and torch, and starts the engine's render thread; flash, zoom, scene, exposure and the last-frame request are kept in memory; a render request runs the next preview frame (33 ms on, a camera's 30 fps) through the render listeners on the engine's render thread and hands the frame's picture to the input listeners; a picture taken is the preview import picture when one is set, else a black frame of the preview size.
package com.renvozo.library.media.renderarch.arch.input.camerainput;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvozo.library.media.camera.MTCamera;
import com.renvozo.library.media.camera.detector.core.camera.MTCameraDetectorResult;
import com.renvozo.library.media.renderarch.arch.data.frame.RgbaFrameData;
import com.renvozo.library.media.camera.common.CameraInfo;
import com.renvozo.library.media.camera.common.PreviewSize;
import com.renvozo.library.media.camera.common.ScaledPreviewSize;
import com.renvozo.library.media.camera.common.Size;
import com.renvozo.library.media.camera.hub.params.CameraParamsImpl;
import com.renvozo.library.media.camera.listener.InputListener;
import com.renvozo.library.media.core.arch.controller.EngineOptions;
import com.renvozo.library.media.core.arch.engine.RenderEngine;
import com.renvozo.library.media.core.arch.listener.RenderListeners;
import com.renvozo.library.media.core.config.CameraConfig;
import com.renvozo.library.media.core.util.RenderEnv;
import com.renvozo.library.media.dump.frame.FrameCallback;
import com.renvozo.library.media.render.arch.output.resource.RenderResource;
import com.renvozo.library.media.renderarch.arch.data.scene.RenderScene;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraInputEngine implements CameraInputResource {
    private final Lifecycle lifecycle = new Lifecycle();
    private final List<InputListener> inputListeners = new CopyOnWriteArrayList<>();
    private final Builder settings;
    private final CameraParamsImpl environment = new CameraParamsImpl();
    private CameraInput imageInput;
    private FrameCallback frameCallback;
    private EngineOptions engineOptions;
    private RenderListeners.RenderListener[] renderListeners = new RenderListeners.RenderListener[0];
    private RenderResource renderResource;
    private CameraInfo camera;
    private boolean previewing;
    private boolean paused;
    private boolean faceDetectResultNeeded;
    private boolean lastFrameRequested;
    private String scene;
    private String previewImportPic;
    private float previewScale;
    private RgbaFrameData lastFrame;
    private RenderScene recordScene;
    private MTCameraDetectorResult lastDetectorResult;

    private CameraInputEngine(Builder settings) {
        this.settings = settings;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** The still-image input of an image hub's engine, or null for a camera. */
    public CameraInput getImageInput() {
        return imageInput;
    }

    public void setImageInput(CameraInput imageInput) {
        this.imageInput = imageInput;
    }

    public void setFrameCallback(FrameCallback callback) {
        frameCallback = callback;
    }

    public void setEngineOptions(EngineOptions options) {
        engineOptions = options;
    }

    public void setRenderListeners(RenderListeners.RenderListener[] listeners) {
        renderListeners = listeners;
    }

    public RenderListeners.RenderListener[] getRenderListeners() {
        return renderListeners;
    }

    public void setFaceDetectResultNeeded(boolean needed) {
        faceDetectResultNeeded = needed;
    }

    public void setLastFrameRequested(boolean requested, Boolean sync) {
        lastFrameRequested = requested;
    }

    public synchronized void clearLastFrame() {
        lastFrame = null;
        lastDetectorResult = null;
    }

    public synchronized RgbaFrameData getLastFrame() {
        return lastFrame;
    }

    public synchronized MTCameraDetectorResult getLastDetectorResult() {
        return lastDetectorResult;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setPreviewScale(float scale) {
        previewScale = scale;
    }

    public synchronized void startPreview() {
        String facing = settings.cameraConfig != null && settings.cameraConfig.isFrontFacing()
                ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK;
        if (camera == null || !camera.getFacing().equals(facing)) {
            camera = new CameraInfo(facing);
            Size size = settings.inputSize != null ? settings.inputSize : new Size(1280, 720);
            PreviewSize previewSize = new PreviewSize(size.width, size.height);
            camera.getPreviewSizes().add(previewSize);
            camera.setCurrentPreviewSize(previewSize);
            camera.getSupportedFlashModes().addAll(Arrays.asList("off", "on", "auto", "torch"));
            environment.bindCamera(new MTCamera(camera, null));
        }
        previewing = true;
        paused = false;
        // The engine's render thread runs while the preview does.
        if (settings.engine != null) {
            settings.engine.getRenderHandler();
        }
        for (InputListener l : inputListeners) {
            l.onInputStarted();
        }
    }

    public synchronized void stopPreview() {
        previewing = false;
        for (InputListener l : inputListeners) {
            l.onInputStopped();
        }
    }

    public synchronized void pauseInput() {
        paused = true;
    }

    public synchronized void resumeInput() {
        paused = false;
    }

    public synchronized boolean isReady() {
        return camera != null && previewing && !paused;
    }

    /** A picture file that the camera hands out as its frame. */
    public synchronized void setPreviewImportPic(String path) {
        previewImportPic = path;
    }

    /** The frame the camera sees now, or null while the preview is not running. */
    public synchronized Bitmap takePicture() {
        if (!isReady()) {
            return null;
        }
        Bitmap frame = previewImportPic != null ? BitmapFactory.decodeFile(previewImportPic) : null;
        if (frame == null) {
            PreviewSize size = camera.getCurrentPreviewSize();
            frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        }
        return frame;
    }

    /**
     * Renders the next preview frame once through the enabled render listeners, while previewing,
     * then hands the frame's picture to the input listeners.
     */
    public void requestRender() {
        if (settings.engine == null) {
            return;
        }
        settings.engine.getRenderHandler().postDelayed(() -> {
            PreviewSize size;
            synchronized (this) {
                if (!isReady()) {
                    return;
                }
                size = camera.getCurrentPreviewSize();
            }
            int texture = 0;
            for (RenderListeners.RenderListener l : renderListeners) {
                if (l != null && l.isEnabled()) {
                    texture = l.renderFrame(0, 0, texture, 0, size.width, size.height);
                }
            }
            Bitmap frame = takePicture();
            if (frame != null) {
                for (InputListener l : inputListeners) {
                    l.onInputFrame(frame);
                }
            }
        }, 33);
    }

    public boolean isRecording() {
        return false;
    }

    /** A flash mode is taken only when the opened camera lists it. */
    public synchronized boolean setFlashMode(String mode) {
        if (camera == null || !camera.getSupportedFlashModes().contains(mode)) {
            return false;
        }
        camera.setCurrentFlashMode(mode);
        return true;
    }

    public synchronized boolean setZoom(float zoom) {
        if (camera == null) {
            return false;
        }
        camera.setCurrentZoom(zoom);
        return true;
    }

    public Object getEnvironment() {
        return environment;
    }

    @Override
    public synchronized ScaledPreviewSize getScaledPreviewSize() {
        if (camera == null || camera.getCurrentPreviewSize() == null) {
            return null;
        }
        Size size = settings.outputSize != null ? settings.outputSize : camera.getCurrentPreviewSize();
        return new ScaledPreviewSize(size.width, size.height);
    }

    public void setRecordScene(RenderScene scene) {
        recordScene = scene;
    }

    public RenderResource getRenderResource() {
        return renderResource;
    }

    public void setRenderResource(RenderResource resource) {
        renderResource = resource;
    }

    public void addInputListener(InputListener listener) {
        inputListeners.add(listener);
    }

    public static class InputSource {
    }

    public static class Lifecycle {
        private boolean active;
        private boolean paused;

        public void onActive(boolean sync, int level) {
            active = true;
            paused = false;
        }

        public void onInactive(boolean sync, int level, boolean pause) {
            active = false;
            paused = pause;
        }

        public void setActive(boolean active) {
            this.active = active;
            if (active) {
                paused = false;
            }
        }

        public boolean isRendering() {
            return active;
        }

        public boolean isPaused() {
            return paused;
        }
    }

    public static class Builder {
        private CameraInputConfig inputConfig;
        private boolean useCamera;
        private Object renderOption;
        private RenderEnv renderEnv;
        private String tag;
        private int priority;
        private Size inputSize;
        private RenderEngine engine;
        private Size textureSize;
        private Size outputSize;
        private CameraConfig cameraConfig;

        public Builder setInputConfig(CameraInputConfig inputConfig) {
            this.inputConfig = inputConfig;
            return this;
        }

        public Builder setUseCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public Builder setRenderOption(Object renderOption) {
            this.renderOption = renderOption;
            return this;
        }

        public Builder setRenderEnv(RenderEnv renderEnv) {
            this.renderEnv = renderEnv;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setInputSize(Size inputSize) {
            this.inputSize = inputSize;
            return this;
        }

        public Builder setEngine(RenderEngine engine) {
            this.engine = engine;
            return this;
        }

        public Builder setTextureSize(Size textureSize) {
            this.textureSize = textureSize;
            return this;
        }

        public Builder setOutputSize(Size outputSize) {
            this.outputSize = outputSize;
            return this;
        }

        public Builder setCameraConfig(CameraConfig cameraConfig) {
            this.cameraConfig = cameraConfig;
            return this;
        }

        public CameraInputEngine build() {
            return new CameraInputEngine(this);
        }
    }
}

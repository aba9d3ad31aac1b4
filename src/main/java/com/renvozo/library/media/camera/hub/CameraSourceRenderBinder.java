/*
 * Ties an MTCamera's lifecycle to the CameraInputEngine. The surface-texture listener is added in
 * onCreate and removed in onDestroy; it records the input texture and hands creation and
 * destruction to tasks on the camera thread. Before the camera starts preview, the engine's size
 * controller is fed preview size, picture size and an optional preview scale. Preview start works
 * whether the camera attaches before or after the request: under lock, a request with no camera
 * sets cameraStartPending, and onCameraOpenSuccess later honors it.
 */
package com.renvozo.library.media.camera.hub;

import android.graphics.SurfaceTexture;
import android.os.Bundle;

import com.renvozo.library.media.camera.CameraContext;
import com.renvozo.library.media.camera.MTCamera;
import com.renvozo.library.media.camera.common.AspectRatio;
import com.renvozo.library.media.camera.common.CameraInfo;
import com.renvozo.library.media.camera.common.PictureSize;
import com.renvozo.library.media.camera.common.PreviewSize;
import com.renvozo.library.media.camera.common.RenderTextureSize;
import com.renvozo.library.media.camera.node.observer.CameraLifecycleNode;
import com.renvozo.library.media.camera.node.observer.CameraRenderObserver;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.camera.util.ThreadUtils;
import com.renvozo.library.media.core.arch.resource.RenderResourceConfig;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputEngine;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputSource;

/**
 * 负责关联{@link MTCamera}和{@link CameraInputEngine}的生命周期
 */
public class CameraSourceRenderBinder extends CameraInputController implements CameraLifecycleNode, CameraRenderObserver {

    /**
     * Guards the check of camera together with cameraStartPending in both the start-request and
     * camera-open paths, so a request cannot slip between them unseen.
     */
    public final Object lock = new Object();

    /**
     * Volatile because onStop clears it outside the lock.
     */
    public volatile boolean cameraStartPending;

    public RenderResourceConfig resourceConfig;

    public CameraSourceRenderBinder(RenderResourceConfig resourceConfig) {
        this.resourceConfig = resourceConfig;
    }

    @Override
    public String getTag() {
        return "CameraSourceRenderBinder";
    }

    /**
     * The texture is stored even when null, but a creation task is posted only for a non-null
     * texture.
     */
    public CameraInputSource.SurfaceTextureListener surfaceListener = new CameraInputSource.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
            CameraInputController controller = CameraSourceRenderBinder.this;
            controller.inputTexture = surfaceTexture;
            if (surfaceTexture != null) {
                controller.runOnCameraThread(new SurfaceCreatedTask(controller));
            }
        }

        @Override
        public void onSurfaceTextureDestroyed() {
            CameraInputController controller = CameraSourceRenderBinder.this;
            // Captured before the field is cleared, so the destroy task receives the texture that
            // was current at the callback.
            final SurfaceTexture curSurfaceTexture = controller.inputTexture;
            controller.runOnCameraThread(new SurfaceDestroyedTask(controller, curSurfaceTexture));
            CameraSourceRenderBinder.this.inputTexture = null;
        }

    };

    @Override
    public void onPause(CameraContext context) {

    }

    @Override
    public void beforeCameraStartPreview() {
        super.beforeCameraStartPreview();
        // Input params reach the size controller before the early returns, so they are applied
        // even when no camera info is available.
        inputEngine.getSizeController().setInputParams(inputParams.getParams());
        if (CameraLog.isDebugEnabled()) {
            CameraLog.debug("CameraSourceRenderBinder", "beforeCameraStartPreview");
        }
        CameraInfo info = cameraInfo;
        if (info == null) {
            return;
        }
        PreviewSize cameraSize = info.getPreviewSize();
        if (cameraSize == null) {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.error("CameraSourceRenderBinder", "Failed to setup preview size.");
            }
            return;
        }

        // The early returns above happen before beginUpdate, so every beginUpdate here is matched
        // by the endUpdate at the end of the method.
        inputEngine.getSizeController().beginUpdate();

        PictureSize renderInfo = info.getPictureSize();
        float previewScale = inputEngine.getPreviewScale();
        inputEngine.getSizeController().updateSizes(cameraSize, renderInfo, previewScale);

        inputEngine.getSizeController().applySizes();

        // A preview scale is derived only when the resource config reports preview scaling both
        // enabled and supported.
        if (resourceConfig.isPreviewScaleEnabled() && resourceConfig.isPreviewScaleSupported()) {
            MTCamera mtCamera = camera;
            final CameraInfo camInfo = mtCamera == null ? null : mtCamera.getCameraInfo();
            if (camInfo == null) {
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.debug("CameraSourceRenderBinder", "afterCameraStartPreview camera info is null");
                }
            } else {
                PictureSize camRenderInfo = camInfo.getPictureSize();
                PreviewSize camSize = camInfo.getPreviewSize();
                RenderTextureSize renderSize

                        = resourceConfig.pickPreviewRenderTextureSize(camRenderInfo, camSize);
                // The ratio of render-texture width to camera preview width, capped at 1.0. For
                // example, 720 over 1440 gives 0.5, while 1920 over 1440 gives 1.33, which is
                // clamped to 1.0.
                float scaleW = renderSize.width * 1.0f / camSize.width * 1.0f;
                float scale = scaleW > 1.0f ? 1.0f : scaleW;
                if (CameraLog.isDebugEnabled()) {
                    CameraLog.debug("CameraSourceRenderBinder", " pickPreviewRenderTextureSize:"
                            + renderSize
                            + " scale:"
                            + scale
                    );
                }
                inputEngine.setPreviewScale(scale);
            }
        }

        inputEngine.getSizeController().endUpdate();
    }

    @Override
    public void onResume(CameraContext context) {

    }

    @Override
    public void onSaveInstanceState(CameraContext context, Bundle data) {

    }

    @Override
    public void onViewCreated(CameraContext context, Bundle data) {

    }

    @Override
    public void onStart(CameraContext context) {

    }

    @Override
    public void onDestroy(CameraContext context) {
        getRenderer().removeSurfaceTextureListener(surfaceListener);
    }

    @Override
    public void onStop(CameraContext context) {
        // Clears a pending start, so a camera that opens after stop does not begin preview.
        cameraStartPending = false;
    }

    @Override
    public void onStartPreviewRequested() {
        super.onStartPreviewRequested();
        // With no camera yet, the request is remembered for onCameraOpenSuccess. Otherwise
        // startPreview is posted, and the runnable re-reads the field because the camera may
        // change before it runs.
        synchronized (lock) {
            if (camera == null) {
                cameraStartPending = true;
            } else {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        MTCamera camera = CameraSourceRenderBinder.this.camera;
                        if (camera != null) {
                            camera.startPreview();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onFirstFrameRendered() {
        super.onFirstFrameRendered();
        if (CameraLog.isDebugEnabled()) {
            CameraLog.debug("CameraSourceRenderBinder", "FirstFrameRenderCallback onFirstFrameRendered ");
        }
        MTCamera camera = this.camera;
        if (camera != null) {
            // Forwards the first rendered frame to the camera; without an attached camera the
            // event is only logged.
            camera.dispatchFirstFrameCallback();
        } else {
            if (CameraLog.isDebugEnabled()) {
                CameraLog.debug("CameraSourceRenderBinder", "dispatchFirstFrameCallback failed, mCamera is null");
            }
        }
    }

    @Override
    public void onCreate(CameraContext context, Bundle data) {
        getRenderer().addSurfaceTextureListener(surfaceListener);
    }

    @Override
    public void resumeRendering() {
        getRenderer().resume();
    }


    @Override
    public void onPreviewStarted() {

        // Preview start and aspect-ratio changes both ask the engine to recompute sizes.
        inputEngine.requestSizeUpdate();
    }

    public void pauseRendering() {
        getRenderer().pause();
    }

    @Override
    public void onRenderTextureSizeChanged(RenderTextureSize glConfig) {

    }

    @Override
    public void onPreviewSizeChanged(PreviewSize size) {
        inputEngine.getSizeController().onPreviewSizeChanged(size);
    }

    @Override
    public void onAspectRatioChanged(AspectRatio prev, AspectRatio next) {
        inputEngine.requestSizeUpdate();
    }

    public void setPreviewScale(float scale) {
        CameraInputEngine engine = inputEngine;
        if (engine != null) {
            engine.setPreviewScale(scale);
        }
    }

    @Override
    public void onCameraOpenSuccess(MTCamera camera, CameraInfo info) {
        if (CameraLog.isDebugEnabled()) {
            CameraLog.debug("CameraSourceRenderBinder", "onCameraOpenSuccess:" + this);
        }
        super.onCameraOpenSuccess(camera, info);
        synchronized (lock) {
            // Carries out a start that was requested before the camera existed.
            if (cameraStartPending) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        CameraSourceRenderBinder.this.camera.startPreview();
                    }
                });
            }
        }
        // The surface size is pushed on open as well as on attach, using the size controller's
        // current value.
        this.camera.setSurfaceSize(inputEngine.getSizeController().getSurfaceSize());
        getRenderer().setCameraFacing(camera.getFacing());
    }

    @Override
    public void onCameraAttached(MTCamera camera, long timeMs) {
        // A null camera leaves the previous field untouched and the method returns.
        if (camera != null) {
            this.camera = camera;
        }

        if (camera == null) {
            return;
        }

        // Covers a surface that was created before the camera attached, which would otherwise
        // never be reported to this camera.
        if (isSurfaceReady()) {
            camera.notifySurfaceReady();
        }

        camera.setSurfaceSize(inputEngine.getSizeController().getSurfaceSize());
    }

    @Override
    public void onPictureSizeChanged(PictureSize size) {

    }
}

/*
 * Contract for a camera controller. It covers lifecycle calls, preview and parameter control,
 * focus and zoom, a camera thread for work, and registration of listener families whose nested
 * interfaces define the callbacks. AbsBaseCamera implements the thread and listener parts and
 * leaves camera-specific operations to subclasses. Parameters are staged through the chainable
 * ParamsBuilder, whose apply reports a boolean result.
 */
package com.renvozo.library.media.camera.basecamera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.renvozo.library.media.camera.common.CameraInfo;
import com.renvozo.library.media.camera.common.DisplayFormat;
import com.renvozo.library.media.camera.common.PreviewStatistics;
import com.renvozo.library.media.camera.common.Size;
import com.renvozo.library.media.camera.control.AeAfControl;

/**
 * camera接口
 */

public interface CameraController {

    void onStart();

    void onPause();

    void onStop();

    AeAfControl getFeatureManager();

    Camera.Parameters getParameters();

    ParamsBuilder getParamsBuilder();

    void setFocusArea(int left, int top, Rect region, int imageWidth, int imageHeight, boolean forceLock);

    void focusOnArea(int left, int top, Rect region,int touchX, int touchY, boolean forceLock, boolean triggerCallback);

    void setFocusMode(int focusMode);

    void startPreview();

    void resumePreview();

    void stopPreview();

    void startCamera();

    void stopCamera();

    /**
     * AbsBaseCamera stops an opened camera and then quits the camera thread from that thread.
     */
    void release();

    boolean isOpened();

    void switchCamera();

    void setDisplayRotation(int displayRotation);

    /**
     * AbsBaseCamera returns null here once its camera thread has been stopped.
     */
    Handler getCameraHandler();

    /**
     * AbsBaseCamera runs the task inline when already on the camera thread, posts it otherwise,
     * and drops it once the thread has been stopped.
     */
    void runOnCameraThread(Runnable runnable);

    /**
     * Register for information messages sent by the Camera.
     */
    void addInfoListener(InfoListener infoListener);

    void addCameraEventListener(CameraEventListener eventListener);

    /**
     * Adds a {@link PreviewFrameListener} to receive callback on every frame.
     */
    void addPreviewFrameListener(PreviewFrameListener previewFrameListener);

    /**
     * Removes the given {@link PreviewFrameListener}.
     */
    boolean removePreviewFrameListener(PreviewFrameListener previewFrameListener);

    void addPreviewStateListener(PreviewStateListener stateListener);

    void addLifecycleListener(LifecycleListener lifecycleListener);

    void addCameraCallback(CameraCallback cameraCallback);

    void addSwitchListener(OnSwitchListener switchListener);

    int getZoomLevel();

    void setZoomLevel(int zoom);

    /**
     * 设置预览对象到Camera
     *
     * @param surfaceHolder
     */
    void setPreviewDisplay(SurfaceHolder surfaceHolder);

    /**
     * 设置预览对象到Camera
     *
     * @param previewTexture
     */
    void setPreviewTexture(SurfaceTexture previewTexture);

    void setSettingDelayed(String key, final long delayed);

    String getPreviewStateName();

    String getPictureStateName();

    boolean isPreviewState();

    boolean isPictureState();

    boolean hasPreviewState();

    boolean hasPictureState();

    /**
     * AbsBaseCamera calls these from notifyCameraOpened, notifyCameraClosed, notifyCameraReleased
     * and notifyPreviewEnabledChanged, on whichever thread the subclass notifies from.
     */
    interface LifecycleListener {
        void onCameraOpened();

        void onCameraClosed();

        void onCameraReleased();

        void onPreviewEnabledChanged(boolean previewEnabled);
    }

    interface InfoListener {
        void onInfoReported(String info);

        void onInfoUpdated(String info);
    }

    /**
     * Invoked by AbsBaseCamera.dispatchPreviewFrame with the frame bytes and the frame dimensions;
     * all listeners of one frame share the same array.
     */
    interface PreviewFrameListener {
        void onPreviewFrame(byte[] yuvData, int width, int height);
    }

    interface PreviewStateListener {
        void onPreviewStarted();

        void onPreviewStopping();

        void onPreviewRestarted();

        void onPreviewStatistics(PreviewStatistics statistics);
    }

    interface CameraCallback {
    }

    /**
     * Each callback matches one notify method of AbsBaseCamera; those that take a CameraController
     * receive the notifying controller itself.
     */
    interface CameraEventListener {
        void onCameraPrepared(CameraController camera);

        void onCameraSetup(CameraController camera);

        void onCameraStarted(CameraController camera);

        void onErrorOccurred(CameraController camera, String error);

        void onCameraStopped(CameraController camera);

        void onCameraDestroyed(CameraController camera);

        void onCameraIdle(CameraController camera);

        void onParametersChanged(DisplayFormat parameter);

        void onPreviewSizeChanged(Size size);

        void onStateNameChanged(String state);

        void onEntityChanged(CameraController camera, CameraInfo entity);

        void onCameraOpening();

        void onNameChanged(String name);
    }

    interface OnSwitchListener {
        void onSwitchStateChanged(boolean isSwitching);
    }

    /**
     * Each setter returns a ParamsBuilder, so calls can be chained before apply.
     */
    interface ParamsBuilder {

        ParamsBuilder setPreviewFps(int previewfps);

        ParamsBuilder setPreviewSize(Size size);

        ParamsBuilder setFlashMode(String flashMode);

        ParamsBuilder setWhiteBalance(String whiteBalance);

        ParamsBuilder setFocusAreas(int[] focusAreas);

        ParamsBuilder setExposureCompensation(int level);

        ParamsBuilder setZoom(float zoom);

        ParamsBuilder setDisplayFormat(DisplayFormat displayFormat);

        ParamsBuilder setVideoStabilization(boolean enabled);

        ParamsBuilder setAutoLock(Boolean autoLock);

        ParamsBuilder setRecording(Boolean recording);

        boolean apply();
    }
}

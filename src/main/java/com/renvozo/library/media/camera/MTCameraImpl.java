/*
 * Drives a state-tracking camera controller through the host screen's lifecycle: it opens the
 * camera, applies picture, preview, flash and focus settings, switches facing, base controller and
 * aspect ratio, and fans camera events out to pipeline nodes and plugins. Progress is tracked in
 * atomic flags that the controller's callbacks set and clear in turn. A typical path is onCreate
 * or onStart opening a camera, then onCameraOpening, onEntityChanged, beforeCameraStartPreview and
 * afterCameraStartPreview, then a first frame that ends any aspect-ratio switch. A switch closes
 * the camera, and onCameraClosed opens pendingCameraId. Open errors schedule retries on a
 * main-thread handler.
 */
package com.renvozo.library.media.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.renvozo.library.media.camera.basecamera.CameraController;
import com.renvozo.library.media.camera.basecamera.StateCamera;
import com.renvozo.library.media.camera.common.AspectRatio;
import com.renvozo.library.media.camera.common.AspectRatioGroup;
import com.renvozo.library.media.camera.common.CameraConfig;
import com.renvozo.library.media.camera.common.CameraInfo;
import com.renvozo.library.media.camera.common.CameraParams;
import com.renvozo.library.media.camera.common.CameraSize;
import com.renvozo.library.media.camera.common.PictureData;
import com.renvozo.library.media.camera.common.PreviewSize;
import com.renvozo.library.media.camera.common.SecurityProgram;
import com.renvozo.library.media.camera.common.Size;
import com.renvozo.library.media.camera.pipeline.NodeComponent;
import com.renvozo.library.media.camera.pipeline.NodeManager;
import com.renvozo.library.media.camera.pipeline.observer.CameraLifecycleAware;
import com.renvozo.library.media.camera.pipeline.observer.CameraStateAware;
import com.renvozo.library.media.camera.pipeline.observer.FrameTimeListener;
import com.renvozo.library.media.camera.pipeline.observer.PreviewStateAware;
import com.renvozo.library.media.camera.pipeline.observer.PreviewStateObserver;
import com.renvozo.library.media.camera.pipeline.observer.StatisticsListener;
import com.renvozo.library.media.camera.pipeline.observer.base.PipelineNode;
import com.renvozo.library.media.camera.plugin.CameraPlugin;
import com.renvozo.library.media.camera.security.SecurityProgramLoader;
import com.renvozo.library.media.camera.strategy.CameraStrategy;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.camera.util.CameraPreferences;
import com.renvozo.library.media.camera.util.CameraUtils;
import com.renvozo.library.media.camera.util.PictureUtils;
import com.renvozo.library.media.camera.util.SecurityHelper;
import com.renvozo.library.media.renderarch.arch.statistics.StatisticsEntry;
import com.renvozo.library.media.renderarch.arch.statistics.StatisticsManager;
import com.renvozo.library.media.renderarch.arch.statistics.report.StatisticsModel;
import com.renvozo.library.media.support.device.DeviceFeature;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registered as the controller's camera-state, preview-state and lifecycle listener, so most
 * public methods here run when the controller or the host calls back rather than on their own.
 */
public class MTCameraImpl extends BaseCameraImpl implements CameraStateAware, PreviewStateAware, CameraLifecycleAware {

    /**
     * Fallback focus modes in order of preference: when a requested or configured mode is null or
     * unsupported, the first entry the opened camera supports is used instead.
     */
    private static final String[] focusModes = {"continuous-picture", "auto", "fixed"};
    private static final String TAG = "MTCameraImpl";
    /**
     * Because this constant is true, each "!assertionsOff && ..." guard short-circuits and no
     * AssertionError is thrown from those checks.
     */
    private static final boolean assertionsOff = true;
    /**
     * Set on every preview frame and cleared each time a preview is about to start.
     */
    private final AtomicBoolean frameReceived = new AtomicBoolean(false);
    /**
     * Set when runtime permission is granted while the controller is idle, so a following onStart
     * does not start a second open; cleared when the camera state is released or the camera is
     * disconnected.
     */
    private final AtomicBoolean openPending = new AtomicBoolean(false);
    /**
     * True from the moment switchCamera closes the current camera until afterCameraStartPreview
     * reports the new camera's preview as started.
     */
    private final AtomicBoolean switchingCamera = new AtomicBoolean(false);
    /**
     * True while the controller is swapped for changingCamera; onCameraClosed and onCameraOpening
     * check it to reopen instead of finishing, and finishChangeBaseCamera clears it.
     */
    private final AtomicBoolean changingBaseCamera = new AtomicBoolean(false);
    /**
     * Set by switchAspectRatio and cleared by finishSwitchAspectRatio once the first frame
     * arrives, or when the state is released or the camera is disconnected.
     */
    private final AtomicBoolean switchingAspectRatio = new AtomicBoolean(false);
    /**
     * Counted by isAnyOperationRunning; cleared when a params change turns out to need no ratio
     * switch and again when a switch finishes.
     */
    private final AtomicBoolean aspectRatioChanging = new AtomicBoolean(false);
    /**
     * Starts true on each camera opening so onPreviewFrame dispatches at most one first-frame
     * callback per opening.
     */
    private final AtomicBoolean firstFrameWaiting = new AtomicBoolean(true);
    /**
     * Gates the first-frame dispatch in onPreviewFrame; onEntityChanged turns it off after each
     * open, so the first frame then has to come through dispatchFirstFrameCallback or a later call
     * that enables it again.
     */
    private final AtomicBoolean previewCallbackEnabled = new AtomicBoolean(true);
    /**
     * The only place that sets this to true is finishSwitchAspectRatio, and only while previewing;
     * until then isBusy reports the camera as busy.
     */
    private final AtomicBoolean firstFrameAvailable = new AtomicBoolean(false);
    /**
     * When true together with a non-null pendingSize, onCameraOpening applies that size and
     * restarts preview; cleared after the next preview start and after each open.
     */
    private final AtomicBoolean previewSizePending = new AtomicBoolean(false);
    /**
     * Set when the controller reports a disconnect; resumeCamera reopens the camera while it is
     * set.
     */
    private final AtomicBoolean cameraDisconnected = new AtomicBoolean(false);
    /**
     * False between pauseCamera and the next resume, open or close; the preview cover is shown
     * only while it is true.
     */
    private final AtomicBoolean previewResumed = new AtomicBoolean(true);
    private CameraConfig cameraConfig;
    /**
     * Zero selects the bundled default security-program resource in getSecurityPrograms.
     */
    private int securityProgramResId;
    /**
     * The params last accepted by applyCameraParams; new params are compared against it, and only
     * a change fires onPreviewParamsChanged.
     */
    private CameraParams cameraParams = new CameraParams();
    private PreviewHelper previewHelper;

    /**
     * Latest picture size reported by the controller; onJpegPictureTaken uses it to compute the
     * crop rectangle.
     */
    private CameraSize pictureSizeInfo;

    /**
     * When set, onCreate raises window brightness, but only if the system brightness mode is
     * automatic.
     */
    private boolean highlightScreen;

    /**
     * True from a successful open until the first afterCameraStartPreview, which then schedules
     * the frame-callback check; isCameraOpened returns it, so refreshPreview registers the frame
     * listener only in that window.
     */
    private boolean cameraJustOpened;
    /**
     * Set on open success and cleared on close; isOpened and isFrontFacingOpened need both this
     * and the controller's own state.
     */
    private boolean cameraOpened;
    /**
     * Set when onCreate already asked for an open, so onStart skips its own open; cleared on
     * close, on open error, on release and on disconnect.
     */
    private boolean cameraOpenRequested = false;
    /**
     * Only consulted while a camera switch is in progress, to decide whether the cover is shown.
     */
    private boolean showCoverWhenIdle = true;
    private boolean configOptionEnabled = false;
    /**
     * In refreshCameraPreview it decides whether preview restarts after being stopped, and whether
     * a camera API 2 controller is left untouched.
     */
    private boolean previewRestartEnabled;

    /**
     * Surface rectangle from the latest onPreviewDisplayRectChanged; it is the fallback size for
     * resolving a full-screen ratio and the preview side of the picture crop.
     */
    private Rect displayRect = new Rect();
    private RectF previewRectF = new RectF();
    /**
     * Holds an android.hardware.Camera facing constant; it is passed to the controller again on
     * every open and picks the facing term in the picture rotation sum.
     */
    private int facingMode = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private CameraInfo cameraInfo;
    /**
     * Controller that a base-camera change switches to; it is read in onCameraClosed and
     * changeBaseCamera and cleared when the change finishes.
     */
    private CameraController changingCamera;
    private CameraContext host;
    /**
     * Cached result of loading security programs; filled on first use only.
     */
    private List<SecurityProgram> securityPrograms = new ArrayList<>();
    private MTCameraLayout cameraLayout;
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;
    private int sensorOrientation;
    private CameraStrategy strategy;
    /**
     * Camera id that onCameraClosed opens next during a facing switch or an interaction-mode
     * aspect-ratio switch; null or empty means nothing is reopened.
     */
    private String pendingCameraId;
    /**
     * Concrete ratio standing in for AspectRatioGroup.FULL_SCREEN, computed once from the layout
     * or display size; comparisons and statistics use it in place of FULL_SCREEN.
     */
    private AspectRatio customAspectRatio;

    /**
     * Size applied by onCameraOpening when previewSizePending is set.
     */
    private PreviewSize pendingSize;

    private StateCamera cameraManager;
    protected NodeManager pipeline;

    /**
     * Handler on the main looper, used for posting UI work, first-frame callbacks, retries and the
     * delayed frame-callback check.
     */
    private CameraHandler mainHandler;


    /**
     * Number of retry open attempts in the current interaction-mode burst; reset when a retry is
     * dropped because interaction mode is off or the page has stopped.
     */
    private int retryCount;
    /**
     * On the tenth retry interaction mode is turned off but that attempt still opens; the retry
     * after it sees interaction mode off, resets the count and stops.
     */
    private static final int MAX_RETRY_COUNT = 10;
    /**
     * Guards frameCallbackPending and frameCallbackOpened, which openPreviewFrameCallback and
     * disableFrameCallbackIfPossible read and write from different threads.
     */
    private final Object cameraLock = new Object();
    /**
     * Set when a frame-callback check is scheduled after the first preview start; together with
     * frameCallbackOpened it makes the next disable call only consume the flags.
     */
    private volatile boolean frameCallbackPending;
    /**
     * Set when a consumer asks for preview frames, so a pending check does not stop the callback
     * it just requested.
     */
    private volatile boolean frameCallbackOpened;
    private StatisticsEntry statisticsEntry;

    /**
     * Message "what" for the delayed frame-callback check handled by CameraHandler; it is removed
     * before each close and when camera state is released.
     */
    private static final int FOCUS_VALUE = 0;
    /**
     * Evaluated once at construction; it enables the reopen path for aspect-ratio switches and
     * keeps open params from being recomputed during such a switch.
     */
    private final boolean appInteractionSupported = DeviceFeature.isSupported();
    /**
     * Saved in and restored from the instance state; while true, open errors skip the
     * security-program check and retries keep reopening; cleared on open success, on resume-driven
     * reopen and when retries run out.
     */
    private volatile boolean appInteractionMode = false;
    private static final String KEY_INTERACTION_MODE = "AppInteractionMode";
    /**
     * Set by onStart and cleared by resumeCamera, so an interaction-mode reopen in resumeCamera
     * happens only when resume arrives without a preceding start.
     */
    private boolean wasStarted = false;
    /**
     * True from resumeCamera until pauseCamera; a disconnect reruns onResume only when the screen
     * was resumed.
     */
    private boolean resumedState = false;
    /**
     * Starts true and is cleared by onStart; a pending retry is dropped while it is true.
     */
    private volatile boolean stopped = true;


    /**
     * Copies the host, pipeline, config, flags and strategy from the config; the main-thread
     * handler is created here, so runOnMainThread and posts work from the first callback on.
     * Nothing opens the camera until onCreate or onStart.
     */
    public MTCameraImpl(StateCamera manager, MTCamera.Config config) {
        super(manager);
        host = config.host;
        pipeline = config.pipeline;
        cameraManager = manager;
        cameraConfig = config.cameraConfig;
        mainHandler = new CameraHandler(this);
        securityProgramResId = config.securityProgramResId;
        highlightScreen = config.highlightScreen;
        showCoverWhenIdle = config.showCoverWhenIdle;
        configOptionEnabled = config.configOptionEnabled;
        previewHelper = new PreviewHelper(this);
        strategy = config.strategy;
    }

    /**
     * Called from the delayed check message and from refreshPreview when the camera is not in its
     * just-opened window. If a check was scheduled and a consumer has since opened the frame
     * callback, the call only consumes both flags and leaves the callback running.
     */
    public void disableFrameCallbackIfPossible() {
        synchronized (cameraLock) {
            if (frameCallbackPending && frameCallbackOpened) {
                //请求了开启预览数据回调，还没有获取就不关闭
                frameCallbackPending = false;
                frameCallbackOpened = false;
                return;
            }
            // The stop happens only outside the just-opened window and only when the controller
            // reports that this listener was removed, so a second call does not stop the callback
            // again; the elapsed time is logged.
            long startTime = System.currentTimeMillis();
            if (!isCameraOpened() && cameraManager.removeOnPreviewFrameListener(this)) {
                cameraManager.stopPreviewFrameCallback();
                onCameraFrameDisabled();
            }
            long endTime = System.currentTimeMillis();
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "disableOnPreviewFrameIfPossible cost time:" + (endTime - startTime));
            }

        }
    }

    /**
     * Empty hook for subclasses, run right after the preview frame callback is stopped.
     */
    protected void onCameraFrameDisabled() {

    }

    /**
     * Refuses and returns false when the controller cannot take a flash change, no camera info is
     * known, the camera has no flash, or a camera, aspect-ratio or base-camera switch is running;
     * otherwise the result is the builder's apply result.
     */
    @Override
    public boolean setFlashMode(String mode) {
        // The field is copied to a local so the null check and the flash query below use the same
        // object even if another thread replaces the field.
        CameraInfo cameraInfo = this.cameraInfo;
        if (!cameraManager.canSetFlashMode() || cameraInfo == null || !cameraInfo.isFlashSupported()
                || switchingCamera.get() || switchingAspectRatio.get() || changingBaseCamera.get()) {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Current camera state is not allow to set flash mode.");
            }
            return false;
        }

        return cameraManager.getParamsBuilder().setFlashMode(mode).apply();
    }

    /**
     * An unsupported or null mode falls back along focusModes; for example, a request for "macro"
     * on a camera supporting only "auto" and "fixed" applies "auto". With no supported fallback
     * the builder stays null and false is returned, as it is when the controller cannot take a
     * focus change.
     */
    @Override
    public boolean setFocusMode(String mode) {
        if (cameraManager.canSetFocusMode()) {
            CameraController.ParamsBuilder paramsBuilder = null;
            if (mode == null || !isFocusModeSupported(mode)) {
                for (String focusMode : focusModes) {
                    if (isFocusModeSupported(focusMode)) {
                        paramsBuilder = cameraManager.getParamsBuilder().setFocusMode(focusMode);
                        break;
                    }
                }
            } else {
                paramsBuilder = cameraManager.getParamsBuilder().setFocusMode(mode);
            }

            return paramsBuilder != null && paramsBuilder.apply();
        } else {
            return false;
        }
    }


    /**
     * Preview restarts only when the controller's current state allows starting preview.
     */
    @Override
    public void onCameraPrepared(CameraController cameraController) {
        if (cameraManager.canStartPreview()) {
            restartPreview();
        }
    }

    /**
     * The facing is also stored locally because onEntityChanged passes it to the controller again
     * on every open.
     */
    @Override
    public void setFacingMode(int cameraFacing) {
        facingMode = cameraFacing;
        cameraManager.setFacingMode(cameraFacing);
        previewHelper.setFacingMode(facingMode);
    }

    @Override
    public void setCameraLayout(MTCameraLayout cameraLayout) {
        this.cameraLayout = cameraLayout;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /**
     * After the base handling, a failure to read camera info is treated as a possible block by
     * other programs and checked against the security-program list.
     */
    @Override
    public void onCameraError(String error) {
        super.onCameraError(error);
        if ("FAILED_TO_GET_CAMERA_INFO".equals(error)) {
            handleNoSecurityProgram();
        }
    }

    /**
     * With any security programs loaded they are logged as doubtful; with none, the failure goes
     * to onPermissionDenied. Both outcomes are overridable hooks.
     */
    private void handleNoSecurityProgram() {
        List<SecurityProgram> securityPrograms = getSecurityPrograms();
        if (!securityPrograms.isEmpty()) {
            logDoubtfulSecurityPrograms(securityPrograms);
        } else {
            onPermissionDenied();
        }
    }

    /**
     * Loads only while the cache is empty and a context exists, so an empty or null load is
     * retried on the next call; without a context the empty list is returned and the caller
     * reports a permission denial.
     */
    private List<SecurityProgram> getSecurityPrograms() {
        Context context = host.getContext();
        if (securityPrograms.isEmpty() && context != null) {
            SecurityProgramLoader loader = new SecurityProgramLoader(context);
            List<SecurityProgram> programs;
            if (securityProgramResId != 0) {
                programs = loader.load(securityProgramResId);
            } else {
                programs = loader.load(R.xml.mtcamera_security_programs);
            }
            if (programs != null) {
                securityPrograms.addAll(programs);
            }
        }
        return securityPrograms;
    }

    /**
     * Clearing the frame flags makes isBusy report busy again until the first frame after this
     * start, so switches requested in between are refused.
     */
    @Override
    public void beforeCameraStartPreview(CameraController cameraController) {
        frameReceived.set(false);
        firstFrameAvailable.set(false);
        if (!assertionsOff && cameraInfo == null) {
            throw new AssertionError("Opened camera info must not be null before start preview.");
        }
        // Only logs a warning when picture and preview ratios differ; the preview still starts.
        checkPictureRatio(cameraInfo);
    }

    /**
     * At most one pending operation is completed per preview start, checked in the order
     * base-camera change, camera switch, then preview-size change.
     */
    @Override
    public void afterCameraStartPreview(CameraController cameraController) {
        if (changingBaseCamera.get()) {
            finishChangeBaseCamera();
        } else if (switchingCamera.get()) {
            onSwitchCameraSuccess();
        } else if (previewSizePending.get()) {
            previewSizePending.set(false);
            checkPictureRatio(cameraInfo);
        }
        // Only the first preview start after an open schedules the frame-callback check; later
        // restarts leave it alone.
        if (cameraJustOpened) {
            cameraJustOpened = false;
            scheduleFrameCallbackCheck();
        }
        MTCameraLayout layout = cameraLayout;
        // Layout animations are turned back on here, after onCameraClosed turned them off when no
        // reopen was pending.
        if (layout != null) {
            layout.setAnimEnabled(true);
        } else if (CameraLog.isEnabled()) {
            CameraLog.e(TAG, "afterCameraStartPreview mCameraLayout is null");
        }
        // Posted rather than called so the hook runs on the main thread after the controller's
        // callback returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onAfterPreviewStart();
            }
        });
    }


    /**
     * Synchronized so two concurrent calls cannot both start a switch. Refused while busy, which
     * includes the time before the first frame arrives. Returns true only when an opposite-facing
     * camera exists; the switch then continues in onCameraClosed, which opens pendingCameraId, and
     * ends in afterCameraStartPreview, which clears switchingCamera.
     */
    @Override
    public synchronized boolean switchCamera() {
        boolean switched = false;
        if (isBusy()) {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Failed to switch camera for camera is processing.");
            }
        } else {
            // Both are reset first so a stale id from an earlier switch is never reopened when no
            // opposite camera exists.
            switchingCamera.set(false);
            pendingCameraId = null;
            if (cameraManager.isFrontFacingOpened() && cameraManager.hasBackFacing()) {
                //切换到后置
                pendingCameraId = cameraManager.getBackFacingId();
            } else if (cameraManager.isBackFacingOpened() && cameraManager.hasFrontFacing()) {
                //切换到前置
                pendingCameraId = cameraManager.getFrontFacingId();
            }
            // An empty id means there is no camera of the other facing, and the current camera is
            // left open.
            if (!TextUtils.isEmpty(pendingCameraId)) {
                onSwitchCameraStart();
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "----------------------- Switch Camera Start ------------------------");
                    CameraLog.d(TAG, "Switch camera from front facing to back facing.");
                }

                switchingCamera.set(true);
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "Close current opened camera.");
                }
                // When previewing, preview is stopped with listener notification; otherwise the
                // camera is closed directly.
                if (cameraManager.isPreviewing()) {
                    stopCamera();
                } else {
                    cameraManager.closeCamera();
                }
                switched = true;
            }
        }
        return switched;
    }

    /**
     * Only one surface is cleared per call, and the holder takes precedence over the texture; the
     * controller is told only when its state allows surface changes, but the field is dropped
     * either way.
     */
    protected void clearCameraSurface() {
        if (surfaceHolder != null) {
            surfaceHolder = null;
            if (cameraManager.canSetPreviewSurface()) {
                cameraManager.setPreviewDisplay(null);
            }
        } else if (surfaceTexture != null) {
            surfaceTexture = null;
            if (cameraManager.canSetPreviewSurface()) {
                cameraManager.setPreviewTexture(null);
            }
        }
    }

    /**
     * True while any switch or size change runs, and also whenever no first frame has been seen
     * since the last open or preview start.
     */
    @Override
    public boolean isBusy() {
        return isAnyOperationRunning() || !firstFrameAvailable.get();
    }

    @Override
    public boolean isFirstFrameAvailable() {
        return firstFrameAvailable.get();
    }

    /**
     * Requires both the controller's opened state and this class's own open flag, which is set
     * only after the camera info has arrived.
     */
    @Override
    public boolean isOpened() {
        return cameraManager.isOpened() && cameraOpened;
    }

    @Override
    public boolean isPreviewing() {
        return cameraManager.isPreviewing();
    }

    @Override
    public boolean isClosed() {
        return cameraManager.isClosed();
    }

    /**
     * Exposure is applied only when idle, while setZoom below applies whatever the state.
     */
    @Override
    public boolean setExposure(int exposure) {
        if (isIdle()) {
            return cameraManager.getParamsBuilder().setExposure(exposure).apply();
        }
        if (CameraLog.isEnabled()) {
            CameraLog.e(TAG, "setExposure but current camera state not support");
        }
        return false;
    }

    @Override
    public boolean setZoom(float zoom) {
        return cameraManager.getParamsBuilder().setZoom(zoom).apply();
    }

    /**
     * Unlike isAnyOperationRunning, this ignores aspect-ratio and preview-size changes.
     */
    private boolean isIdle() {
        boolean flag = (!switchingCamera.get()
                && !changingBaseCamera.get() && !cameraManager.isCameraProcessing());
        return flag;
    }

    @Override
    public Camera.Parameters getCameraParameters() {
        return cameraManager.getCameraParameters();
    }


    @Override
    public boolean isFrontFacingOpened() {
        return cameraManager.isFrontFacingOpened() && cameraOpened;
    }

    /**
     * Alternate way to trigger onFirstFrame for callers that detect the first frame themselves;
     * ignored once a first frame is already marked available.
     */
    @Override
    public void dispatchFirstFrameCallback() {
        if (!firstFrameAvailable.get()) {
            onFirstFrame();
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "dispatchFirstFrameCallback mFirstFrameAvailable is false");
            }
        }
    }

    /**
     * Combines every in-progress flag with the controller's processing state; isBusy adds the
     * missing-first-frame condition on top.
     */
    public boolean isAnyOperationRunning() {
        return previewSizePending.get() || aspectRatioChanging.get()
                || switchingCamera.get() || changingBaseCamera.get()
                || switchingAspectRatio.get() || cameraManager.isCameraProcessing();
    }

    /**
     * Only runs while opened. The config receives a copy so it cannot change the current params in
     * place, and the false argument distinguishes this from refreshPreviewLayout, which passes
     * true.
     */
    private void initPreviewParams() {
        if (isOpened()) {
            CameraParams params = cameraConfig.configParams(cameraParams.copy(), false);
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "Initialize preview params: " + params);
            }
            applyCameraParams(params);
        }
    }


    /**
     * Null or unchanged params are ignored and end any pending aspect-ratio change. Otherwise the
     * new params are stored before the change handler runs, and the handler receives a copy of the
     * old ones.
     */
    private boolean applyCameraParams(CameraParams cameraParams) {
        if (cameraParams == null || this.cameraParams.equals(cameraParams)) {
            aspectRatioChanging.set(false);
            //specs have not changed, ignore it.
            return false;
        }

        CameraParams oldParams = this.cameraParams.copy();
        this.cameraParams = cameraParams;
        onPreviewParamsChanged(cameraParams, oldParams);
        return true;
    }

    /**
     * Chooses between a full ratio switch and a lighter update that only writes the ratio to the
     * camera info and refreshes cover and surface layout when the helper reports a change.
     */
    protected void onPreviewParamsChanged(CameraParams cameraParams, CameraParams oldParams) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "On preview params changed:" +
                    "\nNewParams: " + cameraParams +
                    "\nOldParams: " + oldParams);
        }
        // A missing ratio on either side returns early without clearing aspectRatioChanging.
        if (oldParams.aspectRatio == null
                || cameraParams.aspectRatio == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.e(TAG, "old or new aspectRatio is null ");
            }
            return;
        }
        if (isAspectRatioChanged(oldParams.aspectRatio, cameraParams.aspectRatio)) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "Aspect ratio changed from "
                        + oldParams.aspectRatio + " to " + cameraParams.aspectRatio);
            }

            switchAspectRatio(cameraParams.aspectRatio, oldParams.aspectRatio);
        } else {
            // Same ratio, so the camera info and preview helper are updated in place without
            // stopping preview; the cover is hidden again only when the helper asks for a refresh.
            applyAspectRatioToCameraInfo();
            boolean coverUpdate = previewHelper.updateParams(this.cameraParams);
            if (coverUpdate) {
                updateCoverView();
                updateSurfaceViewLayout();
                hidePreviewCoverCallback();
            }
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "Aspect ratio no changed.");
            }
            aspectRatioChanging.set(false);
        }

    }

    /**
     * FULL_SCREEN on either side is replaced by the resolved custom ratio before comparing, so
     * switching between FULL_SCREEN and a ratio equal to the resolved one reports no change. A
     * null new ratio reports no change.
     */
    private boolean isAspectRatioChanged(AspectRatio oldRatio, AspectRatio newRatio) {
        if (oldRatio == AspectRatioGroup.FULL_SCREEN) {
            updateAspectRatioIfFullScreen(oldRatio);
            if (getCustomAspectRatio() != null) {
                oldRatio = getCustomAspectRatio();
            }
        }
        if (newRatio == AspectRatioGroup.FULL_SCREEN) {
            updateAspectRatioIfFullScreen(newRatio);
            if (getCustomAspectRatio() != null) {
                newRatio = getCustomAspectRatio();
            }
        }
        return newRatio != null && !newRatio.equals(oldRatio);
    }



    /**
     * The cover is shown when the preview surface is visible or either size has to change, hiding
     * the frames produced while sizes are reapplied.
     */
    protected void handleBeforeAspectRatio(AspectRatio newValue, AspectRatio oldValue, boolean sizeChanged, boolean pictureSizeChanged) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "beforeAspectRatioChanged mCameraLayout:" + cameraLayout);
        }
        if ((cameraLayout != null && cameraLayout.isSurfaceEnabled()) ||
                sizeChanged || pictureSizeChanged) {
            showPreviewCoverCallback();
        }
    }

    /**
     * switch the aspect ratio during the camera opened state.
     */
    protected void switchAspectRatio(AspectRatio newValue, AspectRatio oldValue) {
        // With the camera closed only the helper and cover are updated; the new params take effect
        // on the next open through onEntityChanged.
        if (!isOpened()) {
            boolean coverUpdate = previewHelper.updateParams(cameraParams);
            if (coverUpdate) {
                updateCoverView();
            }

            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Failed to switch aspect ratio for camera is not opened.");
            }
            return;
        }

        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "----------------------- Switch Aspect Ratio Start ------------------------");
            CameraLog.d(TAG, "Switch aspect ratio from " + oldValue + " to " + newValue);
        }
        final boolean coverUpdate = previewHelper.updateParams(cameraParams);

        // Set before the size checks below so other callers see an operation in progress from this
        // point.
        switchingAspectRatio.set(true);

        // Written to the camera info before the size checks, which read the camera info, so they
        // run against the new ratio.
        applyAspectRatioToCameraInfo();

        // Both results are captured as final locals because the posted runnable decides between a
        // full reopen and a relayout from them.
        final boolean sizeChanged = previewSizeChanged();
        final boolean pictureSizeChanged = pictureSizeChanged();

        // FULL_SCREEN is replaced by its resolved concrete ratio for the statistics report.
        AspectRatio paramRatio = newValue == AspectRatioGroup.FULL_SCREEN ? getCustomAspectRatio() : newValue;
        AspectRatio realRatio = oldValue == AspectRatioGroup.FULL_SCREEN ? getCustomAspectRatio() : oldValue;

        StatisticsManager.getInstance().getAspectRatioStatistics().onAspectRatioChanged(paramRatio, realRatio);

        handleBeforeAspectRatio(newValue, oldValue, sizeChanged, pictureSizeChanged);


        // Posted to the main thread so it runs after the current controller callback. When preview
        // is running and either size changes, preview is stopped; otherwise preview keeps running
        // and only the surface is relaid out.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "onAspectRatioChanged post run");
                }
                if (coverUpdate) {
                    updateCoverView();
                }
                if (isPreviewing() && (sizeChanged || pictureSizeChanged)) {
                    // Setting the id selects the reopen path: with it set, onCameraOpening closes
                    // the camera and onCameraClosed opens this id again. Without it,
                    // onCameraOpening applies the new sizes and restarts preview on the same
                    // camera.
                    pendingCameraId = null;
                    if (appInteractionSupported) {
                        if (cameraManager.isFrontFacingOpened()) {
                            pendingCameraId = cameraManager.getFrontFacingId();
                        } else if (cameraManager.isBackFacingOpened()) {
                            pendingCameraId = cameraManager.getBackFacingId();
                        }
                    }
                    cameraManager.stopPreview();
                    return;
                } else if (isPreviewing()) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.d(TAG, "onAspectRatioChanged post firstFrameAvailable : " + firstFrameAvailable.get());
                    }
                    // Marks the first frame as missing so isBusy blocks other switches until
                    // onFirstFrame completes the ratio switch.
                    firstFrameAvailable.set(false);
                    if (cameraLayout != null && cameraLayout.isSurfaceEnabled()) {
                        final Runnable previewRunnable = new Runnable() {
                            @Override
                            public void run() {
                                updateSurfaceViewLayout();
                                // The hook is posted again from inside the layout runnable so it
                                // runs after the surface layout update.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onAfterPreviewStart();
                                    }
                                });

                            }
                        };
                        mainHandler.post(previewRunnable);
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onAfterPreviewStart();
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * The picture-taking callbacks are empty here; subclasses can override them.
     */
    @Override
    public void onShutter() {

    }

    @Override
    public void onTakePictureStart() {

    }

    @Override
    public void onTakePictureFinish() {

    }

    @Override
    public void onTakePictureFailed() {

    }

    /**
     * Refreshes the layout's cover on the main thread; without a layout nothing happens.
     */
    private void updateCoverView() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "updateCoverView is called and waite to run");
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (cameraLayout != null) {
                    cameraLayout.refreshCover(true);
                    if (CameraLog.isEnabled()) {
                        CameraLog.d(TAG, "updateCoverView is already run");
                    }
                }
            }
        });
    }

    private void setCustomAspectRatio(AspectRatio customAspectRatio) {
        this.customAspectRatio = customAspectRatio;
    }

    private AspectRatio getCustomAspectRatio() {
        return customAspectRatio;
    }

    /**
     * 如果为全屏宽高比，计算并记下最接近的真实宽高比
     *
     * @param aspectRatio 宽高比，有可能为全屏宽高比
     */
    private void updateAspectRatioIfFullScreen(AspectRatio aspectRatio) {
        // Only computes once: it does nothing when a custom ratio is already stored or the display
        // width is not yet known.
        if (aspectRatio == AspectRatioGroup.FULL_SCREEN && getCustomAspectRatio() == null &&
                displayRect != null && displayRect.width() > 0) {
            CameraLog.d(TAG, "afterAspectRatioChanged,AspectRatio is full screen,calc nearest real ratio");
            float ratio;
            // The ratio is height over width, taken from the layout when present; for example a
            // 1080-wide, 2160-high layout gives 2.0.
            if (cameraLayout != null) {
                ratio = cameraLayout.getHeight() / (float) cameraLayout.getWidth();
            } else {
                ratio = displayRect.height() / (float) displayRect.width();
            }
            AspectRatio nearAspectRatio = null;
            // Exact float matches against the preferred and secondary ratios win first; otherwise
            // the closest entry in MTCamera.aspectRatios by absolute difference is taken, keeping
            // the earlier one on a tie. For example candidates with getRatio() of 1.5 and 1.8
            // against 2.0 differ by 0.5 and 0.2, so the second is chosen.
            if (ratio == AspectRatioGroup.PREFERRED_RATIO.getRatio()) {
                nearAspectRatio = AspectRatioGroup.PREFERRED_RATIO;
            } else if (ratio == AspectRatioGroup.SECONDARY_RATIO.getRatio()) {
                nearAspectRatio = AspectRatioGroup.SECONDARY_RATIO;
            }
            if (nearAspectRatio == null) {
                float minRange = Float.MAX_VALUE;
                for (AspectRatio ratio1 : MTCamera.aspectRatios) {
                    if (Math.abs(ratio1.getRatio() - ratio) < minRange) {
                        minRange = Math.abs(ratio1.getRatio() - ratio);
                        nearAspectRatio = ratio1;
                    }
                }

            }
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "calc nearest real ratio is " + nearAspectRatio);
            }
            // Stores null when the candidate list is empty, so the computation runs again on the
            // next call.
            setCustomAspectRatio(nearAspectRatio);
        }

    }


    /**
     * Hook for subclasses; here it only logs the programs that might be blocking the camera.
     */
    protected void logDoubtfulSecurityPrograms(List<SecurityProgram> responsibles) {
        if (CameraLog.isEnabled()) {
            CameraLog.w(TAG, "Doubtful security programs: " + responsibles);
        }
    }

    /**
     * Hook for subclasses; here it only logs.
     */
    protected void onPermissionDenied() {
        if (CameraLog.isEnabled()) {
            CameraLog.w(TAG, "Camera permission denied by unknown security programs.");
        }
    }

    /**
     * 获取拍照尺寸，策略可用时由策略计算
     */
    private CameraSize resolvePictureSize() {
        CameraSize cameraSize = null;
        // The strategy is consulted only when both enabled and available; otherwise the config
        // decides, and either may return null.
        if (strategy.isEnabled() && strategy.isAvailable()) {
            cameraSize = strategy.getPictureSize(cameraInfo);
        } else {
            cameraSize = cameraConfig.getPictureSize(cameraInfo);
        }
        return cameraSize;
    }


    /**
     * Compares width/height ratios with a tolerance of 0.05 and only logs. For example a 4000x3000
     * picture (1.333) against a 1920x1080 preview (1.778) differs by 0.444 and warns, while a
     * 1440x1080 preview matches.
     */
    private void checkPictureRatio(CameraInfo cameraInfo) {
        if (cameraInfo == null) {
            return;
        }
        Size pictureSize = cameraInfo.getPictureSize();
        Size previewSize = cameraInfo.getPreviewSize();

        if (pictureSize == null || previewSize == null) {
            return;
        }
        float pictureRatio = (float) pictureSize.width / (float) pictureSize.height;
        float previewRatio = (float) previewSize.width / (float) previewSize.height;
        if (Math.abs(pictureRatio - previewRatio) > 0.05f) {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Picture size ratio [" + pictureSize + ", " + pictureRatio + "] must equal to preview size ratio [" + previewSize + ", " + previewRatio + "].");
            }
        }
    }

    /**
     * A null resolved size counts as unchanged.
     */
    private boolean pictureSizeChanged() {
        if (!assertionsOff && cameraInfo == null) {
            throw new AssertionError("Camera info must not be null on config picture size.");
        }

        CameraSize size = resolvePictureSize();
        return size != null && !size.equals(cameraInfo.getPictureSize());
    }

    /**
     * @param size
     * @return 返回计算的预览尺寸，计算结果为空时为 640x480
     */
    private PreviewSize computePreviewSize(CameraSize size) {
        PreviewSize previewSize;
        // Statistics receive the raw selection before the 640x480 fallback, so a null result is
        // reported as null.
        if (strategy.isEnabled() && strategy.isAvailable()) {
            previewSize = strategy.getPreviewSize(cameraInfo, size);
        } else {
            previewSize = cameraConfig.getPreviewSize(cameraInfo, size);
        }
        StatisticsManager.getInstance().getPreviewSizeStatistics().onPreviewSizeSelected(previewSize);
        if (previewSize == null) {
            previewSize = new PreviewSize(640, 480);
        }
        return previewSize;
    }

    /**
     * Recomputes the preview size from the currently resolved picture size and compares it with
     * the size the camera info holds.
     */
    private boolean previewSizeChanged() {
        if (!assertionsOff && cameraInfo == null) {
            throw new AssertionError("Camera info must not be null on config preview size.");
        }

        Size previewSize = computePreviewSize(resolvePictureSize());
        if (previewSize == null) {
            previewSize = new PreviewSize(640, 480);
        }
        if (!previewSize.equals(cameraInfo.getPreviewSize())) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "Preview size changed from " + cameraInfo.getPreviewSize() + " to " + previewSize);
            }
            return true;
        }
        return false;
    }

    private boolean resolveMirrorFlag() {
        return cameraConfig.isMirrorEnabled();
    }

    /**
     * Returns null when the configured mode is unsupported or no camera info is known; the null is
     * still passed to the params builder on open.
     */
    private String resolveFlashMode() {
        String flashMode = cameraConfig.getFlashMode(this.cameraInfo);
        if (isFlashModeSupported(flashMode)) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "getFlashModeFromConfig setFlashMode:" + flashMode);
            }
            return flashMode;
        } else {
            return null;
        }
    }

    /**
     * Uses the same fallback order as setFocusMode and returns null when no listed mode is
     * supported.
     */
    private String resolveFocusMode() {
        CameraInfo cameraInfo = this.cameraInfo;
        String focusMode = cameraConfig.getFocusMode(cameraInfo);
        if (focusMode == null || !isFocusModeSupported(focusMode)) {
            focusMode = null;
            for (String mode : focusModes) {
                if (isFocusModeSupported(mode)) {
                    focusMode = mode;
                    break;
                }
            }
        }
        return focusMode;
    }

    private int[] resolveFpsRange() {
        return cameraConfig.getFpsRange();
    }

    private Boolean resolveSceneFlag() {
        return cameraConfig.getSceneFlag();
    }

    /**
     * Always null, so the optional flag is passed to the builder as null on every open.
     */
    private Boolean resolveOptionalFlag() {
        return null;
    }

    private int getConfigRotation() {
        return cameraConfig.getRotation();
    }

    /**
     * The current params' ratio is written to the camera info only when the controller's state
     * allows it.
     */
    @SuppressLint("NewApi")
    protected void applyAspectRatioToCameraInfo() {
        if (cameraManager.canSetAspectRatio()) {
            if (!assertionsOff && cameraInfo == null) {
                throw new AssertionError("Camera info must not be null on config aspect ratio.");
            }
            AspectRatio aspectRatio = cameraParams.aspectRatio;
            cameraInfo.setAspectRatio(aspectRatio);
        }
    }

    /**
     * Needs both an activity and camera info; the display orientation comes from the camera info
     * and the rotation from the activity's display.
     */
    private void applyOrientation() {
        Activity activity = host.getActivity();
        CameraInfo cameraInfo = this.cameraInfo;
        if (activity != null && cameraInfo != null) {
            int displayOrientation = CameraUtils.getDisplayOrientation(cameraInfo);
            cameraManager.setDisplayOrientation(displayOrientation);
            cameraManager.setDisplayRotation(CameraUtils.getDisplayRotation(host.getActivity()));
        }
    }

    @Override
    public void runOnCameraThread(Runnable runnable) {
        cameraManager.runOnCameraThread(runnable);
    }

    /**
     * No camera info means no mode is reported as supported.
     */
    public boolean isFlashModeSupported(String flashMode) {
        CameraInfo cameraInfo = this.cameraInfo;
        return cameraInfo != null && CameraUtils.isSupported(flashMode, cameraInfo.getSupportedFlashModes());
    }

    public boolean isFocusModeSupported(String focusMode) {
        CameraInfo cameraInfo = this.cameraInfo;
        return cameraInfo != null && CameraUtils.isSupported(focusMode, cameraInfo.getSupportedFocusModes());
    }


    /**
     * Marking the page stopped first makes any retry still queued on the handler drop itself; the
     * release then closes the camera.
     */
    @Override
    public void onStop() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onStop() called");
        }
        stopped = true;
        releaseCameraState();

    }

    /**
     * Only the interaction mode is saved; restoreAndOpenCamera reads it back on the next onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onSaveInstanceState() called with: outState = [" + outState + "]");
        }
        if (outState == null) {
            return;
        }
        outState.putBoolean(KEY_INTERACTION_MODE, appInteractionMode);
    }

    /**
     * Brightness is raised to 0.7 only when the system uses automatic brightness; a missing
     * setting reads as manual. The camera open is requested before the security helper is
     * initialised.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        }
        if (host.getActivity() != null && highlightScreen) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "Highlight screen.");
            }
            Window window = host.getActivity().getWindow();
            int autoBrightness = Settings.System.getInt(host.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            if (autoBrightness == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.screenBrightness = 0.7f;
                window.setAttributes(layoutParams);
            }
        }
        restoreAndOpenCamera(host, savedInstanceState);
        SecurityHelper.getInstance().init(host.getContext());
    }

    /**
     * The controller is told about the pause before preview is stopped.
     */
    @Override
    public void onPause() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onPause() called");
        }

        cameraManager.onPause();
        pauseCamera();
    }

    /**
     * Clearing previewResumed keeps the cover from being shown while paused; the camera stays open
     * with preview stopped.
     */
    @Override
    public void pauseCamera() {
        resumedState = false;
        previewResumed.set(false);
        stopCamera();
    }

    @Override
    public void onResume() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onResume() called");
        }
        resumeCamera();
    }

    /**
     * Removes the statistics entry, releases the security helper and finally releases the
     * controller; the order of these steps is kept.
     */
    @Override
    public void onDestroy() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onDestroy() called");
        }
        StatisticsManager.getInstance().removeEntry(statisticsEntry);
        statisticsEntry = null;

        //释放安全策略
        SecurityHelper.getInstance().release();

        releaseResources();
    }

    public void releaseResources() {
        cameraManager.release();
    }

    /**
     * Delegates to an empty hook that subclasses override.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onCameraViewCreated(host, savedInstanceState);
    }

    protected void onCameraViewCreated(CameraContext cameraContext, Bundle savedInstanceState) {
    }

    /**
     * Only when the controller allows focusing. If the pipeline holds any CameraPlugin, every
     * plugin receives the touch and the controller does not; with no plugin the controller focuses
     * itself.
     */
    @Override
    public void focusOnTouch(int x, int y, Rect r, int angle, int depth, boolean isAlive) {
        if (cameraManager.canFocus()) {
            boolean sendAlive = false;
            ArrayList<NodeComponent> components = pipeline.getComponents();
            for (int i = 0; i < components.size(); i++) {
                if (components.get(i) instanceof CameraPlugin) {
                    ((CameraPlugin) components.get(i)).focusOnTouch(x, y, r, angle, depth, isAlive);
                    sendAlive = true;
                }
            }
            if (!sendAlive) {
                cameraManager.focusOnTouch(x, y, r, angle, depth, isAlive);
            }
        }
    }

    /**
     * Same routing as focusOnTouch; note that clearFocusAreas reaches plugins only, as the
     * controller's call takes no such argument.
     */
    @Override
    public void focusAndMeterOnTouch(int x, int y, Rect r, int direction, int angle, boolean isAlive, boolean isUIMisaligned, boolean clearFocusAreas) {
        if (cameraManager.canFocus()) {
            boolean sendAlive = false;
            ArrayList<NodeComponent> components = pipeline.getComponents();
            for (int i = 0; i < components.size(); i++) {
                if (components.get(i) instanceof CameraPlugin) {
                    ((CameraPlugin) components.get(i)).focusAndMeterOnTouch(x, y, r, direction, angle, isAlive, isUIMisaligned, clearFocusAreas);
                    sendAlive = true;
                }
            }
            if (!sendAlive) {
                cameraManager.focusAndMeterOnTouch(x, y, r, direction, angle, isAlive, isUIMisaligned);
            }
        }
    }

    /**
     * Fills mirror, rotation, EXIF, camera id, facing and crop rectangle into the captured picture
     * data. For one hardcoded device model with the front camera, the JPEG bounds are checked
     * first and the data is returned unfilled when the pixel count differs from the configured
     * picture size.
     */
    @Override
    public void onJpegPictureTaken(PictureData data) {
        if ("GN151".equalsIgnoreCase(Build.MODEL) && isFrontFacingOpened()) {
            if (data.data != null) {
                InputStream inputStream = new ByteArrayInputStream(data.data);
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inScaled = false;
                decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                decodeOptions.inJustDecodeBounds = true;
                // inJustDecodeBounds makes the decode fill only outWidth and outHeight without
                // allocating a bitmap.
                BitmapFactory.decodeStream(inputStream, new Rect(), decodeOptions);
                Size size = cameraInfo.getPictureSize();
                if (!assertionsOff && size == null) {
                    throw new AssertionError();
                }
                // Pixel counts are compared, so a 4000x3000 picture decoded as 3000x4000 still
                // passes.
                if (size.width * size.height != decodeOptions.outWidth * decodeOptions.outHeight) {
                    return;
                }
            }
        }

        // Without a context, mirror and rotation fall back to false and 0.
        Context context = host.getContext();
        if (context != null) {
            data.mirror = PictureUtils.shouldMirror(context, "FRONT_FACING".equals(cameraInfo.getFacing()));
            data.rotation = PictureUtils.computeRotation(context, data.data, "FRONT_FACING".equals(cameraInfo.getFacing()), cameraInfo.getOrientation());
        } else {
            data.mirror = false;
            data.rotation = 0;
            if (CameraLog.isEnabled()) {
                CameraLog.e(TAG, "Failed to init mirror flag and rotation as context is null.");
            }
        }

        data.finalRotation = PictureUtils.getFinalRotation(data.rotation, data.mirror);
        data.exifAvailable = PictureUtils.readExif(data.data);
        // The id is chosen by facing string, so it is the controller's front or back id, not
        // necessarily the id actually opened.
        data.cameraId = "FRONT_FACING".equals(cameraInfo.getFacing()) ? cameraManager.getFrontFacingId() : cameraManager.getBackFacingId();
        data.sensorOrientation = sensorOrientation;
        data.facing = cameraInfo.getFacing();
        final CameraSize saveSize = pictureSizeInfo;
        final Rect displayRect = this.displayRect;
        RectF cropRect = null;
        // Offsets 1 to 3 are quarter turns and become 90, 180 or 270; any other stored value is
        // used as it is.
        int rotation = CameraPreferences.getRotationOffset(context, cameraInfo.getFacing());
        if (rotation == 1 || rotation == 2 || rotation == 3) {
            //将角度转换到 0，90，180，270度
            rotation *= 90;
        }

        // The front camera adds 0 and any other facing adds 90. For example a back camera with
        // sensor 90 and offset 90 gives 90 + (90 + 90) % 360 = 270, which swaps the crop axes.
        int facing = (facingMode == Camera.CameraInfo.CAMERA_FACING_FRONT) ? 0 : 90;
        int finalRotation = facing + (data.sensorOrientation + rotation) % 360;
        // Cropping needs a known picture size and a non-empty display rectangle; otherwise
        // cropRect stays null.
        if (saveSize != null && saveSize.width > 0 && saveSize.height > 0 && displayRect != null && !displayRect.isEmpty()) {
            cropRect = computeCropRect(saveSize, displayRect);
            if (finalRotation == 0 || finalRotation == 180) {
                cropRect = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
            } else {
                //如果是90或者270度，左右上下颠倒矩形
                cropRect = new RectF(cropRect.top, cropRect.left, cropRect.bottom, cropRect.right);
            }
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.e(TAG, "take picture,get crop rect fail,pictureSize:"
                        + saveSize + ":displayRect:" + displayRect);
            }
        }
        data.cropRect = cropRect;

        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "On jpeg picture taken: " + data);
        }
    }

    /**
     * Returns crop edges as fractions from 0 to 1 of the picture, comparing the picture's
     * width/height with the preview's height/width. For example a 4000x3000 picture (1.333) and a
     * 1080-wide, 1920-high preview (1.778): the picture width scaled to the preview is 1920 /
     * 1.333 = 1440, so cropLeft = (1440 - 1080) / 2 / 1440 = 0.125 and cropRight = 0.875. Equal
     * ratios return the full 0..1 rectangle.
     */
    private RectF computeCropRect(CameraSize size, Rect previewRect) {
        float pictureWidth = size.width;
        float pictureHeight = size.height;
        float previewHeight = previewRect.height();
        float previewWidth = previewRect.width();

        float cropLeft = 0;
        float cropTop = 0;
        float cropRight = 1;
        float cropBottom = 1;

        float pictureRatio = pictureWidth / pictureHeight;
        float previewRatio = previewHeight / previewWidth;
        // With a 1080x1080 preview (ratio 1.0) the same picture gives a scaled height of 1080 *
        // 1.333 = 1440, so cropTop = 0.125 and cropBottom = 0.875.
        if (pictureRatio > previewRatio) {
            //剪裁的是picture的上下两边，比例
            float realPictureHeight = previewWidth * pictureRatio;
            cropTop = (realPictureHeight - previewHeight) / 2 / realPictureHeight;
            cropBottom = 1 - cropTop;
        } else if (pictureRatio < previewRatio) {

            float realPictureWidth = previewHeight / pictureRatio;
            cropLeft = (realPictureWidth - previewWidth) / 2 / realPictureWidth;
            cropRight = 1 - cropLeft;
        }
        return new RectF(cropLeft, cropTop, cropRight, cropBottom);
    }


    /**
     * Only the container size is passed on; the preview helper uses it for layout.
     */
    @Override
    public void onLayoutSizeChanged(MTCameraLayout cameraLayout, Rect containerRect, Rect previewDisplayRect) {
        previewHelper.setContainerSize(containerRect.width(), containerRect.height());
    }

    @Override
    public void onPreviewRectChanged(RectF previewRectF, Rect previewDisplayRect, AspectRatio aspectRatio) {
    }

    /**
     * Values are copied into the held rectangles with set, so later changes to the caller's
     * objects do not affect them.
     */
    @Override
    public void onPreviewDisplayRectChanged(RectF previewRectF, boolean previewAnchoredToBottom,
                   Rect surfaceRect, boolean isSurfaceAnimating, Rect previewDisplayRect) {
        this.previewRectF.set(previewRectF);
        displayRect.set(surfaceRect);
    }

    /**
     * Clears the stopped flag, shows the cover and opens a camera only when onCreate has not
     * already requested one, camera permission is granted, and no permission-grant open is
     * pending.
     */
    @Override
    public void onStart() {
        stopped = false;
        wasStarted = true;
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onStart() called");
        }
        cameraManager.onStart();
        showPreviewCoverCallback();

        if (!cameraOpenRequested) {
            if (hasCameraPermission()) {
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "Open camera onStart");
                }
                if (!openPending.get()) {
                    openCameraIfPermitted();
                }
            } else {
                if (CameraLog.isEnabled()) {
                    CameraLog.w(TAG, "Failed to open camera on start due to camera permission denied at runtime.");
                }
            }
        }
    }

    /**
     * A base-camera change takes priority over a pending camera id. If neither reopens a camera,
     * layout animations are turned off until the next preview start. The open state is then reset
     * and the cover shown in every case.
     */
    @Override
    public void onCameraClosed(CameraController cameraController) {
        boolean needOpenOtherCamera = false;
        if (changingBaseCamera.get() && changingCamera != null) {
            //changing base camera
            needOpenOtherCamera = true;
            CameraLog.d(TAG, "start change base camera");
            changeBaseCamera(true);
        } else if (switchingCamera.get() || (appInteractionSupported && switchingAspectRatio.get())) {
            if (!TextUtils.isEmpty(pendingCameraId)) {
                needOpenOtherCamera = true;
                CameraLog.d(TAG, "Open the other one camera.");
                onBeforeOpenCamera();
                // Reopens with a 6000 value passed as the open's second argument, the same as the
                // other open paths.
                cameraManager.openCamera(pendingCameraId, 6000);
            }
        }
        if (!needOpenOtherCamera) {
            if (cameraLayout != null) {
                cameraLayout.setAnimEnabled(false);
            } else {
                CameraLog.e(TAG, "onCameraClosed mCameraLayout is null");
            }
        }

        // The texture is dropped on close, so the next onSurfaceChanged must supply one before
        // preview can use it.
        surfaceTexture = null;
        cameraOpened = false;
        cameraOpenRequested = false;
        previewResumed.set(true);
        showPreviewCoverCallback();
    }

    /**
     * Cancels a pending frame-callback check so it cannot run against a closed camera.
     */
    @Override
    public void beforeCameraClose(CameraController cameraController) {
        super.beforeCameraClose(cameraController);
        mainHandler.removeMessages(FOCUS_VALUE);
    }

    @Override
    public void onBeforeOpenCamera() {
        super.onBeforeOpenCamera();
    }


    /**
     * The runnable handed to switchBaseCamera detaches this object from every listener list of the
     * outgoing controller. With openNow false nothing more happens; otherwise the resolved camera
     * id is opened and each CameraPlugin is given changingCamera's current info.
     */
    private void changeBaseCamera(boolean openNow) {
        final CameraController changedCamera = changingCamera;
        cameraManager.switchBaseCamera(changedCamera,
                new Runnable() {
                    @Override
                    public void run() {
                        changedCamera.removeOnCameraErrorListener(MTCameraImpl.this);
                        changedCamera.removeOnOpenCameraListener(MTCameraImpl.this);
                        changedCamera.removeOnPreviewListener(MTCameraImpl.this);
                        changedCamera.removeOnTakePictureListener(MTCameraImpl.this);
                        changedCamera.removeOnCameraStateListener(MTCameraImpl.this);
                    }
                }
        );

        if (!openNow) {
            return;
        }

        onBeforeOpenCamera();

        cameraManager.openCamera(resolveCameraId(), 6 * 1000);

        ArrayList<NodeComponent> components = pipeline.getComponents();
        for (int i = 0; i < components.size(); i++) {
            if (components.get(i) instanceof CameraPlugin) {
                ((CameraPlugin) components.get(i)).onInfoUpdated(changingCamera.getCurrentCameraInfo());
            }
        }
    }

    /**
     * Restores interaction mode, defaulting to the current value, then opens the camera if
     * permission is granted and marks the open as requested so onStart does not repeat it.
     */
    protected void restoreAndOpenCamera(CameraContext cameraContext, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            appInteractionMode = savedInstanceState.getBoolean(KEY_INTERACTION_MODE, appInteractionMode);
        }

        if (hasCameraPermission()) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "Open camera onCreate");
            }
            cameraOpenRequested = true;
            openCameraIfPermitted();
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Failed to open camera on start due to camera permission denied at runtime.");
            }
        }
    }

    protected boolean isConfigOptionEnabled() {
        return configOptionEnabled;
    }

    /**
     * The holder takes precedence over the texture, and neither is attached unless the
     * controller's state allows surface changes.
     */
    protected void applyCameraSurface() {
        if (cameraManager.canSetPreviewSurface()) {
            if (surfaceHolder != null) {
                cameraManager.setPreviewDisplay(surfaceHolder);
            } else if (surfaceTexture != null) {
                cameraManager.setPreviewTexture(surfaceTexture);
            }
        }
    }

    /**
     * Resets first-frame tracking for the new opening, then picks one path: close the camera again
     * for a pending switch or base change or an interaction-mode ratio reopen, apply fresh sizes
     * for a ratio switch, or apply a pending preview size. Both size paths restart preview.
     */
    @Override
    public void onCameraOpening(CameraController cameraController) {
        super.onCameraOpening(cameraController);
        firstFrameWaiting.set(true);
        firstFrameAvailable.set(false);
        previewResumed.set(true);

        if (switchingCamera.get() || changingBaseCamera.get()
                || (appInteractionSupported && switchingAspectRatio.get() && !TextUtils.isEmpty(pendingCameraId))) {
            cameraManager.closeCamera();
        } else if (switchingAspectRatio.get()) {
            CameraSize pictureSize = resolvePictureSize();
            PreviewSize previewSize = computePreviewSize(pictureSize);
            cameraManager.getParamsBuilder().setPictureSize(pictureSize).setPreviewSize(previewSize).apply();
            // Relaying out before the restart lets the surface match the new preview size before
            // frames arrive.
            updateSurfaceViewLayout();
            restartPreview();
        } else if (previewSizePending.get() && pendingSize != null) {
            cameraManager.getParamsBuilder().setPreviewSize(pendingSize).apply();
            restartPreview();
        }
    }

    @Override
    public void onPreviewSizeChanged(PreviewSize previewSize) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "On preview size changed: " + previewSize);
        }
        previewHelper.updatePreviewSize(previewSize);
    }

    /**
     * Stored for cropping the next captured picture in onJpegPictureTaken.
     */
    @Override
    public void onPictureSizeChanged(CameraSize size) {
        super.onPictureSizeChanged(size);
        pictureSizeInfo = size;
    }


    /**
     * Runs on the main thread and needs both camera info and a layout; the helper gets the current
     * preview size before the layout is updated.
     */
    private void updateSurfaceViewLayout() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "updateSurfaceViewLayout is called and waite to run");
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (cameraInfo != null && cameraLayout != null) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.d(TAG, "Update surface rect.");
                    }
                    previewHelper.updatePreviewSize(cameraInfo.getPreviewSize());
                    cameraLayout.updateSurfaceLayout();
                    if (CameraLog.isEnabled()) {
                        CameraLog.d(TAG, "updateSurfaceViewLayout is already run");
                    }
                }
            }
        });
    }

    /**
     * Reopens the camera when it was disconnected, or in interaction mode when no onStart came
     * first and the camera is closed, idle and not previewing. Either way preview restarts when
     * the controller allows, and the screen is marked resumed.
     */
    @Override
    public void resumeCamera() {
        if (cameraDisconnected.get()
                || (appInteractionMode && !wasStarted
                && !isOpened() && !isBusy() && !isPreviewing())) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "app paused->resume, but camera is closed,try open camera");
            }
            appInteractionMode = false;
            cameraDisconnected.set(false);
            startAndOpenCamera();

        }
        // Cleared so the next resume without a preceding onStart is recognised as one.
        wasStarted = false;
        cameraManager.onResume();
        if (cameraManager.canStartPreview()) {
            restartPreview();
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "forceStartPreview canceled: the current state cannot start the camera");
            }
        }
        previewResumed.set(true);
        resumedState = true;
    }


    public void setPreviewCallbackEnabled(boolean callbackEnabled) {
        previewCallbackEnabled.set(callbackEnabled);
    }

    /**
     * During a camera switch the cover additionally needs showCoverWhenIdle; while paused it is
     * never shown.
     */
    private void showPreviewCoverCallback() {
        CameraLog.d(TAG, "callbackOnShowPreviewCover is called and waite to run");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean coverVisible;
                if (switchingCamera.get()) {
                    coverVisible = previewResumed.get() && showCoverWhenIdle;
                } else {
                    coverVisible = previewResumed.get();
                }

                if (coverVisible) {
                    showPreviewCover();
                    CameraLog.d(TAG, "callbackOnShowPreviewCover is already run");
                }
            }
        });
    }

    private void hidePreviewCoverCallback() {
        CameraLog.d(TAG, "callbackOnHidePreviewCover is called and waite to run");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                hidePreviewCover();
                CameraLog.d(TAG, "callbackOnHidePreviewCover is already run");
            }
        });
    }

    protected void hidePreviewCover() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onHidePreviewCover() called");
        }
        MTCameraLayout layout = cameraLayout;
        if (layout != null) {
            layout.hidePreviewCover();
        }
    }

    protected void showPreviewCover() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onShowPreviewCover() called");
        }
        MTCameraLayout layout = cameraLayout;
        if (layout != null) {
            layout.showPreviewCover();
        }
    }

    /**
     * Runs inline when already on the handler's thread and posts otherwise; with no handler the
     * runnable is dropped.
     */
    protected void runOnMainThread(Runnable runnable) {
        if (mainHandler != null) {
            if (Thread.currentThread() == mainHandler.getLooper().getThread()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        }
    }

    /**
     * Notifies the controller of the stop, clears every switch flag, cancels the pending frame
     * check and resets controller state before closing, so onCameraClosed sees no switch and does
     * not reopen a camera.
     */
    public void releaseCameraState() {
        cameraManager.onStop();
        openPending.set(false);
        switchingCamera.set(false);
        changingBaseCamera.set(false);
        switchingAspectRatio.set(false);

        mainHandler.removeMessages(FOCUS_VALUE);

        cameraManager.resetState();

        cameraOpenRequested = false;
        cameraManager.closeCamera();

        showPreviewCoverCallback();
    }

    /**
     * Listeners are notified before preview stops.
     */
    public void stopCamera() {
        notifyBeforeStopPreview();
        cameraManager.stopPreview();
    }

    /**
     * With restart enabled and camera API 2 it does nothing; otherwise it stops preview and
     * restarts it only when restart is enabled.
     */
    @Override
    public void refreshCameraPreview() {
        int cameraApi = cameraManager.getCameraApi();
        if (previewRestartEnabled && cameraApi == 2) {
            return;
        }
        stopCamera();
        if (previewRestartEnabled) {
            restartPreview();
        }
    }

    @Override
    public void onCameraIdChanged(int cameraId) {
    }

    @Override
    public void onZoomChanged(int value) {
    }

    /**
     * Handles a successful open. The camera info is stored before anything else because the size,
     * flash and focus resolvers below read it.
     */
    @Override
    public void onEntityChanged(CameraController controller, CameraInfo cameraInfo) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onCameraOpenSuccess");
        }
        cameraDisconnected.set(false);
        cameraOpened = true;
        appInteractionMode = false;
        this.cameraInfo = cameraInfo;
        cameraJustOpened = true;
        // During an aspect-ratio switch on interaction-capable devices the params already hold the
        // new ratio, so they are not recomputed from the config.
        if (!switchingAspectRatio.get() || !appInteractionSupported) {
            initPreviewParams();
        }

        cameraManager.setFacingMode(facingMode);
        applyAspectRatioToCameraInfo();
        applyOrientation();
        applyCameraSurface();

        CameraSize pictureSize = resolvePictureSize();
        PreviewSize previewSize = computePreviewSize(pictureSize);
        String flashMode = resolveFlashMode();
        String focusMode = resolveFocusMode();
        int[] fpsRange = resolveFpsRange();
        boolean mirror = resolveMirrorFlag();
        Boolean scene = resolveSceneFlag();
        Boolean optionalFlag = resolveOptionalFlag();
        int rotation = getConfigRotation();

        // All settings go to the controller in one builder apply, so they take effect together.
        cameraManager.getParamsBuilder()
                .setPictureSize(pictureSize)
                .setPreviewSize(previewSize)
                .setFlashMode(flashMode)
                .setFocusMode(focusMode)
                .setFpsRange(fpsRange)
                .setMirror(mirror)
                .setRotation(rotation)
                .setSceneFlag(scene)
                .setOptionalFlag(optionalFlag)
                .apply();

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (cameraLayout != null) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.d(TAG, "runOnMain mCameraLayout not null");
                    }
                    cameraLayout.setCameraOpened(true);
                    updateSurfaceViewLayout();
                } else {
                    if (CameraLog.isEnabled()) {
                        CameraLog.e(TAG, "runOnMain mCameraLayout is null");
                    }
                }
            }
        });


        // Supported sizes are saved per facing for later reads through the preferences helper.
        Context context = host.getContext();
        if (context != null) {
            CameraPreferences.saveSupportedPreviewSizes(context, cameraInfo.getFacing(), cameraInfo.getSupportedPreviewSizes());
            CameraPreferences.saveSupportedPictureSizes(context, cameraInfo.getFacing(), cameraInfo.getSupportedPictureSizes());
        }

        // After open no first frame is marked, any pending size request is dropped, and the
        // preview-callback first-frame path is switched off.
        firstFrameAvailable.set(false);
        previewSizePending.set(false);
        setPreviewCallbackEnabled(false);
    }

    /**
     * Only a disconnect is handled: it resets state and clears every switch flag, then on the main
     * thread reruns onResume if the screen was resumed, which reopens the camera because
     * cameraDisconnected is now set.
     */
    @Override
    public void onCameraStateError(String errorCode) {
        switch (errorCode) {
            case "INTERNAL_CAMERA_DISCONNECTED_ERROR":
                cameraDisconnected.set(true);
                cameraManager.resetState();
                openPending.set(false);
                switchingCamera.set(false);
                changingBaseCamera.set(false);
                switchingAspectRatio.set(false);

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        cameraOpenRequested = false;
                        if (resumedState) {
                            if (CameraLog.isEnabled()) {
                                CameraLog.d(TAG, "camera were robbed after camera was onResume");
                            }
                            onResume();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * For open failures the security-program check runs only outside interaction mode; every error
     * code, including unlisted ones, schedules a retry.
     */
    @Override
    public void onErrorOccurred(CameraController cameraController, String error) {
        cameraOpenRequested = false;
        switch (error) {
            case "OPEN_ERROR_CAMERA_DISABLED":
            case "OPEN_ERROR_CAMERA_IN_USE":
            case "OPEN_ERROR_CAMERA_DEVICE":
            case "OPEN_ERROR_CAMERA_SERVICE":
            case "CAMERA_PERMISSION_DENIED":
            case "OPEN_ERROR_CAMERA_2":
            case "OPEN_CAMERA_ERROR":
            case "OPEN_ERROR_MAX_CAMERAS_IN_USE":
                if (!appInteractionMode) {
                    handleNoSecurityProgram();
                }
                break;
            default:
                break;
        }
        //失败重试
        retryOpenCameraLater();
    }

    /**
     * The hook is told the current interaction mode before a retry is scheduled 500 ms later on
     * the main thread.
     */
    private void retryOpenCameraLater() {
        onRetryPending(appInteractionMode);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CameraLog.isEnabled()) {
                    CameraLog.d(TAG, "handle retry open camera");
                }
                retryOpenCamera();
            }
        }, 500);
    }

    /**
     * Retries only in interaction mode and only while the page is started; both checks reset the
     * counter when they stop a retry.
     */
    private void retryOpenCamera() {
        if (!appInteractionMode) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "the current mode is not the interactive mode between apps");
            }
            retryCount = 0;
            return;
        }
        if (stopped) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "retry cancel,the current page has been stopped");
            }
            retryCount = 0;
            return;
        }
        if (++retryCount == MAX_RETRY_COUNT) {
            appInteractionMode = false;
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "last retry open camera");
            }
        }
        if (retryCount > MAX_RETRY_COUNT) {
            appInteractionMode = false;
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "camera is disable, stop retry");
            }
            return;
        }
        // Skips the open when the controller is processing while already previewing and opened;
        // the counter still advanced.
        if (cameraManager.isCameraProcessing() && isPreviewing() && isOpened()) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "camera is processing");
            }
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "try open camera count:" + retryCount);
            }
            startAndOpenCamera();
        }
    }

    protected void onRetryPending(boolean interactionMode) {
    }

    /**
     * Forwarded only to pipeline nodes that observe preview state.
     */
    @Override
    public void onRunningStateChanged(boolean isRunning) {
        ArrayList<PipelineNode> components = pipeline.getPipelineNodes();
        for (int i = 0; i < components.size(); i++) {
            if (components.get(i) instanceof PreviewStateObserver) {
                ((PreviewStateObserver) components.get(i)).onRunningStateChanged(isRunning);
            }
        }

    }

    /**
     * The first-frame dispatch happens once per opening, only while the callback gate is on, and
     * is posted to the main thread.
     */
    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
        frameReceived.set(true);
        if (previewCallbackEnabled.get() && firstFrameWaiting.get()) {
            firstFrameWaiting.set(false);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFirstFrame();
                }
            });
        }
    }

    /**
     * Frame times go to frame-time listeners; each CameraPlugin is also given the controller's
     * current camera info on every frame time.
     */
    @Override
    public void onPreviewFrameTime(long timeMillis) {
        ArrayList<PipelineNode> pipelineNodes = pipeline.getPipelineNodes();
        for (int i = 0; i < pipelineNodes.size(); i++) {
            if (pipelineNodes.get(i) instanceof FrameTimeListener) {
                ((FrameTimeListener) pipelineNodes.get(i)).onFrameTimeReported(this, timeMillis);
            }
        }

        ArrayList<NodeComponent> components = pipeline.getComponents();
        for (int i = 0; i < components.size(); i++) {
            if (components.get(i) instanceof CameraPlugin) {
                ((CameraPlugin) components.get(i)).onInfoUpdated(cameraManager.getCurrentCameraInfo());
            }
        }
    }

    @Override
    public void onCaptureStateChanged(boolean enabled) {
        ArrayList<NodeComponent> components = pipeline.getComponents();
        for (int i = 0; i < components.size(); i++) {
            if (components.get(i) instanceof CameraPlugin) {
                ((CameraPlugin) components.get(i)).onCaptureStateChanged(enabled);
            }
        }
    }

    @Override
    public void onBackgroundChanged(boolean isBackground) {
        ArrayList<NodeComponent> pipelineComponents = pipeline.getComponents();
        for (int i = 0; i < pipelineComponents.size(); i++) {
            if (pipelineComponents.get(i) instanceof CameraPlugin) {
                ((CameraPlugin) pipelineComponents.get(i)).onBackgroundChanged(isBackground);
            }
        }
    }

    @Override
    public void setNodeManager(NodeManager pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void onPaddingStateChanged(boolean needAddPaddings) {

    }

    /**
     * The texture is stored and attached right away if the controller's state allows it.
     */
    @Override
    public void onSurfaceChanged(SurfaceTexture surface) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onSurfaceChanged() called with: surface = [" + surface + "]");
        }
        surfaceTexture = surface;
        applyCameraSurface();
    }

    /**
     * The destroyed texture is stored first so clearCameraSurface finds it; when a holder is set,
     * the holder is cleared instead and the texture field keeps the destroyed surface.
     */
    @Override
    public void onSurfaceDestroyed(SurfaceTexture surface) {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "onSurfaceDestroyed() called with: surface = [" + surface + "]");
        }
        surfaceTexture = surface;
        clearCameraSurface();
    }

    /**
     * Marks the callback as opened under the lock so a scheduled check consumes the flags instead
     * of stopping it, then registers this listener and starts frames.
     */
    @Override
    public void openPreviewFrameCallback() {
        synchronized (cameraLock) {
            if (CameraLog.isEnabled()) {
                CameraLog.d(TAG, "openPreviewFrameCallback");
            }
            frameCallbackOpened = true;
            CameraController controller = cameraManager;
            if (controller != null) {
                controller.addOnPreviewFrameListener(this);
                controller.startPreviewFrameCallback();
            }
        }
    }

    @Override
    public void closePreviewFrameCallback() {

    }

    @Override
    public void setCoverVisible(boolean show) {
        previewHelper.setCoverVisible(show);
    }


    /**
     * Recomputes params with the config's true argument and refreshes the helper and cover, but
     * does not store the result in cameraParams or reapply it to the camera.
     */
    @Override
    public void refreshPreviewLayout(boolean withAnimation) {
        CameraParams params = cameraConfig.configParams(cameraParams.copy(), true);

        previewHelper.resetPreview();

        if (cameraLayout != null) {
            cameraLayout.setAnimEnabled(withAnimation);
        }

        if (previewHelper.updateParams(params) && cameraLayout != null) {
            cameraLayout.refreshCover(true);
        }
    }

    @Override
    public CameraController.ParamsBuilder getParamsBuilder() {
        return cameraManager.getParamsBuilder();
    }

    /**
     * Each report replaces the stored entry, so onDestroy removes only the most recent one.
     */
    @Override
    public void reportStatistics(StatisticsModel model, String title, String first) {
        //统计信息上报入口
        model.setEntry(statisticsEntry = new StatisticsEntry(first, title));

        notifyStatisticsListeners(model, title, first);
    }

    private void notifyStatisticsListeners(StatisticsModel model, String title, String first) {
        ArrayList<PipelineNode> pipelineNodes = pipeline.getPipelineNodes();
        for (int i = 0; i < pipelineNodes.size(); i++) {
            if (pipelineNodes.get(i) instanceof StatisticsListener) {
                ((StatisticsListener) pipelineNodes.get(i)).onStatisticsReported(model, title, first);
            }
        }
    }

    protected void onAfterPreviewStart() {

    }

    /**
     * Opens only when the controller state is "IDLE"; openPending keeps a following onStart from
     * opening a second time.
     */
    protected void onCameraPermissionGranted() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "Camera permission has been granted at runtime.");
            CameraLog.d(TAG, "Open camera on permission granted.");
        }


        if ("IDLE".equals(cameraManager.getState())) {
            openPending.set(true);
            openCameraIfPermitted();
        }
    }

    private boolean hasCameraPermission() {
        Context context = host.getContext();
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Performs no permission check of its own; when no camera id resolves, nothing is opened.
     */
    protected void openCameraIfPermitted() {
        String cameraId = resolveCameraId();
        if (!TextUtils.isEmpty(cameraId)) {
            onBeforeOpenCamera();
            cameraManager.openCamera(cameraId, 6 * 1000);
        }
    }

    /**
     * The last CAMERA entry wins, and the grant counts only on API M or later with a non-empty
     * results array.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int cameraPermissionIndex = -1;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                cameraPermissionIndex = i;
            }
        }

        boolean cameraPermissionGranted = (cameraPermissionIndex != -1) && (grantResults.length > 0) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (grantResults[cameraPermissionIndex] == PackageManager.PERMISSION_GRANTED);

        if (cameraPermissionGranted) {
            onCameraPermissionGranted();
        }
    }

    /**
     * The config picks a facing given which cameras exist; without a choice front is preferred. A
     * choice the device lacks falls back to front, then back, so a config asking for BACK_FACING
     * on a front-only device yields the front id. No cameras give null.
     */
    private String resolveCameraId() {

        boolean flag1 = cameraManager.hasBackFacing();
        boolean flag2 = cameraManager.hasFrontFacing();
        String facing = cameraConfig.getDefaultFacing(flag2, flag1);
        if (facing == null) {
            if (flag2) {
                facing = "FRONT_FACING";
            } else if (flag1) {
                facing = "BACK_FACING";
            }
        }

        String result = null;
        if ("FRONT_FACING".equals(facing) && flag2) {
            result = cameraManager.getFrontFacingId();
        } else if ("BACK_FACING".equals(facing) && flag1) {
            result = cameraManager.getBackFacingId();
        } else if (flag2) {
            result = cameraManager.getFrontFacingId();
        } else if (flag1) {
            result = cameraManager.getBackFacingId();
        }
        return result;
    }

    private void finishChangeBaseCamera() {
        changingBaseCamera.set(false);
        changingCamera = null;
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "Change base camera success.");
            CameraLog.d(TAG, "----------------------- Change Base Camera Finish ------------------------");
        }
    }

    protected void onSwitchCameraSuccess() {
        switchingCamera.set(false);
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "Switch camera success.");
            CameraLog.d(TAG, "----------------------- Switch Camera Finish ------------------------");
        }
    }

    /**
     * The first-frame flag is set, and the cover hidden, only while previewing; the switch flags
     * are cleared regardless, and a full-screen ratio is resolved if it is not resolved yet.
     */
    protected void finishSwitchAspectRatio(AspectRatio cameraInfoAspectRatio) {
        if (isPreviewing()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    hidePreviewCoverCallback();
                    firstFrameAvailable.set(true);
                }
            });
        }
        switchingAspectRatio.set(false);
        aspectRatioChanging.set(false);
        updateAspectRatioIfFullScreen(cameraInfoAspectRatio);
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "----------------------- Switch Aspect Ratio Finish ------------------------");
        }
    }

    /**
     * Listeners are notified, the frame listener is registered or dropped, and only then does
     * preview start.
     */
    public void restartPreview() {
        notifyBeforeStartPreview();
        refreshPreview();
        cameraManager.startPreview();
    }

    /**
     * Registers for frames only in the just-opened window; at other times it may stop the frame
     * callback.
     */
    private void refreshPreview() {
        if (isCameraOpened()) {
            cameraManager.addOnPreviewFrameListener(this);
        } else {
            disableFrameCallbackIfPossible();
        }
    }

    /**
     * The pending flag is always set, but the 3.5 s check message is sent only for controllers not
     * on camera API 2.
     */
    private void scheduleFrameCallbackCheck() {
        frameCallbackPending = true;
        if (cameraManager.getCameraApi() != 2) {
            mainHandler.sendEmptyMessageDelayed(FOCUS_VALUE, 3500L);
        }
    }

    /**
     * Ignored when preview is not running; otherwise it ends any aspect-ratio switch, which is
     * also what marks the first frame as available.
     */
    protected void onFirstFrame() {
        if (CameraLog.isEnabled()) {
            CameraLog.d(TAG, "On first frame available.");
        }
        if (!cameraManager.isPreviewing()) {
            if (CameraLog.isEnabled()) {
                CameraLog.w(TAG, "Current camera state is not allow to set flash mode.");
            }
            return;
        }
        finishSwitchAspectRatio(cameraInfo.getAspectRatio());
    }

    protected void onSwitchCameraStart() {

    }

    /**
     * Returns the just-opened flag, true only from open success until the first preview start.
     */
    protected boolean isCameraOpened() {
        return cameraJustOpened;
    }

    /**
     * Holds the camera object weakly so queued messages do not keep it alive; a cleared reference
     * makes messages no-ops.
     */
    private static class CameraHandler extends Handler {
        private WeakReference<MTCameraImpl> outerRef;

        public CameraHandler(MTCameraImpl impl) {
            super(Looper.getMainLooper());
            outerRef = new WeakReference<>(impl);
        }

        @Override
        public void handleMessage(Message msg) {
            MTCameraImpl outerActivity = outerRef.get();
            if (outerActivity == null) {
                return;
            }
            switch (msg.what) {
                case FOCUS_VALUE:
                    if (CameraLog.isEnabled()) {
                        CameraLog.w(TAG, "run check camera permission denied.");
                    }
                    outerActivity.disableFrameCallbackIfPossible();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Handler getCameraHandler() {
        return cameraManager.getCameraHandler();
    }

    /**
     * Tells the controller to start, then opens the resolved camera; resumeCamera and
     * retryOpenCamera use it to reopen.
     */
    @Override
    public void startAndOpenCamera() {
        cameraManager.onStart();
        openCameraIfPermitted();
    }


}

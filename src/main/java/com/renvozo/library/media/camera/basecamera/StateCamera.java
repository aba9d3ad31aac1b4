/*
 * Wraps a CameraController, tracks its lifecycle as one of ten state strings, and uses that state
 * to decide which calls reach the wrapped controller. It registers itself as info, event,
 * preview-state and lifecycle listener on the controller, and those callbacks move the state.
 * Lifecycle commands become CameraAction objects, queued on the controller's handler thread and
 * run in order by ActionExecutor once their isEnabled check passes, or dropped after timing out.
 * Focus calls skip the queue and check the state when they run, while getters, listener
 * registration and lifecycle calls pass straight through.
 */
package com.renvozo.library.media.camera.basecamera;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.renvozo.library.media.camera.basecamera.v2.Camera2Controller;
import com.renvozo.library.media.camera.common.CameraArea;
import com.renvozo.library.media.camera.common.CameraEntity;
import com.renvozo.library.media.camera.common.FrameStatistics;
import com.renvozo.library.media.camera.common.PreviewSize;
import com.renvozo.library.media.camera.focus.AeAfControl;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.util.time.TimeUtil;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 为CameraController添加状态管理的包装类
 *
 */

public class StateCamera implements
        CameraController,
        CameraController.CameraEventListener,
        CameraController.InfoListener,
        CameraController.PreviewStateListener,
        CameraController.LifecycleListener {

    private static final String TAG = "StateCamera";
    /**
     * Age after which a disabled queued action is dropped; an action created at 5000 ms is kept at
     * 6000 and dropped at 6001, because the check is strictly greater.
     */
    private static final long TIME_OUT_IN_MILLIS = 1000;

    /**
     * Info strings that onInfoUpdated and onInfoReported map to state changes; any other string is
     * ignored by both switches.
     */
    private static final String INTERNAL_START_PREVIEW_ERROR = "INTERNAL_START_PREVIEW_ERROR";
    private static final String INTERNAL_CAMERA_DISCONNECTED_ERROR = "INTERNAL_CAMERA_DISCONNECTED_ERROR";
    private static final String START_PREVIEW_ERROR = "START_PREVIEW_ERROR";
    private static final String STOP_PREVIEW_ERROR = "STOP_PREVIEW_ERROR";

    /**
     * State names compared with equals by isInStates and isNotInStates; state starts at IDLE and
     * setState is only called with these constants.
     */
    private static final String IDLE = "IDLE";
    private static final String OPENING = "OPENING";
    private static final String OPENED = "OPENED";
    private static final String STARTING_PREVIEW = "STARTING_PREVIEW";
    private static final String PREPARED = "PREPARED";
    private static final String PREVIEWING = "PREVIEWING";
    private static final String FOCUSING = "FOCUSING";
    private static final String CAPTURING = "CAPTURING";
    private static final String STOPPING_PREVIEW = "STOPPING_PREVIEW";
    private static final String CLOSING = "CLOSING";

    /**
     * Written by setState from listener callbacks and queued actions, and read through isInStates
     * and isNotInStates by every guard.
     */
    private volatile AtomicReference<String> state = new AtomicReference<>(IDLE);
    /**
     * Set when a Camera2Controller is asked to close or release while OPENING; onEntityChanged
     * replays the deferred command and clears both flags, and the open action clears them as well.
     */
    private volatile boolean closePending;
    private volatile boolean releasePending;
    private CameraController camera;
    /**
     * Pending commands in order; only the head is checked, so a disabled head holds back
     * everything behind it until it becomes enabled or times out.
     */
    private ArrayDeque<CameraAction> actions = new ArrayDeque<>();
    /**
     * One executor reused for every pass; its running flag stops postAction from starting a second
     * loop while one is already reposting itself.
     */
    private ActionExecutor executor = new ActionExecutor();

    public StateCamera(CameraController camera) {
        setBaseCamera(camera);
    }

    /**
     * The action is added on the handler thread rather than the caller's, so additions and
     * executor passes share that thread; with no handler the action is silently dropped.
     */
    private void postAction(final CameraAction action) {
        Handler handler = getCameraHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (CameraLog.isEnabled()) {
                        CameraLog.debug(TAG, "addCameraAction :" + action.toString() + "  curr state:" + state);
                    }
                    actions.add(action);
                    if (!executor.running.get()) {
                        executor.running.set(true);
                        executor.run();
                    }
                }
            });
        }
    }

    /**
     * The store is unconditional, so callers check the current state themselves before moving it.
     */
    private void setState(String state) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "Camera state change from " + this.state.get() + " to " + state);
        }
        this.state.set(state);
    }

    /**
     * Both helpers give the same answer as isPreviewing: true in PREVIEWING or FOCUSING.
     */
    private synchronized boolean isPreviewingOrFocusingLocked() {
        return isPreviewing();
    }

    private synchronized boolean isPreviewingOrFocusingSync() {
        return isPreviewing();
    }

    /**
     * Points this wrapper at a controller, wraps its feature manager so lockAeAf is gated by this
     * class's state, and registers this object for all four listener kinds; used by the
     * constructor and by the change-camera action.
     */
    private void setBaseCamera(CameraController camera) {
        this.camera = camera;
        controlWrapper = new CameraControlWrapper(camera.getFeatureManager());
        //设置监听
        camera.addInfoListener(this);
        camera.addCameraEventListener(this);
        camera.addPreviewStateListener(this);
        camera.addLifecycleListener(this);

    }

    @Override
    public synchronized void setZoomLevel(int level) {
        // Zoom passes only in the isReadyForAction states; in IDLE, OPENING, PREPARED or CLOSING
        // the call is ignored.
        if (isReadyForAction()) {
            camera.setZoomLevel(level);
        }
    }

    public String getState() {
        return state.get();
    }

    @Override
    public void onPreviewSizeChanged(PreviewSize size) {

    }

    /**
     * True while a command is in flight: opening, starting or stopping preview, capturing or
     * closing.
     */
    public synchronized boolean isTransitioning() {
        return isInStates(OPENING, STARTING_PREVIEW, STOPPING_PREVIEW, CAPTURING, CLOSING);
    }

    @Override
    public synchronized void onCameraPrepared(CameraController controller) {
        // The prepared callback is the main route into PREVIEWING; onCameraClosed, the end of a
        // focus and a failed stopPreview also lead there.
        setState(PREVIEWING);
    }

    @Override
    public synchronized void addLifecycleListener(LifecycleListener lifecycleListener) {
        camera.addLifecycleListener(lifecycleListener);
    }

    public synchronized boolean isPreviewing() {
        return isInStates(PREVIEWING, FOCUSING);
    }

    @Override
    public boolean removePreviewFrameListener(PreviewFrameListener listener) {
        return camera.removePreviewFrameListener(listener);
    }

    /**
     * True only when the wrapped controller is a Camera2Controller, the case in which close and
     * release are deferred while opening.
     */
    public boolean isV2Camera() {
        return camera instanceof Camera2Controller;
    }

    @Override
    public synchronized void onInfoReported(String error) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onCameraError:" + error);
        }
        // Rolls back a failed system call: a failed stopPreview returns to PREVIEWING, a failed
        // startPreview to PREPARED, and any other string leaves the state unchanged.
        switch (error) {
            case STOP_PREVIEW_ERROR://调用系统的stopPreview异常
                setState(PREVIEWING);
                break;
            case START_PREVIEW_ERROR://调用系统的startPreview异常
                setState(PREPARED);
                break;
        }
    }

    @Override
    public synchronized void onPreviewStateChanged(boolean back) {
        // The only transition into FOCUSING, and it happens only from PREVIEWING; the back flag is
        // not used.
        if (PREVIEWING.equals(state.get())) {
            setState(FOCUSING);
        }
    }

    @Override
    public synchronized void onCameraIdle(CameraController controller) {

    }

    @Override
    public void onParametersChanged(com.renvozo.library.media.camera.common.CameraParameters oldParameters) {

    }

    @Override
    public void onStateNameChanged(String stateName) {

    }

    @Override
    public void addPreviewFrameListener(PreviewFrameListener listener) {
        camera.addPreviewFrameListener(listener);
    }

    @Override
    public int getZoomLevel() {
        return camera.getZoomLevel();
    }

    @Override
    public void addCameraCallback(CameraCallback callback) {
        camera.addCameraCallback(callback);
    }

    @Override
    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    @Override
    public void startPreview() {
        // Queued action enabled only while PREVIEWING or FOCUSING; it leaves the state unchanged
        // and uses the default one-second timeout.
        postAction(new CameraAction() {
            @Override
            public void execute() {
                camera.startPreview();
            }

            @Override
            public boolean isEnabled() {
                return isPreviewingOrFocusingSync();
            }
        });
    }

    @Override
    public synchronized void addPreviewStateListener(PreviewStateListener previewStateListener) {
        camera.addPreviewStateListener(previewStateListener);
    }

    @Override
    public void setDisplayRotation(int screenDegree) {
        camera.setDisplayRotation(screenDegree);
    }

    @Override
    public void runOnCameraThread(Runnable runnable) {
        camera.runOnCameraThread(runnable);
    }

    @Override
    public synchronized void onCameraStopped(CameraController controller) {
        // Completes the stop begun by the stop-preview action; in any state other than
        // STOPPING_PREVIEW the callback is ignored.
        if (STOPPING_PREVIEW.equals(state.get())) {
            setState(PREPARED);
        }
    }

    /**
     * Compares the current state with each candidate; an empty list returns false.
     */
    public boolean isInStates(String... states) {
        for (String state : states) {
            if (this.state.get().equals(state)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaced on every setBaseCamera, so it wraps the feature manager of the controller currently
     * held.
     */
    private volatile AeAfControl controlWrapper;

    @Override
    public AeAfControl getFeatureManager() {
        return controlWrapper;
    }

    /**
     * Delegates every focus and exposure call unchanged except lockAeAf, which is dropped with a
     * log in IDLE, OPENING or CLOSING.
     */
    private class CameraControlWrapper implements AeAfControl {

        private final AeAfControl delegate;

        public CameraControlWrapper(AeAfControl control) {
            this.delegate = control;
        }

        @Override
        public void lockAeAf(boolean aeLock) {
            if (isInStates(IDLE, OPENING, CLOSING)) {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "lockAeAf operation is not supported in the current state," + state);
                }
                return;
            }
            delegate.lockAeAf(aeLock);
        }

        @Override
        public void unlockAeAf() {
            delegate.unlockAeAf();
        }

        @Override
        public CameraController.LifecycleListener getLifecycleListener() {
            return delegate.getLifecycleListener();
        }

        @Override
        public void setListener(Listener listener) {
            delegate.setListener(listener);
        }

        @Override
        public boolean setAreas(boolean aeRegionValid,
                                boolean afRegionValid,
                                List<CameraArea> aeRegionLimit,
                                boolean aeAreaSupported,
                                List<CameraArea> afRegionLimit,
                                boolean afAreaSupported,
                                String triggerFrom) {
            return delegate.setAreas(aeRegionValid, afRegionValid, aeRegionLimit,
                    aeAreaSupported, afRegionLimit, afAreaSupported, triggerFrom);
        }

        @Override
        public void cancelFocus() {
            delegate.cancelFocus();
        }
    }

    @Override
    public synchronized boolean isPreviewState() {
        return camera.isPreviewState();
    }

    @Override
    public synchronized void addInfoListener(InfoListener infoListener) {
        camera.addInfoListener(infoListener);
    }

    @Override
    public void setFocusMode(int focusMode) {
        camera.setFocusMode(focusMode);
    }

    @Override
    public synchronized void onCameraDestroyed(CameraController controller) {

    }

    /**
     * 关闭带buffer的预览回调
     */
    @Override
    public void stopPreview() {
        postAction(new CameraAction() {
            @Override
            public void execute() {
                camera.stopPreview();
            }

            @Override
            public boolean isEnabled() {
                return isPreviewingOrFocusingLocked();
            }

            // Always true, so if the camera is not previewing or focusing at the executor's first
            // check, this action is discarded instead of waiting for the state.
            @Override
            public boolean isTimedOut() {
                return true;
            }

            @Override
            public String toString() {
                return "tryClosePreviewCallbackWithBuffer";
            }
        });
    }

    @Override
    public void focusOnArea(final int x, final int y, final Rect rect, final int areaWidth, final int areaHeight, final boolean autoFocus, final boolean useAutoLocked) {
        // Bypasses the action queue: the runnable goes straight to the handler and checks the
        // state when it runs, so a request made while previewing is skipped if preview has ended
        // by then.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (isPreviewingOrFocusing()) {
                    camera.focusOnArea(x, y, rect, areaWidth, areaHeight, autoFocus, useAutoLocked);
                }
            }
        });
    }

    @Override
    public void addSwitchListener(OnSwitchListener switchListener) {
        camera.addSwitchListener(switchListener);
    }

    /**
     * Moves to OPENED, then replays a command deferred while a Camera2Controller was opening; a
     * pending close wins over a pending release, both flags are cleared either way, and the
     * replayed command is queued rather than run here.
     */
    @Override
    public synchronized void onEntityChanged(CameraController controller, CameraEntity entity) {
        setState(OPENED);
        if (closePending) {
            resumePreview();
        } else if (releasePending) {
            release();
        }
        closePending = false;
        releasePending = false;
    }

    /**
     * Any error resets to IDLE, after which only the change-camera, open and release actions can
     * be enabled.
     */
    @Override
    public synchronized void onErrorOccurred(CameraController controller, String error) {
        setState(IDLE);
    }

    /**
     * Swaps the wrapped controller only in IDLE, then runs the callback on the current
     * controller's handler thread; the swap waits at the head for up to a second for IDLE.
     */
    public synchronized void changeBaseCamera(final CameraController newCamera, final Runnable callback) {
        postAction(new CameraAction() {
            @Override
            public void execute() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "Execute change baseCamera action.");
                }
                setBaseCamera(newCamera);
                if (null != callback) {
                    callback.run();
                }
            }

            @Override
            public boolean isEnabled() {
                return isInStates(IDLE);
            }

            @Override
            public String toString() {
                return "Change BaseCamera";
            }
        });
    }

    @Override
    public void onCameraOpening() {
        // Moves PREPARED back to OPENED; in any other state it only logs a warning.
        if (isInStates(PREPARED)) {
            setState(OPENED);
        } else if (CameraLog.isEnabled()) {
            CameraLog.warn(TAG, "try to back to opened,but current state is " + state.get());
        }
    }

    @Override
    public void onInfoUpdated(String infoId) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "onCameraInternalError:" + infoId);
        }
        // A failed preview start during STARTING_PREVIEW returns to PREPARED, which re-enables a
        // later startCamera action, while a disconnect resets to IDLE from any state.
        switch (infoId) {
            case INTERNAL_START_PREVIEW_ERROR:
                if (STARTING_PREVIEW.equals(state.get())) {
                    setState(PREPARED);
                }
                break;
            case INTERNAL_CAMERA_DISCONNECTED_ERROR:
                setState(IDLE);
                break;
        }
    }

    @Override
    public synchronized void onCameraOpened() {
        // onCameraOpened, onCameraReleased and onFocusFinished each only end a focus: FOCUSING
        // returns to PREVIEWING and other states are left alone.
        if (FOCUSING.equals(state.get())) {
            setState(PREVIEWING);
        }
    }

    @Override
    public synchronized void onCameraClosed() {
        // Unlike the focus-ending callbacks, this sets PREVIEWING from any state.
        setState(PREVIEWING);
    }

    @Override
    public synchronized void onPreviewEvent() {

    }

    @Override
    public synchronized void onCameraReleased() {
        if (FOCUSING.equals(state.get())) {
            setState(PREVIEWING);
        }
    }

    @Override
    public synchronized void stopCameraPreview() {
        // Enabled only while PREVIEWING or FOCUSING; execute rechecks before setting
        // STOPPING_PREVIEW, and onCameraStopped later turns that into PREPARED.
        postAction(new CameraAction() {
            @Override
            public void execute() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "Execute stop preview action.");
                }
                if (isPreviewing()) {
                    setState(STOPPING_PREVIEW);
                }
                camera.stopCameraPreview();
            }

            @Override
            public boolean isEnabled() {
                return canStopPreview();
            }

            @Override
            public String toString() {
                return "Stop Preview";
            }
        });
    }

    @Override
    public synchronized void onFocusFinished() {
        if (FOCUSING.equals(state.get())) {
            setState(PREVIEWING);
        }
    }

    /**
     * Posts straight to the current controller's handler with no queueing or state check; with no
     * handler the runnable is dropped.
     */
    protected void postToHandler(final Runnable runnable) {
        Handler handler = getCameraHandler();
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public synchronized boolean isPreviewingOrFocusing() {
        return isInStates(PREVIEWING, FOCUSING);
    }

    @Override
    public void stopCamera() {
        // Passes through with no state check and no state change.
        if (camera != null) {
            camera.stopCamera();
        }
    }

    @Override
    public synchronized void onPreviewFinished() {

    }

    @Override
    public void startCamera() {
        // Example: called in OPENED, the action is disabled because it needs PREPARED, so the
        // executor keeps reposting; once onCameraStarted sets PREPARED it runs and enters
        // STARTING_PREVIEW before delegating, and if PREPARED does not arrive within a second of
        // the call it is dropped.
        postAction(new CameraAction() {
            @Override
            public void execute() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "Execute start preview action.");
                }
                setState(STARTING_PREVIEW);
                camera.startCamera();
            }

            @Override
            public boolean isEnabled() {
                return isPrepared();
            }

            @Override
            public String toString() {
                return "Start Preview";
            }
        });
    }

    /**
     * Inverse of isInStates: true unless the current state is listed, so an empty list returns
     * true.
     */
    public boolean isNotInStates(String... states) {
        for (String state : states) {
            if (state.equals(this.state.get())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized boolean hasPreviewState() {
        return camera.hasPreviewState();
    }

    /**
     * canCloseCamera and isSurfaceUpdatable use the same rule: any state except IDLE, OPENING or
     * CLOSING.
     */
    public synchronized boolean canCloseCamera() {
        return isNotInStates(IDLE, OPENING, CLOSING);
    }

    @Override
    @SuppressLint("WrongThread")
    public synchronized void setPreviewTexture(SurfaceTexture surface) {
        // Ignored in IDLE, OPENING or CLOSING; clearing the surface while PREPARED drops back to
        // OPENED, which disables a queued startCamera until PREPARED is reached again.
        if (isSurfaceUpdatable()) {
            camera.setPreviewTexture(surface);
            if (surface == null && isInStates(PREPARED)) {
                setState(OPENED);
            }
        }
    }

    @Override
    public synchronized boolean hasPictureState() {
        return camera.hasPictureState();
    }

    @Override
    public synchronized void resumePreview() {
        // Queued action that enters CLOSING before delegating; it is enabled outside IDLE, OPENING
        // and CLOSING, and once CLOSING is set, lockAeAf, surface updates and further actions of
        // this kind are refused.
        postAction(new CameraAction() {
            @Override
            public void execute() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug(TAG, "Execute close camera action.");
                }
                if (camera instanceof Camera2Controller) {
                    if (isInStates(OPENING)) {
                        closePending = true;//等待打开完成时，执行关闭命令
                    }
                }
                setState(CLOSING);
                camera.resumePreview();

            }

            @Override
            public boolean isEnabled() {
                return canCloseCamera();
            }

            @Override
            public String toString() {
                return "Close Camera";
            }
        });
    }

    @Override
    public void setFocusArea(final int x, final int y, final Rect rect, final int areaWidth, final int areaHeight, final boolean useAutoLock) {
        // Same direct posting and run-time state check as focusOnArea.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (isPreviewingOrFocusing()) {
                    camera.setFocusArea(x, y, rect, areaWidth, areaHeight, useAutoLock);
                }
            }
        });
    }

    @Override
    public void onPause() {
        if (camera != null) {
            camera.onPause();
        }
    }

    @Override
    public void onStart() {
        if (camera != null) {
            camera.onStart();
        }
    }

    @Override
    public void onStop() {
        if (camera != null) {
            camera.onStop();
        }
    }

    @Override
    public synchronized String getPreviewStateName() {
        return camera.getPreviewStateName();
    }

    @Override
    public CameraController.ParamsBuilder getParamsBuilder() {
        return camera.getParamsBuilder();
    }

    @Override
    public synchronized boolean isPictureState() {
        return camera.isPictureState();
    }

    /**
     * True in any state except IDLE and OPENING.
     */
    public synchronized boolean canStartOpening() {
        return isNotInStates(IDLE, OPENING);
    }

    @Override
    public synchronized void release() {
        // Always enabled, so it runs once it reaches the head; on a Camera2Controller in OPENING
        // it only records releasePending and is removed from the queue, leaving onEntityChanged to
        // queue a fresh release, and it never changes the state itself.
        postAction(new CameraAction() {
            @Override
            public void execute() {
                if (camera instanceof Camera2Controller) {
                    //在v2接口下，打开过程中，不允许调用系统接口
                    if (isInStates(OPENING)) {
                        releasePending = true;
                        return;
                    }
                }
                camera.release();
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public String toString() {
                return "Release Camera";
            }
        });
    }

    @Override
    public Handler getCameraHandler() {
        return camera.getCameraHandler();
    }

    @Override
    public void onNameChanged(String newName) {

    }

    @Override
    public synchronized void onCameraSetup(CameraController controller) {
        // Setting up a controller resets the state to IDLE.
        setState(IDLE);
    }

    @Override
    public synchronized String getPictureStateName() {
        return camera.getPictureStateName();
    }

    public synchronized boolean isReadyForAction() {
        return isInStates(OPENED, STARTING_PREVIEW, PREVIEWING, CAPTURING, FOCUSING, STOPPING_PREVIEW);
    }

    @Override
    public synchronized void addCameraEventListener(CameraEventListener eventListener) {
        camera.addCameraEventListener(eventListener);
    }

    public synchronized boolean isPreviewReady() {
        return isInStates(OPENED, PREPARED, PREVIEWING, FOCUSING, CAPTURING);
    }

    @Override
    public synchronized void onCameraStarted(CameraController controller) {
        // Reaching PREPARED is what enables a queued startCamera action.
        setState(PREPARED);
    }

    /**
     * Allowed in OPENED, PREPARED, PREVIEWING and FOCUSING, but not while CAPTURING.
     */
    public synchronized boolean canTakePicture() {
        return isInStates(OPENED, PREPARED) || isPreviewing();
    }

    @Override
    public synchronized boolean isOpened() {
        return camera.isOpened();
    }

    public synchronized boolean isSurfaceUpdatable() {
        return isNotInStates(IDLE, OPENING, CLOSING);
    }

    @Override
    @SuppressLint("WrongThread")
    public synchronized void setPreviewDisplay(SurfaceHolder holder) {
        if (isSurfaceUpdatable()) {
            camera.setPreviewDisplay(holder);
            if (holder == null && isInStates(PREPARED)) {
                setState(OPENED);
            }
        }
    }

    public synchronized boolean isPrepared() {
        return isInStates(PREPARED);
    }

    @Override
    public synchronized void onFrameStatistics(FrameStatistics statistics) {

    }

    public synchronized boolean canStopPreview() {
        return isPreviewing();
    }

    @Override
    public synchronized void setSettingDelayed(final String className, final long delay) {
        // Acts as the open command: always enabled, it clears both pending flags so
        // onEntityChanged replays nothing recorded before this open, then enters OPENING before
        // delegating.
        postAction(new CameraAction() {
            @Override
            public void execute() {
                closePending = false;
                releasePending = false;
                setState(OPENING);
                camera.setSettingDelayed(className, delay);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public String toString() {
                return "Open Camera";
            }
        });
    }

    /**
     * Empties the queue and removes every pending callback and message on the handler, which
     * includes the executor's repost and any queued postAction or focus runnables; clearing
     * running lets the next postAction start a fresh loop.
     */
    public synchronized void resetActions() {
        actions.clear();
        if (getCameraHandler() != null) {
            getCameraHandler().removeCallbacksAndMessages(null);
        }
        executor.running.set(false);
    }

    /**
     * createdAt is taken when the command is built on the caller's thread, so time spent waiting
     * for the handler to enqueue it counts toward the timeout.
     */
    private abstract static class CameraAction {
        private long createdAt;

        public CameraAction() {
            createdAt = System.currentTimeMillis();
        }

        public abstract boolean isEnabled();

        public abstract void execute();

        public boolean isTimedOut() {
            return System.currentTimeMillis() - createdAt > TIME_OUT_IN_MILLIS;
        }
    }

    private class ActionExecutor implements Runnable {
        private volatile AtomicBoolean running = new AtomicBoolean(false);

        /**
         * One pass per handler message: run the head if enabled, drop it if disabled and timed
         * out, otherwise leave it in place, then repost while anything is queued or clear running;
         * a disabled head that has not timed out makes the loop repost repeatedly until its state
         * arrives.
         */
        @Override
        public void run() {
            try {
                long beginTime = TimeUtil.currentTime();
                CameraAction action = actions.peek();
                boolean enabled = false;
                if (action != null) {
                    enabled = action.isEnabled();
                    if (CameraLog.isEnabled() && enabled) {
                        CameraLog.debug(TAG, "check camera action:" + action.toString() + " enabled is " + enabled);
                    }
                    if (enabled) {
                        action.execute();
                        // The contains check keeps removeFirst from throwing when the deque was
                        // emptied, for example by resetActions, while the action ran.
                        if (actions.contains(action)) {
                            StateCamera.this.actions.removeFirst();
                        }
                    } else if (action.isTimedOut()) {
                        if (CameraLog.isEnabled()) {
                            CameraLog.info(TAG, "Action[" + action + "] timeout.");
                        }
                        if (actions.contains(action)) {
                            StateCamera.this.actions.removeFirst();
                        }
                    }
                }
                Handler handler = getCameraHandler();
                if (handler != null && !actions.isEmpty()) {
                    handler.post(this);
                } else {
                    running.set(false);
                }
                if (CameraLog.isEnabled() && enabled) {
                    CameraLog.debug(TAG, "run ActionExecutor action name:" + action + " cost time:" + (TimeUtil.currentTime() - beginTime));
                }
            } catch (Exception e) {
                // An exception is logged and the failing head action is dropped, so the actions
                // behind it still run.
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, " camera action error:", e);
                }
                actions.pollFirst();
                Handler handler = getCameraHandler();
                if (handler != null && !actions.isEmpty()) {
                    handler.post(this);
                } else {
                    running.set(false);
                }
            }
        }
    }
}

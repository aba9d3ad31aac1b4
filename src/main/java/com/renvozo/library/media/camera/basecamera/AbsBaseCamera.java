/*
 * Base for camera controllers that owns a dedicated HandlerThread for camera work and the
 * registries of listeners that subclasses notify. The constructor starts the thread, and
 * runOnCameraThread and the post/remove helpers route work to it. release stops the camera and
 * then quits the thread from inside it; after that the handler is null and further tasks are
 * dropped. Subclasses report events through the protected notify methods, which walk each listener
 * list in registration order on the calling thread. Preview-frame listeners are the only list
 * guarded by a lock: registration sets a dirty flag, and dispatchPreviewFrame rebuilds a private
 * snapshot before delivering frames.
 */
package com.renvozo.library.media.camera.basecamera;

import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.renvozo.library.media.camera.common.CameraInfo;
import com.renvozo.library.media.camera.common.DisplayFormat;
import com.renvozo.library.media.camera.common.PreviewStatistics;
import com.renvozo.library.media.camera.common.Size;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.renderarch.arch.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseCamera implements CameraController {

    /**
     * Static, so every instance shares it; it is constructed open, so a block() before any close()
     * returns at once.
     */
    protected static final ConditionVariable cameraLock = new ConditionVariable(true);
    private List<InfoListener> infoListeners = new ArrayList<>();
    private List<CameraEventListener> eventListeners = new ArrayList<>();
    private List<PreviewStateListener> stateListeners = new ArrayList<>();
    private List<PreviewFrameListener> previewFrameListeners = new ArrayList<>();
    /**
     * Snapshot of previewFrameListeners that dispatchPreviewFrame iterates. It is written only
     * inside dispatchPreviewFrame, so registrations from other threads never modify the list being
     * delivered to.
     */
    private List<PreviewFrameListener> activeFrameListeners = new ArrayList<>();
    private List<LifecycleListener> lifecycleListeners = new ArrayList<>();
    private List<CameraCallback> cameraCallbacks = new ArrayList<>();
    private List<OnSwitchListener> switchListeners = new ArrayList<>();

    /**
     * States are compared by reference, not equals, in isPreviewState and isPictureState.
     */
    protected CameraInfo currentState;
    protected CameraInfo previewState;
    protected CameraInfo pictureState;
    /**
     * Searched in order by findEntityByName; addEntity appends without a duplicate check.
     */
    protected List<CameraInfo> entities = new ArrayList<>();

    private Handler cameraHandler;
    private HandlerThread cameraThread;

    /**
     * volatile so the per-frame check in dispatchPreviewFrame sees a registration made on another
     * thread without taking the lock.
     */
    private volatile boolean frameListenersDirty = false;
    private final Object frameListenerLock = new Object();

    public AbsBaseCamera() {
        new Handler(Looper.getMainLooper());

        // Runs in the constructor, so the handler exists before any subclass code posts camera
        // work.
        startCameraThread();
    }

    @Override
    public Handler getCameraHandler() {
        return cameraHandler;
    }

    /**
     * A second call replaces the thread and handler fields without quitting the earlier thread.
     */
    public void startCameraThread() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("AbsBaseCamera", "Start camera thread.");
        }
        cameraThread = new HandlerThread("MTCameraThread");
        cameraThread.start();
        // Handler bound to the new thread's looper; getLooper waits until the thread has prepared
        // it.
        cameraHandler = new Handler(cameraThread.getLooper());
        if (CameraLog.isEnabled()) {
            CameraLog.debug("AbsBaseCamera", "startCameraThread cameraHandler obj:" + cameraHandler);
        }
    }

    public void stopCameraThread() {
        if (CameraLog.isEnabled()) {
            CameraLog.debug("AbsBaseCamera", "Stop camera thread.");
        }
        // quitSafely, available from API 18, still delivers messages already due, while quit
        // discards everything pending.
        if (Build.VERSION.SDK_INT >= 18) {
            cameraThread.quitSafely();
        } else {
            cameraThread.quit();
        }
        // Nulling the handler turns later runOnCameraThread, postCameraTaskDelayed and
        // removeCameraTask calls into no-ops.
        cameraThread = null;
        cameraHandler = null;
    }

    @Override
    public abstract boolean isOpened();

    /**
     * Stops the camera if it is opened, then stops the camera thread from the camera thread itself.
     */
    @Override
    public void release() {
        // stopCamera is called before the shutdown is queued, so any task it posts to the handler
        // is enqueued ahead of the thread stop.
        if (isOpened()) {
            stopCamera();
        }
        // Posted rather than called directly, so tasks already queued run first; when release is
        // called on the camera thread itself, this runs inline instead.
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug("AbsBaseCamera", "Release camera.");
                }
                AbsBaseCamera.this.stopCameraThread();
            }
        });
    }

    protected void removeCameraTask(Runnable runnable) {
        if (cameraHandler != null) {
            cameraHandler.removeCallbacks(runnable);
        }
    }

    protected void postCameraTaskDelayed(Runnable runnable, long delay) {
        if (cameraHandler != null) {
            cameraHandler.postDelayed(runnable, delay);
        }
    }

    @Override
    public void runOnCameraThread(final Runnable runnable) {
        // With no handler, after stopCameraThread, the runnable is dropped without running.
        if (cameraHandler != null) {
            // Running inline on the camera thread avoids deferring the task behind queued messages
            // when the caller is already there.
            if (Thread.currentThread() == cameraThread) {
                runnable.run();
            } else {
                cameraHandler.post(runnable);
            }
        }
    }

    protected void setPictureState(CameraInfo cameraState) {
        this.pictureState = cameraState;
    }

    protected void setPreviewState(CameraInfo cameraState) {
        this.previewState = cameraState;
    }

    @Override
    public boolean isPreviewState() {
        // Reference comparison. Before either state is set, both fields are null, so this method
        // and isPictureState both return true.
        return currentState == previewState;
    }

    @Override
    public boolean hasPreviewState() {
        return previewState != null;
    }

    @Override
    public boolean isPictureState() {
        return currentState == pictureState;
    }

    @Override
    public boolean hasPictureState() {
        return pictureState != null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void addInfoListener(InfoListener infoListener) {
        // Null and already-registered listeners, by equals, are ignored, so registering twice
        // still gives one callback per event; the other add methods follow the same rule.
        if (infoListener != null && !infoListeners.contains(infoListener)) {
            infoListeners.add(infoListener);
        }
    }

    @Override
    public void addCameraEventListener(CameraEventListener eventListener) {
        if (eventListener != null && !eventListeners.contains(eventListener)) {
            eventListeners.add(eventListener);
        }
    }

    @Override
    public void addLifecycleListener(LifecycleListener lifecycleListener) {
        if (lifecycleListener != null && !lifecycleListeners.contains(lifecycleListener)) {
            lifecycleListeners.add(lifecycleListener);
        }
    }

    @Override
    public void addCameraCallback(CameraCallback cameraCallback) {
        if (cameraCallback != null && !cameraCallbacks.contains(cameraCallback)) {
            cameraCallbacks.add(cameraCallback);
        }
    }

    @Override
    public boolean removePreviewFrameListener(PreviewFrameListener previewFrameListener) {
        synchronized (frameListenerLock) {
            // Marks the snapshot stale before removing, so the next dispatched frame no longer
            // reaches the listener. Returns false for a null or unregistered listener.
            if (previewFrameListener != null && previewFrameListeners.contains(previewFrameListener)) {
                frameListenersDirty = true;
                return previewFrameListeners.remove(previewFrameListener);
            }
        }
        return false;
    }

    @Override
    public void addPreviewFrameListener(PreviewFrameListener previewFrameListener) {
        synchronized (frameListenerLock) {
            if (previewFrameListener != null && !previewFrameListeners.contains(previewFrameListener)) {
                previewFrameListeners.add(previewFrameListener);
                frameListenersDirty = true;
            }
        }
    }

    @Override
    public void addPreviewStateListener(PreviewStateListener stateListener) {
        if (stateListener != null && !stateListeners.contains(stateListener)) {
            stateListeners.add(stateListener);
        }
    }

    @Override
    public void addSwitchListener(OnSwitchListener switchListener) {
        if (switchListener != null && !switchListeners.contains(switchListener)) {
            switchListeners.add(switchListener);
        }
    }

    @Override
    public String getPreviewStateName() {
        return previewState != null ? previewState.getId() : null;
    }

    @Override
    public String getPictureStateName() {
        return pictureState != null ? pictureState.getId() : null;
    }

    protected CameraInfo findEntityByName(String name) {
        for (CameraInfo entity : entities) {
            // The first entity whose id equals name wins; a null name never matches, so null is
            // returned.
            if (entity.getId().equals(name)) {
                return entity;
            }
        }
        return null;
    }

    protected void addEntity(CameraInfo entity) {
        entities.add(entity);
    }

    protected boolean hasPreviewFrameListeners() {
        return !previewFrameListeners.isEmpty();
    }

    protected void notifyPreviewStarted() {
        // The index loop re-reads size on each pass, so a listener added during a callback is also
        // notified in the same round.
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onPreviewStarted();
        }
    }

    protected void notifyPreviewStopping() {
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onPreviewStopping();
        }
    }

    protected void notifyPreviewRestarted() {
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onPreviewRestarted();
        }
    }

    protected void notifyCameraPrepared() {
        for (int i = 0; i < eventListeners.size(); i++) {
            eventListeners.get(i).onCameraPrepared(this);
        }
    }

    protected void notifyPreviewSizeChanged(final Size size) {
        for (int i = 0; i < eventListeners.size(); i++) {
            eventListeners.get(i).onPreviewSizeChanged(size);
        }
    }

    protected void notifyCameraSetup() {
        for (int i = 0; i < eventListeners.size(); i++) {
            eventListeners.get(i).onCameraSetup(this);
        }
    }

    protected void notifyCameraDestroyed() {
        for (int i = 0; i < eventListeners.size(); i++) {
            eventListeners.get(i).onCameraDestroyed(this);
        }
    }

    protected void notifyCameraOpening() {
        for (int i = 0; i < eventListeners.size(); i++) {
            eventListeners.get(i).onCameraOpening();
        }
    }

    protected void notifyCameraStopped() {
        for (int i = 0; i < eventListeners.size(); i++) {
            eventListeners.get(i).onCameraStopped(this);
        }
    }

    protected void notifyCameraStarted() {
        for (int i = 0; i < eventListeners.size(); i++) {
            eventListeners.get(i).onCameraStarted(this);
        }
    }

    protected void notifyParametersChanged(final DisplayFormat parameters) {
        for (int i = 0; i < eventListeners.size(); i++) {
            eventListeners.get(i).onParametersChanged(parameters);
        }
    }

    protected void notifyErrorOccurred(final String message) {
        for (int i = 0; i < eventListeners.size(); i++) {
            eventListeners.get(i).onErrorOccurred(this, message);
        }
    }

    protected void notifyInfoReported(final String info) {
        for (int i = 0; i < infoListeners.size(); i++) {
            infoListeners.get(i).onInfoReported(info);
        }
    }

    protected void notifyInfoUpdated(final String info) {
        for (int i = 0; i < infoListeners.size(); i++) {
            infoListeners.get(i).onInfoUpdated(info);
        }
    }

    protected void notifyCameraReleased() {
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).onCameraReleased();
        }
    }

    protected void notifyCameraClosed() {
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).onCameraClosed();
        }
    }

    protected void notifyCameraOpened() {
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).onCameraOpened();
        }
    }

    protected void notifyCameraIdle() {
        for (int i = 0; i < eventListeners.size(); i++) {
            eventListeners.get(i).onCameraIdle(this);
        }
    }

    protected void notifyPreviewEnabledChanged(boolean enabled) {
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).onPreviewEnabledChanged(enabled);
        }
    }

    protected void notifyStateNameChanged(String name) {
        for (int i = 0; i < eventListeners.size(); i++) {
            eventListeners.get(i).onStateNameChanged(name);
        }
    }

    protected void notifyNameChanged(String name) {
        for (int i = 0; i < eventListeners.size(); i++) {
            eventListeners.get(i).onNameChanged(name);
        }
    }

    protected void notifyEntityChanged(CameraInfo entity) {
        for (int i = 0; i < eventListeners.size(); i++) {
            eventListeners.get(i).onEntityChanged(this, entity);
        }
    }

    protected void notifyCameraStatistics(final PreviewStatistics statistics) {
        // The global statistics tracker is informed before the per-instance listeners receive the
        // statistics object.
        StatisticsManager.getInstance().getCameraTracker().onPreviewStatistics();
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onPreviewStatistics(statistics);
        }
    }

    protected void notifySwitchStateChanged(boolean isSwitching) {
        // Size is read once, so listeners added during this notification are not called until the
        // next change.
        int size = switchListeners.size();
        for (int i = 0; i < size; i++) {
            switchListeners.get(i).onSwitchStateChanged(isSwitching);
        }
    }

    protected void dispatchPreviewFrame(byte[] yuvData, int width, int height) {
        // Refresh the snapshot of frame listeners only after the registered list changed
        if (frameListenersDirty) {
            // The flag is re-tested under the lock because another caller may have rebuilt the
            // snapshot between the first check and acquiring the lock.
            synchronized (frameListenerLock) {
                if (frameListenersDirty) {
                    activeFrameListeners.clear();
                    if (previewFrameListeners != null) {
                        activeFrameListeners.addAll(previewFrameListeners);
                    }
                    // Cleared only after the copy; a registration arriving mid-copy waits on the
                    // lock and sets the flag again afterwards, forcing another rebuild.
                    frameListenersDirty = false;
                }
            }
        }

        // Delivered outside the lock. Every listener receives the same yuvData array, so a
        // listener that changes it alters what later listeners see.
        for (int i = 0; i < activeFrameListeners.size(); i++) {
            activeFrameListeners.get(i).onPreviewFrame(yuvData, width, height);
        }
    }
}
